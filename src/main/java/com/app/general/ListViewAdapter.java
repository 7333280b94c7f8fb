package com.app.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Two-line list of Bluetooth devices: the device name with its address below. Positions match
 * the two arrays, which the device list reads back on a click.
 */
public class ListViewAdapter extends BaseAdapter {

	private final Context context;
	private final String[] names;
	private final String[] addresses;

	public ListViewAdapter(Context context, String[] names, String[] addresses) {
		this.context = context;
		this.names = names;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) row.findViewById(android.R.id.text1)).setText(names[position]);
		((TextView) row.findViewById(android.R.id.text2)).setText(addresses[position]);
		return row;
	}
}
