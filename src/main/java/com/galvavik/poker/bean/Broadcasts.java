package com.galvavik.poker.bean;

/** A message that the game server sends on to every user online. */
public class Broadcasts extends GameMessage {
	public Broadcasts() {
		setElementName("message");
		setNamespace("com:galvavik:packet:broadcast");
	}
}
