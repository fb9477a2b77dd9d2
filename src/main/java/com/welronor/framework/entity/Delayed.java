/*
 * Carries one countdown entry as strings laid out like the delayed table's columns. It has one
 * getter and setter per field and no checks or conversions. It is Serializable, so instances can
 * be written whole through Java object serialization.
 */
package com.welronor.framework.entity;

import java.io.Serializable;

/**
 * 倒计时类
 */
public class Delayed implements Serializable {
	/** 倒计时的唯一识别标志 ***/
	private String tdid;

	/** 设备唯一识别标志 ***/
	private String did;
	
	/** 分组唯一识别标志 ***/
	private String gid;
	
	/** 用户的id ***/
	private String uid;
	
	/** 倒计时的名称 ***/
	private String name;
	
	/** 倒计时的重复 ***/
	private String repeat;
	
	/** 晶钻灯的唯一标志号 ***/
	private String sid1;
	
	/** 倒计时开启的时间 ***/
	private String time;
	
	/** 倒计时开启或者关闭 ***/
	private String onOff;
	
	/** 分组名 ***/
	private String gname;
	
	/** 倒计时时间 ***/
	private String delaytime;

	/**
     * Getter and Setter
     */
    
    public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}
	
	public String getTdid() {
		return tdid;
	}
	
	/**
	 * tdid is stored as given, so two entries may share a value; nothing here enforces uniqueness.
	 */
	public void setTdid(String tdid) { 
		this.tdid = tdid;
	}
	
	public String getDid() {
		return did;
	}
	
	public void setDid(String did) {
		this.did = did;
	}
	
	public String getGid() {
		return gid;
	}
	
	public void setGid(String gid) {
		this.gid = gid;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSid1() {
		return sid1;
	}
	
	public void setSid1(String sid1) {
		this.sid1 = sid1;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getOnOff() {
		return onOff;
	}
	
	public void setOnOff(String onOff) {
		this.onOff = onOff;
	}

	/**
	 * Both time and delaytime are plain strings and neither is parsed or checked here, so callers
	 * must agree on their unit and format.
	 */
	public String getDelaytime() {
		return delaytime;
	}

	public void setDelaytime(String delaytime) {
		this.delaytime = delaytime;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}
}
