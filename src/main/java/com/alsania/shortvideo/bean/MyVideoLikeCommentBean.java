/*
 * Serializable holder for one like or comment entry on a video; callers read and write its public
 * fields directly, and it has no behaviour of its own.
 */
package com.alsania.shortvideo.bean;

import java.io.Serializable;

public class MyVideoLikeCommentBean implements Serializable {
    private static final long serialVersionUID = 1L;
    public long id;
    public int uid;
    public long videoId;
    public String nickName;
    public String text;
    public String thumbUrl;
    public String avatar;
    public String creditLevelUrl;
    public String anchorLevelUrl;
    public int status;
    public int action;
    public long dateline;
    public int commentId;
    public int isAuthor;
}
