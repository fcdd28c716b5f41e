/*
 * Holds the full set of red-packet settings as strings. They include current money, min and max
 * packet and share bounds, the algorithm, customer-share limits, display, open and invalid
 * durations, system share, copies, and display durations for public chat and the athletic track.
 * No value is parsed, range-checked or defaulted here. Any numeric meaning is applied by code that
 * reads the getters, which must handle null and non-numeric text itself. It implements
 * Serializable, and every instance field is a String, so instances serialize field by field
 * without extra handling.
 */
package com.alsania.domain;

import java.io.Serializable;

/** 
*红包设置总实体
*/

public class RedPacketSetBean implements Serializable {
	// 序列化版本标识.
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept as text like every other setting; converting it to a number and checking the result is
	 * up to the reader.
	 */
	private String currentMoney;
	/**
	 * Nothing here enforces that min_packet is at most max_packet, or that min_share is at most
	 * max_share.
	 */
	private String min_packet;
	private String max_packet;
	private String min_share;
	private String max_share;
	/**
	 * An opaque value stored as given; this class does not interpret it.
	 */
	private String red_packet_algorithm;
	/**
	 * The customer-share bounds and margin_cust_share are separate strings with no link enforced
	 * between them.
	 */
	private String min_cust_share;
	private String max_cust_share;
	private String min_althletic_track_packet;
	private String margin_cust_share;
	/**
	 * These second counts are stored unconverted; no unit change or default is applied.
	 */
	private String display_seconds;
	private String open_seconds;
	private String invalid_seconds;
	private String system_share;
	/**
	 * The copy count is a string as well, so arithmetic on it requires parsing first.
	 */
	private String red_packet_copies;
	private String public_chat_display_seconds;
	/**
	 * Stored apart from public_chat_display_seconds; each has its own getter and setter.
	 */
	private String athletic_track_display_seconds;
	public String getAthletic_track_display_seconds() {
		return athletic_track_display_seconds;
	}
	public String getCurrentMoney() {
		return currentMoney;
	}
	public String getDisplay_seconds() {
		return display_seconds;
	}
	public String getInvalid_seconds() {
		return invalid_seconds;
	}
	public String getMargin_cust_share() {
		return margin_cust_share;
	}
	public String getMax_cust_share() {
		return max_cust_share;
	}
	public String getMax_packet() {
		return max_packet;
	}
	public String getMax_share() {
		return max_share;
	}
	public String getMin_althletic_track_packet() {
		return min_althletic_track_packet;
	}
	public String getMin_cust_share() {
		return min_cust_share;
	}
	public String getMin_packet() {
		return min_packet;
	}
	public String getMin_share() {
		return min_share;
	}
	public String getOpen_seconds() {
		return open_seconds;
	}
	public String getPublic_chat_display_seconds() {
		return public_chat_display_seconds;
	}
	public String getRed_packet_algorithm() {
		return red_packet_algorithm;
	}
	public String getRed_packet_copies() {
		return red_packet_copies;
	}
	public String getSystem_share() {
		return system_share;
	}
	/**
	 * Like every setter here, it assigns the reference as given, including null.
	 */
	public void setAthletic_track_display_seconds(
			String athletic_track_display_seconds) {
		this.athletic_track_display_seconds = athletic_track_display_seconds;
	}
	public void setCurrentMoney(String currentMoney) {
		this.currentMoney = currentMoney;
	}
	public void setDisplay_seconds(String display_seconds) {
		this.display_seconds = display_seconds;
	}
	public void setInvalid_seconds(String invalid_seconds) {
		this.invalid_seconds = invalid_seconds;
	}
	public void setMargin_cust_share(String margin_cust_share) {
		this.margin_cust_share = margin_cust_share;
	}
	public void setMax_cust_share(String max_cust_share) {
		this.max_cust_share = max_cust_share;
	}
	public void setMax_packet(String max_packet) {
		this.max_packet = max_packet;
	}
	public void setMax_share(String max_share) {
		this.max_share = max_share;
	}
	public void setMin_althletic_track_packet(String min_althletic_track_packet) {
		this.min_althletic_track_packet = min_althletic_track_packet;
	}
	public void setMin_cust_share(String min_cust_share) {
		this.min_cust_share = min_cust_share;
	}
	public void setMin_packet(String min_packet) {
		this.min_packet = min_packet;
	}
	public void setMin_share(String min_share) {
		this.min_share = min_share;
	}
	public void setOpen_seconds(String open_seconds) {
		this.open_seconds = open_seconds;
	}
	public void setPublic_chat_display_seconds(String public_chat_display_seconds) {
		this.public_chat_display_seconds = public_chat_display_seconds;
	}
	public void setRed_packet_algorithm(String red_packet_algorithm) {
		this.red_packet_algorithm = red_packet_algorithm;
	}
	public void setRed_packet_copies(String red_packet_copies) {
		this.red_packet_copies = red_packet_copies;
	}
	public void setSystem_share(String system_share) {
		this.system_share = system_share;
	}
	/**
	 * Returns the fixed serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
