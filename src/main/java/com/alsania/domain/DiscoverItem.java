package com.alsania.domain;

import java.io.Serializable;

/**
 * A DiscoverItem as the server sends it; the parsers read each field under its own name.
 */
public class DiscoverItem implements Serializable {
    public String discover_action;
    public String discover_icon;
    public String discover_title;
}
