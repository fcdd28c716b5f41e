/* Stand-in for the vivo push listener (com.vivo.push, not served): told the state code of a push action. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
