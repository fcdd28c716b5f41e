package f4;

import java.util.ArrayList;

import video.LayoutItem;

/**
 * A PK's custom mix layout: each stream's cell, on a canvas canvasWidth wide.
 */
public class LayoutConfig {
    public int canvasWidth;
    public ArrayList<LayoutItem> items;
}
