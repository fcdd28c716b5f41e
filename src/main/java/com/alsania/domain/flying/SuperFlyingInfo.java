package com.alsania.domain.flying;

import java.io.Serializable;

/**
 * A SuperFlyingInfo as the server sends it; the parsers read each field under its own name.
 */
public class SuperFlyingInfo implements Serializable {
    public String avatar;
    public String bgList;
    public String refer;
    public String spannableString;
    public String templates;
}
