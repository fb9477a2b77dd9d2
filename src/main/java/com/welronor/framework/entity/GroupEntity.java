/*
 * Describes one group: its id and name, a selection flag, an icon bitmap, a stored count and a raw
 * List of devices.
 */
package com.welronor.framework.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组
 */
public class GroupEntity {
	/** 分组的id **/
	private String id;
	
	/** 分组的名称 **/
	private String name;
	
	/** 分组里设备的个数 **/
	private int count;
	
	/** 是否选中 **/
	private boolean selected;
	
	/** 分组里的设备 */
	private List devices;
	
	/** 分组图标 **/
	private Bitmap icon;

	
	/**
	 * Both constructors create an empty devices list and no setter replaces it, so getDevices
	 * never returns null.
	 */
	public GroupEntity() {
		this.devices = new ArrayList();
	}
	
	public GroupEntity(String id, String name) {
		super();
		this.id = id;
		this.name = name;
		this.devices = new ArrayList();
	}

	/**
	 * Returns the internal list itself, so callers add and remove devices directly. count is
	 * separate and does not change with those edits.
	 */
	public List getDevices() {
		return devices;
	}
	
	public void setCount(int count) {
		this.count = count;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isSelected() {
		return selected;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public int getCount() {
		return count;
	}
	
}
