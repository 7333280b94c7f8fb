package com.app.general;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.helper.ImageJaminanItem;

import java.util.ArrayList;

/**
 * GridView adapter over the form's list of collateral (jaminan) photos, and through UsahaAdapter of
 * business (usaha) photos: each cell shows the photo with its title below. It works on the form's own list, so getremove also takes the photo out of the
 * list the form uploads.
 */
public class JaminanAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<? extends ImageJaminanItem> items;

	public JaminanAdapter(Context context, ArrayList<? extends ImageJaminanItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Removes the photo at position and refreshes the grid.
	 */
	public void getremove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell;
		ImageView ivPhoto;
		TextView tvTitle;
		if (convertView == null) {
			int size = (int) (120 * context.getResources().getDisplayMetrics().density);
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			ivPhoto = new ImageView(context);
			ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(ivPhoto, new LinearLayout.LayoutParams(size, size));
			tvTitle = new TextView(context);
			tvTitle.setGravity(Gravity.CENTER);
			cell.addView(tvTitle, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			cell = (LinearLayout) convertView;
			ivPhoto = (ImageView) cell.getChildAt(0);
			tvTitle = (TextView) cell.getChildAt(1);
		}
		ImageJaminanItem item = items.get(position);
		ivPhoto.setImageBitmap(item.getImage());
		tvTitle.setText(item.getTitle());
		return cell;
	}
}
