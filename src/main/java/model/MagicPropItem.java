package model;

/** One magic prop of the beauty panel: its load state, whether it is the selected one (1). */
public class MagicPropItem {

    public int state;
    public int selected;
    public String iconPath;
    public String filePath;
    public int type;
}
