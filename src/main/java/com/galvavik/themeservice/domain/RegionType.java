package com.galvavik.themeservice.domain;

/** Where in a room a resolved message is shown. */
public enum RegionType {
	PublicMessage, FlyingMessage, FlyingSuperMessage, FlipIn, Animation
}
