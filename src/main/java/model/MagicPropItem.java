package model;

public class MagicPropItem {
}
