/*
 * Shows ComboSpinner entries as rows of code, name and description, and supports text filtering.
 * The constructor keeps a private full copy in arraylist. The list passed in is what the adapter
 * displays and what filter rewrites in place. That list is held in an instance field, so each
 * adapter keeps its own list.
 */
package com.app.form;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter 
{
	  public  static String str_return = null;
	
	// Declare Variables
	public Activity headactivity;
	Context mContext;
	LayoutInflater inflater;
	 List<ComboSpinner> combospinlist = null;
	private ArrayList<ComboSpinner> arraylist;

	public ListViewAdapter(Context context,List<ComboSpinner> combospinlist ) 
	{
		mContext = context;
		this.combospinlist = combospinlist;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<ComboSpinner>();
		this.arraylist.addAll(combospinlist);
	}public class ViewHolder {
		TextView kode;
		TextView nama;
		TextView keterangan;
		
		
	}

	@Override
	public int getCount() 
	{
		return combospinlist.size();
	}

	@Override
	public ComboSpinner getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) 
	{
		final ViewHolder holder;
		// A recycled view reuses its tagged holder; only a null view is inflated and tagged.
		if (view == null) 
		{
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.datamasteritemrow, null);
			// Locate the TextViews in the row layout
			holder.kode = (TextView) view.findViewById(R.id.noPengajuan);
			holder.nama = (TextView) view.findViewById(R.id.tvBrowseTitle);
			holder.keterangan = (TextView) view.findViewById(R.id.tvAlamat);
			
			view.setTag(holder);
			
		} 
		else 
		{
			holder = (ViewHolder) view.getTag();
		}
		
		// Set the results into TextViews
		holder.kode.setText(combospinlist.get(position).getKode());
		holder.nama.setText(combospinlist.get(position).getNama());
		holder.keterangan.setText(combospinlist.get(position).getKeterangan());
		return view;
	}

	// Filter the list by code (jenis == 1) or by name
	public void filter(String charText, int jenis) 
	{
		// Matching is a case-insensitive substring test in the default locale. For example, "ab"
		// with jenis 2 keeps the entries whose name contains "ab" or "AB".
		charText = charText.toLowerCase(Locale.getDefault());
		// Clearing changes the caller's list itself. The arraylist copy is what lets an empty
		// query restore every entry.
		combospinlist.clear();
		if (charText.length() == 0) 
		{
			combospinlist.addAll(arraylist);
		} 
		else 
		{
			for (ComboSpinner wp : arraylist) 
			{
				String strfilter;
				if(jenis == 1){
					strfilter = wp.getKode().toLowerCase(Locale.getDefault());	
				}else{
					 strfilter = wp.getNama().toLowerCase(Locale.getDefault());
				}
				
				if (strfilter.contains(charText)) 
				{
	 				combospinlist.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

 

}
