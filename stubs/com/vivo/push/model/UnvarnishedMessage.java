/* Stand-in for a vivo pass-through message (com.vivo.push, not served): its message text. */
package com.vivo.push.model;

public class UnvarnishedMessage {
    public String message;
}
