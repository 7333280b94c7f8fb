/*
 * Shows loan application records from a JSONArray, one row per element, with a status caption
 * coloured by progress. Each bind clears most text fields, reads the element at that position and
 * sets the caption from its status. Status "7" is shown in red with the desk_tolak text beneath
 * it, "4" and "6" in green, and "5" or any unlisted value in orange. The number, name, address and
 * phone are then read one at a time, each falling back to an empty string.
 */
package com.app.general;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.ussi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListStatusPengajuan extends BaseAdapter{
    Activity context;
    JSONArray jsonArray;
    public ListStatusPengajuan(Activity context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;

    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    /**
     * Returns null when the element at that position is not a JSON object, so callers must check
     * the result.
     */
    @Override
    public JSONObject getItem(int position) {
        JSONObject json = null;
        try {

            json = jsonArray.getJSONObject(position);

        } catch (JSONException e) {
        }

        return json;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private class ViewHolder {
        private TextView nopengajuan;
        private TextView tvnmPengajuan;
        private TextView tvalamat;
        private Button imgStatus;
        private TextView textView1;
        private TextView TvDeskTot;
        private TextView tvNoHp;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = context.getLayoutInflater();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_status_pengajuan, null);

            holder = new ViewHolder();
            holder.nopengajuan = (TextView) convertView.findViewById(R.id.noPengajuan);
            holder.tvnmPengajuan = (TextView) convertView.findViewById(R.id.tvNmPengajuan);
            holder.tvalamat = (TextView) convertView.findViewById(R.id.tvAlamat);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.TvDeskTot = (TextView) convertView.findViewById(R.id.TvDeskTot);
            holder.tvNoHp = (TextView) convertView.findViewById(R.id.tvNoHp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // TvDeskTot is cleared on every bind, so only a status "7" row shows a rejection text.
        // tvNoHp is not cleared here, but it is set again whenever the element is read.
        holder.nopengajuan.setText("");
        holder.tvnmPengajuan.setText("");
        holder.tvalamat.setText("");
        holder.TvDeskTot.setText("");

        JSONObject json = null;

        try {

            json = jsonArray.getJSONObject(position);

        } catch (JSONException e) {
        }

        String deskTotal = "";
        // desk_tolak is read before the null check. A null element or a missing key throws, and
        // catching Exception leaves deskTotal empty.
        try {deskTotal = json.getString("desk_tolak");} catch (Exception e) {}

        if (json != null) {
            try {
                // Each branch reads status again. A missing status key skips to the catch and
                // leaves textView1 with whatever it showed before.
                if (json.getString("status").equalsIgnoreCase("4")) {
                    holder.textView1.setText("Download SPK");
                    holder.textView1.setTextColor(Color.parseColor("#7CD532"));
                } else if (json.getString("status").equalsIgnoreCase("5")) {
                    holder.textView1.setText("Menunggu Pencairan");
                    holder.textView1.setTextColor(Color.parseColor("#F58120"));
                } else if (json.getString("status").equalsIgnoreCase("6")) {
                    holder.textView1.setText("Pencairan");
                    holder.textView1.setTextColor(Color.parseColor("#7CD532"));
                } else if (json.getString("status").equalsIgnoreCase("7")) {
                    holder.textView1.setText("Ditolak");
                    // TvDeskTot keeps its red colour on a recycled view, but its text has already
                    // been emptied for rows with any other status.
                    holder.textView1.setTextColor(Color.RED);
                    holder.TvDeskTot.setText(deskTotal);
                    holder.TvDeskTot.setTextColor(Color.RED);
                } else {
                    holder.textView1.setText("Sedang Diproses");
                    holder.textView1.setTextColor(Color.parseColor("#F58120"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            // Each field is read on its own, so a missing key blanks only that field. no_pengajuan
            // fills the number and nama_ktp fills the name.
            String noPengajuan = "";
            try {
                noPengajuan = json.getString("no_pengajuan");
            } catch (Exception e) {
            }

            String nama = "";
            try {
                nama = json.getString("nama_ktp");
            } catch (Exception e) {
            }

            String alamatTinggal = "";
            try {
                alamatTinggal = json.getString("alamat_tinggal");
            } catch (Exception e) {
            }

            String noHp = "";
            try {
                noHp = json.getString("no_hp");
            } catch (Exception e) {
            }

            holder.nopengajuan.setText(noPengajuan);
            holder.tvnmPengajuan.setText(nama);
            holder.tvalamat.setText(alamatTinggal);
            holder.tvNoHp.setText(noHp);

        }

        return convertView;
    }
}
