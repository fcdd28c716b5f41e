/*
 * Holds one video work as sent by the server, parsed from JSON by Gson and passed between Android
 * components as a Parcelable. Several JSON keys differ from the field names (fileType, id and
 * talkToYouIndex), so getters follow the field names, not the keys. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order. Equality and hashing use only
 * resourceType and rid. Two instances with the same pair therefore count as one work in sets, maps
 * and list lookups, even when every other field differs.
 */
package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 视频作品信息
 */
public class WorkInfo implements Parcelable {

    /**
     * Filled from the JSON key fileType; a value of 1 makes WorksGridAdapter show its preview
     * view.
     */
    @SerializedName("fileType")
    private int resourceType;
    /**
     * Filled from the JSON key id; together with resourceType it forms the identity used by equals
     * and hashCode.
     */
    @SerializedName("id")
    private int rid;
    @SerializedName("bigUrl")
    private String bigUrl;
    @SerializedName("uid")
    private int uid;
    @SerializedName("roomid")
    private int roomid;
    @SerializedName("category")
    private int category;
    @SerializedName("videoUrl")
    private String videoUrl;
    @SerializedName("thumbUrl")
    private String thumbUrl;
    @SerializedName("photoUrl")
    private String photoUrl;
    @SerializedName("text")
    private String text;
    @SerializedName("duration")
    private int duration;
    @SerializedName("height")
    private int height;
    @SerializedName("width")
    private int width;
    @SerializedName("limitLevel")
    private int limitLevel;
    @SerializedName("source")
    private int source;
    /**
     * Status 2 makes both grid adapters show like info; 0, 1 and 3 each pick a status label, and
     * WorksGridAdapter ignores taps on status 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("createDateline")
    private int createDateline;
    @SerializedName("updateDateline")
    private int updateDateline;
    @SerializedName("publishDateline")
    private int publishDateline;
    @SerializedName("praiseCount")
    private int praiseCount;
    /**
     * 0 picks the unliked icon in both adapters; any other value picks the liked one.
     */
    @SerializedName("hasPraised")
    private int hasPraised;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("commentCount")
    private int commentCount;
    @SerializedName("liveStatus")
    private int liveStatus;
    @SerializedName("followStatus")
    private int followStatus;
    @SerializedName("transcodeUrl")
    private String transcodeUrl;
    /**
     * 1 shows the top-status view in WorksGridAdapter; other values hide it.
     */
    @SerializedName("topStatus")
    private int topStatus;
    /**
     * Filled from talkToYouIndex; a positive value shows as a numbered badge in
     * WorkCardGridAdapter, while zero or below shows an empty badge.
     */
    @SerializedName("talkToYouIndex")
    private int cardIndex;
    @SerializedName("topicId")
    private int topicId;
    /**
     * Shown by WorksGridAdapter only when non-empty and that adapter's showTopic is true.
     */
    @SerializedName("topicName")
    private String topicName;


    /**
     * Reads the 31 fields in the exact order writeToParcel writes them, using readInt or
     * readString to match each type; a field added, removed or moved on one side only shifts every
     * later value.
     */
    public WorkInfo(Parcel in) {
        resourceType = in.readInt();
        rid = in.readInt();
        bigUrl = in.readString();
        uid = in.readInt();
        roomid = in.readInt();
        category = in.readInt();
        videoUrl = in.readString();
        thumbUrl = in.readString();
        photoUrl = in.readString();
        text = in.readString();
        duration = in.readInt();
        height = in.readInt();
        width = in.readInt();
        limitLevel = in.readInt();
        source = in.readInt();
        status = in.readInt();
        createDateline = in.readInt();
        updateDateline = in.readInt();
        publishDateline = in.readInt();
        praiseCount = in.readInt();
        hasPraised = in.readInt();
        nickName = in.readString();
        avatar = in.readString();
        commentCount = in.readInt();
        liveStatus = in.readInt();
        followStatus = in.readInt();
        transcodeUrl = in.readString();
        topStatus = in.readInt();
        cardIndex = in.readInt();
        topicId = in.readInt();
        topicName = in.readString();
    }

    /**
     * Parses a JSON array into WorkInfo objects, mapping keys through the SerializedName
     * annotations; TypeToken keeps the element type past erasure. A null string yields null rather
     * than an empty list, so callers must check the result.
     */
    public static List<WorkInfo> arrayWorkInfoFromData(String str) {
        Type listType = new TypeToken<ArrayList<WorkInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<WorkInfo> CREATOR = new Creator<WorkInfo>() {
        @Override
        public WorkInfo createFromParcel(Parcel in) {
            return new WorkInfo(in);
        }

        @Override
        public WorkInfo[] newArray(int size) {
            return new WorkInfo[size];
        }
    };

    public int getCardIndex() {
        return cardIndex;
    }

    /**
     * Changes only this object; the badge redraws only when its row is bound again.
     */
    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public String getTranscodeUrl() {
        return transcodeUrl;

    }

    public void setTranscodeUrl(String transcodeUrl) {
        this.transcodeUrl = transcodeUrl;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopStatus() {
        return topStatus;
    }

    public void setTopStatus(int topStatus) {
        this.topStatus = topStatus;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getLimitLevel() {
        return limitLevel;
    }

    public void setLimitLevel(int limitLevel) {
        this.limitLevel = limitLevel;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCreateDateline() {
        return createDateline;
    }

    public void setCreateDateline(int createDateline) {
        this.createDateline = createDateline;
    }

    public int getUpdateDateline() {
        return updateDateline;
    }

    public void setUpdateDateline(int updateDateline) {
        this.updateDateline = updateDateline;
    }

    public int getPublishDateline() {
        return publishDateline;
    }

    public void setPublishDateline(int publishDateline) {
        this.publishDateline = publishDateline;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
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

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; the flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(resourceType);
        parcel.writeInt(rid);
        parcel.writeString(bigUrl);
        parcel.writeInt(uid);
        parcel.writeInt(roomid);
        parcel.writeInt(category);
        parcel.writeString(videoUrl);
        parcel.writeString(thumbUrl);
        parcel.writeString(photoUrl);
        parcel.writeString(text);
        parcel.writeInt(duration);
        parcel.writeInt(height);
        parcel.writeInt(width);
        parcel.writeInt(limitLevel);
        parcel.writeInt(source);
        parcel.writeInt(status);
        parcel.writeInt(createDateline);
        parcel.writeInt(updateDateline);
        parcel.writeInt(publishDateline);
        parcel.writeInt(praiseCount);
        parcel.writeInt(hasPraised);
        parcel.writeString(nickName);
        parcel.writeString(avatar);
        parcel.writeInt(commentCount);
        parcel.writeInt(liveStatus);
        parcel.writeInt(followStatus);
        parcel.writeString(transcodeUrl);
        parcel.writeInt(topStatus);
        parcel.writeInt(cardIndex);
        parcel.writeInt(topicId);
        parcel.writeString(topicName);
    }

    /**
     * Built from resourceType and rid only, matching equals so equal works hash alike; changing
     * either field while the object is in a HashSet or is a HashMap key leaves it in the wrong
     * bucket.
     */
    @Override
    public int hashCode() {
        return Objects.hash(resourceType,rid);
    }

    /**
     * Example: two works with fileType 1 and id 7 are equal even if their URLs, counts or status
     * differ, while fileType 0 with id 7 is a different work.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        WorkInfo workInfo = (WorkInfo) obj;
        return resourceType == workInfo.resourceType && rid == workInfo.rid;
    }
}
