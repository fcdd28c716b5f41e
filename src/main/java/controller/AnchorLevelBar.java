package controller;

public class AnchorLevelBar {
}
