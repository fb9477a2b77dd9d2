/*
 * Holds a scene's code, title and description along with visible and enabled flags, each set and
 * read through plain accessors.
 */
package com.welronor.framework.entity;

public class Scene {
	private String code;
	private String title;
	private boolean visible;
	private boolean enabled;
	private String description;
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * enabled and visible are independent, and both stay false until set, so a new Scene is hidden
	 * and disabled.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public String getTitle() {
		return title;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
	
	public boolean isVisible() {
		return visible;
	}
}
