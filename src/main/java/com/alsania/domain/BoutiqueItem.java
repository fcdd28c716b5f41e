package com.alsania.domain;

import java.io.Serializable;

/**
 * A BoutiqueItem as the server sends it; the parsers read each field under its own name.
 */
public class BoutiqueItem implements Serializable {
    public String image;
    public String name;
    public String url;
}
