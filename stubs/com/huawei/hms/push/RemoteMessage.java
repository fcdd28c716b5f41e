/* Stand-in for an HMS push message (com.huawei.hms.push, not served): sender, receiver, data, notification. */
package com.huawei.hms.push;

import android.net.Uri;

/**
 * Only the four values given to the constructor are kept, while the HMS message also offers
 * others, such as getDataOfMap and getMessageId.
 */
public class RemoteMessage {
    private final String from;
    private final String to;
    private final String data;
    private final Notification notification;

    public RemoteMessage(String from, String to, String data, Notification notification) {
        this.from = from;
        this.to = to;
        this.data = data;
        this.notification = notification;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final Uri imageUrl;
        private final Uri link;

        public Notification(String title, String body, Uri imageUrl, Uri link) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }

        public Uri getLink() {
            return link;
        }
    }
}
