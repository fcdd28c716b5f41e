package model;

/** One magic prop of the beauty panel; state 0 is not selected. */
public class MagicPropItem {

    public int state;
    public String iconPath;
    public String filePath;
    public int type;
}
