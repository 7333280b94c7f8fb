package com.app.general;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter over the forms' itemNominal entries: each row shows the entry's toString() in
 * the given item layout; the forms pick their own drop-down layout with setDropDownViewResource.
 */
public class CustomAdapter<T> extends ArrayAdapter<T> {

	public CustomAdapter(Context context, int resource, T[] objects) {
		super(context, resource, objects);
	}
}
