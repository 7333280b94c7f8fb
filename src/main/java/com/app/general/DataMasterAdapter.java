/*
 * Shows rows built from parallel string arrays and narrows them by a search string over a list of
 * ComboSpinner items. getView reads title, description, addr and namaqq at the same position, so
 * each array must be at least as long as title, which sets the row count. The list constructor
 * keeps a private copy of all items in arraylist. filter refills the caller's list from that copy,
 * rebuilds the four arrays from the kept items and redraws. filter needs the list constructor,
 * because the array-only constructor leaves both lists null.
 */
package com.app.general;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.form.ComboSpinner;
import com.app.sys.FontStyler;
import com.mobile.ussi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DataMasterAdapter extends BaseAdapter {
    Activity context;
    String[] title;
    String[] description;
    String[] addr;
    String[] namaqq;
    private List<ComboSpinner> combospinlist = null;
    private ArrayList<ComboSpinner> arraylist;

    ArrayList<ComboSpinner> narraylist = new ArrayList<ComboSpinner>();

    /**
     * combospinlist is the caller's own list, and filter clears and refills it in place. arraylist
     * is a separate copy, so every search starts again from all items. namaqq is filled with empty
     * strings so each row still shows the "Nama QQ :" prefix with nothing after it.
     */
    public DataMasterAdapter(Activity context, String[] title, String[] description, String[] addr, List<ComboSpinner> combospinlist) {
        this.context = context;
        this.combospinlist = combospinlist;
        arraylist = new ArrayList<ComboSpinner>();
        arraylist.addAll(combospinlist);

        this.title = title;
        this.description = description;
        this.addr = addr;
        this.namaqq = new String[title.length];
        java.util.Arrays.fill(this.namaqq, "");
    }

    public DataMasterAdapter(Activity context, String[] title, String[] description, String[] addr, String[] namaqq) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.addr = addr;
        this.namaqq = namaqq;
    }

    private class ViewHolder {
        TextView txtViewTitle;
        TextView txtViewDescription;
        TextView txtViewAddr;
        TextView txtNamaQq;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    /**
     * getItem returns null and getItemId returns 0 for every row, so callers read row data through
     * getTitle and getDescription.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated and its four TextViews are looked up once. A recycled row reuses
        // the holder stored in its tag, so scrolling does not repeat the look-ups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.datamasteritemrow, null);
            holder = new ViewHolder();

            holder.txtViewTitle = (TextView) convertView.findViewById(R.id.noPengajuan);
            holder.txtViewDescription = (TextView) convertView.findViewById(R.id.tvBrowseTitle);
            holder.txtViewAddr = (TextView) convertView.findViewById(R.id.tvAlamat);
            holder.txtNamaQq = (TextView) convertView.findViewById(R.id.tvNamaQQ);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Capture position and set results to the TextViews
        holder.txtViewTitle.setText(title[position]);
        holder.txtViewDescription.setText(description[position]);
        holder.txtViewAddr.setText(addr[position]);
        holder.txtNamaQq.setText("Nama QQ :" + namaqq[position]);

        holder.txtViewTitle.setTypeface(FontStyler.getFont(context, 7));
        holder.txtViewDescription.setTypeface(FontStyler.getFont(context, 8));
        holder.txtViewAddr.setTypeface(FontStyler.getFont(context, 8));
        holder.txtNamaQq.setTypeface(FontStyler.getFont(context, 8));

        return convertView;
    }

    public String getTitle(int position) {
        return title[position];
    }

    public String getDescription(int position) {
        return description[position];
    }


    /**
     * untuk search
     */
    public void filter(String charText) {
        // The search text and each item's nama and kode are lower-cased with the default locale,
        // so matching ignores case. For example, "AB" becomes "ab" and keeps an item whose kode is
        // "XAB1" even though its nama is "Budi". An empty string puts every item back.
        charText = charText.toLowerCase(Locale.getDefault());
        combospinlist.clear();

        if (charText.length() == 0) {
            combospinlist.addAll(arraylist);
        } else {
            for (ComboSpinner wp : arraylist) {
                if (wp.getNama().toLowerCase(Locale.getDefault()).contains(charText) || wp.getKode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    combospinlist.add(wp);
                }
            }
        }
        // The rows are drawn from the arrays, so they are rebuilt from the items kept.
        title = new String[combospinlist.size()];
        description = new String[title.length];
        addr = new String[title.length];
        namaqq = new String[title.length];
        // After any search namaqq holds only empty strings, whatever it held before, and addr
        // takes each kept item's keterangan.
        java.util.Arrays.fill(namaqq, "");
        for (int i = 0; i < title.length; i++) {
            title[i] = combospinlist.get(i).getKode();
            description[i] = combospinlist.get(i).getNama();
            addr[i] = combospinlist.get(i).getKeterangan();
        }
        // This makes the list call getCount and getView again, and both now read the rebuilt
        // arrays.
        notifyDataSetChanged();
    }

}
