/*
 * Builds menu rows from parallel caption and label arrays. A caption whose first character is "_"
 * is drawn as a section divider, and any other caption as a title and description row. Each row
 * view takes its id from the _id array, the same value getItemId returns, so a click handler can
 * tell rows apart by either.
 */
package com.app.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.sys.FontStyler;
import com.mobile.ussi.R;

public class GeneralListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] captions;
    private final String[] labels;
    private int[] _id;


    /**
     * getView and getItemId both index _id; without one, each row's id is its position.
     */
    public GeneralListAdapter(Context context, String[] captions, String[] labels) {
        this.context = context;
        this.captions = captions;
        this.labels = labels;
        this._id = new int[captions.length];
        for (int i = 0; i < this._id.length; i++) {
            this._id[i] = i;
        }
    }

    /**
     * The supplied _id array must be at least as long as captions, because every row indexes it.
     */
    public GeneralListAdapter(Context context, String[] captions, String[] labels, int[] _id) {
        this.context = context;
        this.captions = captions;
        this.labels = labels;
        this._id = _id;
    }


    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        View romView;
        // Each call ignores converView and inflates a fresh row, so a recycled divider is never
        // handed to a menu row. Every caption needs at least one character, or substring throws.
        // For example, "_Transaksi" becomes a divider showing "Transaksi".
        String cast = captions[position].substring(0, 1);
        String label = captions[position].substring(1);
        // captions starting with "_" are section dividers
        if (cast.equalsIgnoreCase("_")) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            romView = inflater.inflate(R.layout.divider_list_custom, parent, false);
            // Divider rows drop their click listeners and long-click, so they act as headings
            // rather than selectable entries.
            romView.setOnClickListener(null);
            romView.setOnLongClickListener(null);
            romView.setLongClickable(false);

            TextView sectionView = (TextView) romView.findViewById(R.id.list_item_section_text);
            sectionView.setTypeface(FontStyler.getFont(context, 7));
            sectionView.setText(label);
        }else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            romView = inflater.inflate(R.layout.menu_list_row, parent, false);
            TextView tCaption = (TextView) romView.findViewById(R.id.title);
            TextView tLabels = (TextView) romView.findViewById(R.id.desc);
            // Menu rows show the whole caption and need a label at the same position; dividers
            // never read labels.
            tCaption.setText(captions[position]);
            tLabels.setText(labels[position]);

            tCaption.setTypeface(FontStyler.getFont(context, 8));
            tLabels.setTypeface(FontStyler.getFont(context, 8));
        }
        romView.setId(_id[position]);

        return romView;
    }

    @Override
    public int getCount() {
        return captions.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return _id[position];
    }


}
