/*
 * Holds one looping schedule as plain strings that follow the circulation table's columns, with a
 * getter and setter for each field. The open flag is kept as text. setOpen(boolean) writes "true"
 * or "false", and isOpen tests for exactly "true".
 */
package com.welronor.framework.entity;

import java.io.Serializable;

/**
 * 日程表类
 */
public class Circulation implements Serializable {
	/** 日程的唯一标识 ***/
	private String tcid;
	
	/** 单品的唯一标识 ***/
	private String did;
	
	/** 用户的id ***/
	private String uid;
	
	/** 日程的名称 ***/
	private String name;
	
	/** 分组的名称 ***/
	private String gname;
	
	/** 循环日程开始时间 ***/
	private String startTime;
	
	/** 循环日程截止时间 ***/
	private String endTime;
	
	/** 循环日程开启时间 ***/
	private String switchOn;
	
	/** 晶钻rgb灯唯一标识 ***/
	private String sid1;
	
	/** 日程重复 ***/
	private String repeat;
	
	/** 晶钻灯的分组id ***/
	private String gid;
	
	/** 循环日程关闭时间 ***/
	private String switchOff;
	
	/** 是否开启 **/
	private String open;
	
	/**
	 * Maps to the circulation table's weekday column, and no format is enforced here.
	 */
	private String weekday;

	
	
	
	
	public String getTcid() {
		return tcid;
	}



	public void setTcid(String tcid) {
		this.tcid = tcid;
	}



	/**
	 * Open is kept as the table's VARCHAR value, "true" or "false".
	 */
	public void setOpen(boolean open) {
		this.open = String.valueOf(open);
	}

	/**
	 * Stores the text as given, so a value such as "TRUE" or "1" later makes isOpen return false.
	 */
	public void setOpen(String open) {
		this.open = open;
	}

	public String getOpen() {
		return open;
	}



	public String getDid() {
		return did;
	}



	public void setDid(String did) {
		this.did = did;
	}



	public String getUid() {
		return uid;
	}



	public void setUid(String uid) {
		this.uid = uid;
	}



	public String getGname() {
		return gname;
	}



	public void setGname(String gname) {
		this.gname = gname;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getStartTime() {
		return startTime;
	}



	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}



	public String getEndTime() {
		return endTime;
	}



	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}



	public String getSwitchOn() {
		return switchOn;
	}



	public void setSwitchOn(String switchOn) {
		this.switchOn = switchOn;
	}



	public String getSid1() {
		return sid1;
	}



	public void setSid1(String sid1) {
		this.sid1 = sid1;
	}



	public String getGid() {
		return gid;
	}



	public void setGid(String gid) {
		this.gid = gid;
	}



	/**
	 * The comparison is case-sensitive and null-safe: null or "false" gives false, and only the
	 * exact string "true" gives true.
	 */
	public boolean isOpen() {
		return "true".equals(open);
	}
	
	/**
	 * Stored in the circulation table's swichOn and swichOff columns.
	 */
	public void setSwitchOff(String switchOff) {
		this.switchOff = switchOff;
	}



	public String getSwitchOff() {
		return switchOff;
	}



	/**
	 * Repeat is free text, and nothing here checks its form.
	 */
	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}



	public String getRepeat() {
		return repeat;
	}



	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}



	public String getWeekday() {
		return weekday;
	}
}
