/* Stand-in for a vivo notification message (com.vivo.push, not served): its title, content and link. */
package com.vivo.push.model;

public class UPSNotificationMessage {
    public String title;
    public String content;
    public String skipContent;
}
