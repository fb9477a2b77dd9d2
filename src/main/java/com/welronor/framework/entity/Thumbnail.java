/*
 * Pairs a bitmap image with a selected flag; a new instance has no image and is not selected.
 */
package com.welronor.framework.entity;

import android.graphics.Bitmap;

public class Thumbnail {

	private boolean selected;

	private Bitmap image;
	
	public Bitmap getImage() {
		return image;
	}
	
	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}
}
