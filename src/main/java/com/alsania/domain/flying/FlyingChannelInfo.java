package com.alsania.domain.flying;

import java.io.Serializable;

/**
 * A FlyingChannelInfo as the server sends it; the parsers read each field under its own name.
 */
public class FlyingChannelInfo implements Serializable {
    public int count;
    public int freeState;
}
