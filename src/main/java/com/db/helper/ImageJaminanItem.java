package com.db.helper;

import android.graphics.Bitmap;

/**
 * One photo of a collateral (jaminan) taken on a form, with the title (receipt/request id) used to name its
 * upload file.
 */
public class ImageJaminanItem {

	private Bitmap image;
	private String title = "";

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
