package com.alsania.h5notice;

import java.io.Serializable;

/**
 * A NewsHandleEvent as the server sends it; the parsers read each field under its own name.
 */
public class NewsHandleEvent implements Serializable {
}
