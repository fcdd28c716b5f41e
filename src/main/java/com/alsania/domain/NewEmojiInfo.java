package com.alsania.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class NewEmojiInfo implements Parcelable {
	private String category = "";
	private String code = "";
	private int id = 0;
	private String note = "";
	private String staticUrl = "";
	private String url = "";
	
	public NewEmojiInfo() {
		
	}

	public String getCategory() {
		return category;
	}


	public String getCode() {
		return code;
	}


	public int getId() {
		return id;
	}


	public String getNote() {
		return note;
	}


	public String getStaticUrl() {
		return staticUrl;
	}


	public String getUrl() {
		return url;
	}


	public void setCategory(String category) {
		this.category = category;
	}


	public void setCode(String code) {
		this.code = code;
	}


	public void setId(int id) {
		this.id = id;
	}


	public void setNote(String note) {
		this.note = note;
	}


	public void setStaticUrl(String staticUrl) {
		this.staticUrl = staticUrl;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(category);
		dest.writeString(code);
		dest.writeInt(id);
		dest.writeString(note);
		dest.writeString(staticUrl);
		dest.writeString(url);
		
	}
	public NewEmojiInfo(String category, String code, int id, String note,String staticUrl,String url) {
		super();
		this.category = category;
		this.code = code;
		this.id = id;
		this.note = note;
		this.staticUrl = staticUrl;
		this.url = url;
	}
	
	public static final Parcelable.Creator<NewEmojiInfo> CREATOR = new Parcelable.Creator<NewEmojiInfo>() {

		@Override
		public NewEmojiInfo createFromParcel(Parcel source) {
			return new NewEmojiInfo(source);
		}

		@Override
		public NewEmojiInfo[] newArray(int size) {
			return new NewEmojiInfo[size];
		}
		
	};
	
	public NewEmojiInfo (Parcel in) {
		category = in.readString();
		code = in.readString();   
		id = in.readInt();
		note = in.readString();   
		staticUrl = in.readString();   
		url = in.readString();
	}




}
