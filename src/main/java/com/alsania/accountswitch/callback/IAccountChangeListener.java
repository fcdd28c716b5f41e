/*
 * Single no-argument callback, so implementers get no data about what changed.
 */
package com.alsania.accountswitch.callback;

public interface IAccountChangeListener {
    void onChange();
}
