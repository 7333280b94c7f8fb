/*
 * Shows an instalment schedule held in a JSONArray as a RecyclerView list with one header row
 * followed by one row per array element. getItemViewType marks position 0 as the header,
 * onCreateViewHolder inflates the matching layout, and ViewHolder looks up only the views of that
 * type. onBindViewHolder fills the header from the session labels in GlobalVar.sess and each other
 * row from array element position-1. jsonArray, which getItemCount and onBindViewHolder read, is
 * set only by the three-argument constructor.
 */
package com.app.general;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.sys.GlobalVar;
import com.app.sys.StringUtils;
import com.mobile.ussi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterJadwalAngsuran extends RecyclerView.Adapter<AdapterJadwalAngsuran.ViewHolder> {

    Context context;
    Activity activity;
    int currenposition=0;
    JSONArray jsonArray;
    ViewHolder viewHolder;
    View view;
    /**
     * TYPE_HEAD also doubles as the header's position: getItemViewType compares the row position
     * with it.
     */
    private static final int TYPE_LIST = 1;
    private static final int TYPE_HEAD = 0;
    JSONObject jsonObject;

    public AdapterJadwalAngsuran(Activity activity, Context context){
        this.context = context;
        this.activity=activity;
    }

    public AdapterJadwalAngsuran(Activity activity, Context context, JSONArray jsonArray){
        this.context = context;
        this.jsonArray = jsonArray;
        this.activity=activity;

    }

    @Override
    public AdapterJadwalAngsuran.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by the type from getItemViewType, and ViewHolder gets the same type
        // so it knows which views to look up.
        if(viewType==TYPE_LIST){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_title_jadwal_angsuran, parent, false);
            viewHolder = new ViewHolder(view,viewType);
            return viewHolder;
        }
        if(viewType==TYPE_HEAD){
            view = LayoutInflater.from(context).inflate(R.layout.adapter_head_jadwal_angsuran, parent, false);
            viewHolder = new ViewHolder(view,viewType);
            return viewHolder;
        }
        // getItemViewType only yields TYPE_HEAD or TYPE_LIST, so this return is not reached
        // through it.
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        if(holder.view_type == TYPE_LIST){
            try {

                // Row 0 is the header, so element index is position minus one; position 3 shows
                // jsonArray element 2.
                jsonObject = jsonArray.getJSONObject(position-1);
                holder.tvNoid.setText(jsonObject.getString("angsuran_ke"));
                holder.tv_tgljtempo.setText(StringUtils.ChangeDateFormat(jsonObject.getString("tgl_trans") ,"yyyy-MM-dd", "dd MMM yyyy"));
                holder.tvPokok.setText(StringUtils.formatCurrency(jsonObject.getString("pokok")));
                holder.tvBungga.setText(StringUtils.formatCurrency(jsonObject.getString("bunga")));
                // Both fields must be integer strings for the total; pokok "100000" plus bunga
                // "5000" displays the formatted 105000.
                int pokokBungga = Integer.parseInt(jsonObject.getString("pokok"))+Integer.parseInt(jsonObject.getString("bunga"));
                holder.tvPokokBungga.setText(StringUtils.formatCurrency(String.valueOf(pokokBungga)));
                // A two-character instalment number such as "12" gets one pixel of left padding.
                if(jsonObject.getString("angsuran_ke").length() == 2){
                    holder.tvNoid.setPadding(1,0,0,0);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else if(holder.view_type == TYPE_HEAD){
            // The interest column's label comes from the session key label_suku_bunga, and the
            // total column's label is "Pokok + " plus the same label.
            holder.textView5.setText(GlobalVar.sess.get("label_suku_bunga"));
            holder.textView6.setText("Pokok + "+GlobalVar.sess.get("label_suku_bunga"));
        }

    }

    /**
     * Writes each new element at index + i, overwriting existing slots; per org.json, an index
     * past the end pads the gap with nulls. With index 5 and two elements, slots 5 and 6 are set,
     * then every row is rebound.
     */
    public void addItem(JSONArray jsonArray, int index){
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                this.jsonArray.put(index + i, jsonArray.get(i));
            }
            notifyDataSetChanged();
        }catch (JSONException e){e.printStackTrace();}
    }

    // one extra row for the header
    public int getItemCount() {
        return jsonArray.length()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a data row.
        if(position == TYPE_HEAD){
            return TYPE_HEAD;
        }else{
            return TYPE_LIST;
        }
    }

    /**
     * Only the fields of the holder's own type are looked up; the rest stay null, and view_type
     * records which set is filled.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvNoid,tv_tgljtempo,tvPokok,tvBungga,tvPokokBungga,textView,textView3,textView4,textView5,textView6;
       int view_type;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            if(viewType == TYPE_LIST) {
                tvNoid = (TextView) itemView.findViewById(R.id.tvNoid);
                tv_tgljtempo = (TextView) itemView.findViewById(R.id.tv_tgljtempo);
                tvPokok = (TextView) itemView.findViewById(R.id.tvPokok);
                tvBungga = (TextView) itemView.findViewById(R.id.tvBungga);
                tvPokokBungga = (TextView) itemView.findViewById(R.id.tvPokokBungga);
                view_type = TYPE_LIST;
            }else if(viewType == TYPE_HEAD){
                textView = (TextView) itemView.findViewById(R.id.textView);
                textView3 = (TextView) itemView.findViewById(R.id.textView3);
                textView4 = (TextView) itemView.findViewById(R.id.textView4);
                textView5 = (TextView) itemView.findViewById(R.id.textView5);
                textView6 = (TextView) itemView.findViewById(R.id.textView6);
                view_type = TYPE_HEAD;
            }
        }

        @Override
        public void onClick(View v) {

        }
    }

}
