/*
 * Holds one timed on/off entry with the fields of the timing table, mostly as strings, plus a
 * boolean open flag. It is Serializable and its getters and setters do no checks. Values such as
 * time, repeat and weekday keep whatever format the caller chooses.
 */
package com.welronor.framework.entity;

import java.io.Serializable;

/**
 * 闹钟
 */
public class Timing implements Serializable {
	/** 闹钟数据主键 ***/
	private String ttid;
	
	/** 所定时的设备did ***/
	private String did;
	
	/** 用户uid ***/
	private String uid;
	
	/** 分组名称 ***/
	private String gname;
	
	/** 定时的名称 ***/
	private String name;
	
	/** 定时的时间 ***/
	private String time;
	
	/** 定时重复模式 ***/
	private String repeat;
	
	/** 晶钻灯 sid */
	private String sid1;
	
	/** 晶钻灯分组 id */
	private String gid;
	
	/** 定时开或者关 */
	private String onOff;
	
	/** 是否开启定时 ***/
	private boolean open;
	
	/** 判断数据获取时间 */
	private String curUTCTime;
	
	/**
	 * Maps to the timing table's weekday column and is stored as free text.
	 */
	private String weekday;

	
	/**
	 * curUTCTime is kept as text, matching the table's curUTCTime column, and nothing here parses
	 * or compares it.
	 */
	public String getCurUTCTime() {
		return curUTCTime;
	}

	public void setCurUTCTime(String curUTCTime) {
		this.curUTCTime = curUTCTime;
	}

	/**
	 * The table's open column is VARCHAR but this field is a boolean, so code reading rows must
	 * convert the text before calling this.
	 */
	public void setOpen(boolean open) {
		this.open = open;
	}
	
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public boolean isOpen() {
		return open;
	}
	
	public String getWeekday() {
		return weekday;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getTtid() {
		return ttid;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getDid() {
		return did;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getGname() {
		return gname;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {
		return time;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setSid1(String sid1) {
		this.sid1 = sid1;
	}

	public String getSid1() {
		return sid1;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getGid() {
		return gid;
	}

	public void setOnOff(String onOff) {
		this.onOff = onOff;
	}

	public String getOnOff() {
		return onOff;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUid() {
		return uid;
	}	
}
