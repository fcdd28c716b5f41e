/*
 * Carries one short-video feed entry, with video and thumbnail URLs plus author, like, comment,
 * follow and live fields. It is parsed from JSON by Gson and passed between Android components as
 * a Parcelable. The Parcel constructor and writeToParcel must keep the same fields in the same
 * order, since a parcel holds values only by position.
 */
package com.alsania.shortvideo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TiktokBean implements Parcelable {

    public int id;
    public int roomid;
    public int uid;
    public String thumbUrl;
    public String videoUrl;
    public String title;
    public String nickName;
    public String avatar;
    public String text;
    public int hasPraised;
    public int praiseCount;
    public int commentCount;
    public int followStatus;
    public int liveStatus;

    /**
     * TypeToken keeps the ArrayList<TiktokBean> element type that erasure would drop, so Gson
     * builds TiktokBean objects rather than maps; fields match JSON keys by their Java names, and
     * a null string gives null.
     */
    public static List<TiktokBean> arrayTiktokBeanFromData(String str) {
        Type listType = new TypeToken<ArrayList<TiktokBean>>() {
        }.getType();
        return new Gson().fromJson(str, listType);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go in at the
     * same place on both sides, or every later value shifts.
     */
    public TiktokBean(Parcel in) {
        id = in.readInt();
        roomid = in.readInt();
        uid = in.readInt();
        thumbUrl = in.readString();
        videoUrl = in.readString();
        title = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        text = in.readString();
        hasPraised = in.readInt();
        praiseCount = in.readInt();
        commentCount = in.readInt();
        followStatus = in.readInt();
        liveStatus = in.readInt();
    }


    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(roomid);
        parcel.writeInt(uid);
        parcel.writeString(thumbUrl);
        parcel.writeString(videoUrl);
        parcel.writeString(title);
        parcel.writeString(nickName);
        parcel.writeString(avatar);
        parcel.writeString(text);
        parcel.writeInt(hasPraised);
        parcel.writeInt(praiseCount);
        parcel.writeInt(commentCount);
        parcel.writeInt(followStatus);
        parcel.writeInt(liveStatus);
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<TiktokBean> CREATOR = new Creator<TiktokBean>() {
        @Override
        public TiktokBean createFromParcel(Parcel in) {
            return new TiktokBean(in);
        }

        @Override
        public TiktokBean[] newArray(int size) {
            return new TiktokBean[size];
        }
    };
}
