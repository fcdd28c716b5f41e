package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One short-video topic from the server's topic list: its id (sent back as topicId) and its name.
 * The topic pages get it through their fragment arguments.
 */
public class TopicInfo implements Parcelable {
    private int id;
    private String name;

    public TopicInfo() {
    }

    protected TopicInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    public static final Creator<TopicInfo> CREATOR = new Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel in) {
            return new TopicInfo(in);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            return new TopicInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
