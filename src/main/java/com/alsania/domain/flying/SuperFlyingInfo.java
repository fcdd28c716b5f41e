package com.alsania.domain.flying;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One super flying-screen message as the fly managers queue it: its first rendered line, the
 * backgrounds loaded for it, where a click leads (refer and its templates), and the avatar or jump URL.
 */
public class SuperFlyingInfo implements Serializable {
    public String avatar;
    public ArrayList<Bitmap> bgList;
    public String refer;
    public SpannableStringBuilder spannableString;
    public Object templates;
}
