/*
 * Models one video comment as a mutable tree node: each instance holds its own content and author
 * fields plus a list of child comments of the same type. It also keeps view state (expanded,
 * highlighted, sent by the current user) and paging state for loading more children. startIndex
 * and recordNum describe the next request, and hasMore says whether to ask again. Every accessor
 * is a plain getter or setter, with no validation or cross-field updates.
 */
package com.alsania.shortvideo.bean;

import java.util.ArrayList;

public class RecommendCommentInfo {
    private long id;
    private int commentCount;
    private long createDateline;
    private long videoId;
    private long originId;
    private String text;
    private String location;
    private int uid;
    private int hasPraised;
    private long praiseCount;
    private String nickName;
    private String avatar;
    private String creditLevelUrl;
    private String anchorLevelUrl;
    private long referId;
    private String referNickName;
    private long referUid;
    private boolean hasClickedShowMore = false;//记录是否已经点击过查看更多
    private boolean isMySendMsg = false; // 是否为我发送的评论
    /**
     * Together with recordNum, this describes the next page of child comments. With the defaults,
     * the first request starts at 0 and asks for 5 records. Nothing in this class advances
     * startIndex, so the caller must do it.
     */
    private int startIndex = 0;  //更多评论请求
    private int recordNum = 5;  //更多评论请求
    /**
     * Starts as true, so a comment counts as having more children until a caller clears it.
     */
    private boolean hasMore = true;  //是否有更多评论
    /**
     * isLight and isShowChild have no accessors, so callers assign these public fields directly.
     */
    public boolean isLight = false;//记录是否高亮
    public boolean isShowChild = false;
    /**
     * Starts as an empty list, so getCommentInfo on a fresh instance is never null. Only
     * setCommentInfo(null) can make it null.
     */
    private ArrayList<RecommendCommentInfo> commentInfo = new ArrayList<>();  // 子Comment


    private int isAuthor;  //代表是否作者


    /**
     * Public and separate from the private commentCount; nothing in the class keeps the two values
     * in step.
     */
    public int tempCommentCount;       //代表评论数量

    /**
     * Leaves every field at its declared default, for example recordNum 5, hasMore true and an
     * empty child list.
     */
    public RecommendCommentInfo() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsAuthor() {
        return isAuthor;
    }

    public void setIsAuthor(int isAuthor) {
        this.isAuthor = isAuthor;
    }

    public boolean isHasClickedShowMore() {
        return hasClickedShowMore;
    }

    public void setHasClickedShowMore(boolean hasClickedShowMore) {
        this.hasClickedShowMore = hasClickedShowMore;
    }

    public boolean isMySendMsg() {
        return isMySendMsg;
    }

    public void setIsMySendMsg(boolean mySendMsg) {
        isMySendMsg = mySendMsg;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public long getCreateDateline() {
        return createDateline;
    }

    public void setCreateDateline(long createDateline) {
        this.createDateline = createDateline;
    }

    public long getVideoId() {
        return videoId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public long getOriginId() {
        return originId;
    }

    public void setOriginId(long originId) {
        this.originId = originId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Stored as an int rather than a boolean; any value passed in is kept as is.
     */
    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public long getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(long praiseCount) {
        this.praiseCount = praiseCount;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getRecordNum() {
        return recordNum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    public String getCreditLevelUrl() {
        return creditLevelUrl;
    }

    public void setCreditLevelUrl(String creditLevelUrl) {
        this.creditLevelUrl = creditLevelUrl;
    }

    public String getAnchorLevelUrl() {
        return anchorLevelUrl;
    }

    public void setAnchorLevelUrl(String anchorLevelUrl) {
        this.anchorLevelUrl = anchorLevelUrl;
    }


    public long getReferUid() {
        return referUid;
    }

    public void setReferUid(long referUid) {
        this.referUid = referUid;
    }

    /**
     * Returns the live list, not a copy, so adding or removing children through it changes this
     * comment directly.
     */
    public ArrayList<RecommendCommentInfo> getCommentInfo() {
        return commentInfo;
    }

    /**
     * Replaces the child list by reference, so later changes to the passed list show up here too.
     */
    public void setCommentInfo(ArrayList<RecommendCommentInfo> commentInfo) {
        this.commentInfo = commentInfo;
    }

    public long getReferId() {
        return referId;
    }

    public void setReferId(long referId) {
        this.referId = referId;
    }

    public String getReferNickName() {
        return referNickName;
    }

    public void setReferNickName(String referNickName) {
        this.referNickName = referNickName;
    }
}
