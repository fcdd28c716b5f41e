/*
 * Serializable holder for one owned medal or prop item, read and written only through plain
 * getters and setters with no checks.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class MedalListBean implements Serializable {
	
	/**
	 * Fixed at 1, so Java serialization keeps accepting older streams after fields change; removed
	 * fields are dropped and new ones take default values.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static accessor for the serialization id; it returns 1 and reads no instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * 道具描述
	 */
	private String desc;
	/**
	 * 是否是佩戴道具
	 */
	private int is_use;
	/**
	 * 道具id
	 */
	private int medal_id;
	/**
	 * 道具名称
	 */
	private String medal_name;
	/**
	 * 道具图标
	 */
	private String medal_url;
	/**
	 * 持有的数量
	 */
	private int num;
	/**
	 * 道具状态
	 */
	private int status;
	/**
	 * 有效期
	 */
	private int validity;
	public String getDesc() {
		return desc;
	}
	public int getIs_use() {
		return is_use;
	}
	/**
	 * Returns the same value as getMedal_id, under a second name.
	 */
	public int getId() {
		return medal_id;
	}

	public int getMedal_id() {
		return medal_id;
	}
	public String getMedal_name() {
		return medal_name;
	}
	public String getMedal_url() {
		return medal_url;
	}
	public int getNum() {
		return num;
	}
	public int getStatus() {
		return status;
	}
	public int getValidity() {
		return validity;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setIs_use(int is_use) {
		this.is_use = is_use;
	}
	public void setMedal_id(int medal_id) {
		this.medal_id = medal_id;
	}
	public void setMedal_name(String medal_name) {
		this.medal_name = medal_name;
	}
	public void setMedal_url(String medal_url) {
		this.medal_url = medal_url;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setValidity(int validity) {
		this.validity = validity;
	}
	
	

}
