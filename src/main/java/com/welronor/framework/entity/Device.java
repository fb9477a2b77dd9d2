/*
 * Holds one device's identity and settings: its ids, network addresses, passcode and product key.
 * It also holds the runtime flags connected, online, hidden and checked. Next to these values it
 * keeps a reference to the SDK's XPGWifiDevice object. Java serialization of an instance succeeds
 * only if that SDK object is itself serializable or the field is null.
 */
package com.welronor.framework.entity;

import com.landatia.xpgconnect.XPGWifiDevice;

import java.io.Serializable;

public class Device implements Serializable {
	/** 设备的did ***/
	private String did;
	
	/** 最新更新时间 ***/
	private long updateTime;
	
	/** 用户id ***/
	private String uid;
	
	/** 设备的ip地址 ***/
	private String ipAddress;
	
	/** 设备的macAddress ***/
	private String macAddress;

	/** 设备的passcode ***/
	private String passcode;
	
	/** 设备的productKey ***/
	private String productKey;
	
	/** 设备是否连接 ***/
	private boolean connected;
	
	/** 设备是否对用户隐藏 ***/
	private boolean hidden;
	
	/** 设备是否在线 ***/
	private boolean online;

	/** 设备是否在选择列表中被选中 ***/
	private boolean checked;

	/** 对应的XPGWifiDevice */
	private XPGWifiDevice wifiDevice;

	public XPGWifiDevice getWifiDevice() {
		return wifiDevice;
	}
	
	/**
	 * Callers supply this value; the class never updates it when other fields change.
	 */
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Kept by reference, not copied, so changes made through the SDK object are seen by every
	 * holder of this Device.
	 */
	public void setWifiDevice(XPGWifiDevice wifiDevice) {
		this.wifiDevice = wifiDevice;
	}

	public void setDid(String did) {
		this.did = did;
	}
	
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isOnline() {
		return online;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}

	public String getDid() {
		return did;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setPasscode(String passcode) {
		this.passcode = passcode;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setProductKey(String productKey) {
		this.productKey = productKey;
	}

	public String getUid() {
		return uid;
	}

	public boolean isConnected() {
		return connected;
	}

	public String getPasscode() {
		return passcode;
	}

	public String getProductKey() {
		return productKey;
	}

}
