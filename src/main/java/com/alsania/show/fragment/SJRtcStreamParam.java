/*
 * An empty class with no fields or methods.
 */
package com.alsania.show.fragment;

public class SJRtcStreamParam {
}
