package com.app.general;

import android.content.Context;

import com.db.helper.ImageUsahaItem;

import java.util.ArrayList;

/**
 * GridView adapter over the form's list of business (usaha) photos: the same grid as JaminanAdapter.
 */
public class UsahaAdapter extends JaminanAdapter {

	public UsahaAdapter(Context context, ArrayList<ImageUsahaItem> items) {
		super(context, items);
	}
}
