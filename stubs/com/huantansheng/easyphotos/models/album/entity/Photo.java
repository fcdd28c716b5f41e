// Stand-in for EasyPhotos' picked item (no registry serves EasyPhotos): what k5.ImagePicker hands
// back under "keyOfEasyPhotosResult". Callers read it both under its field names and under the
// library's shrunk ones (a uri, c path, d type, h and i duration, k selected).
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {
    public Uri uri;
    public String path;
    public String type;
    public long duration;
    public Uri a;
    public String c;
    public String d;
    public long h;
    public long i;
    public boolean k;

    public Photo(Uri uri, String path, String type, long duration) {
        this.uri = a = uri;
        this.path = c = path;
        this.type = d = type;
        this.duration = h = i = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeString(type);
        dest.writeLong(duration);
        dest.writeInt(k ? 1 : 0);
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            Photo photo = new Photo(in.readParcelable(Uri.class.getClassLoader()), in.readString(), in.readString(), in.readLong());
            photo.k = in.readInt() == 1;
            return photo;
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
