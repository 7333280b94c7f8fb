/*
 * Shows loan analysis records held in a JSONArray, one row per element, each with a status icon.
 * Each bind clears the text fields, reads the element at that position and chooses the icon from
 * its status. "0" (pending) and "2" (failed) are disabled, "1" (succeeded) is enabled and opens
 * PengajuanKredit with selected fields, and any other value hides the row's content. The id,
 * customer id, name and address are then read one at a time, each falling back to an empty string.
 */
package com.app.general;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.form.PengajuanKredit;
import com.mobile.ussi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListStatusAnalisa extends BaseAdapter {
    Activity context;
    JSONArray jsonArray;

    public ListStatusAnalisa(Activity context, JSONArray jsonArray) {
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
        private TextView tvnmPengajuan;
        private TextView tvalamat;
        private TextView nasabahID;
        private TextView nopengajuan;
        private ImageButton imageStatus;
        private LinearLayout LayMaster;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = context.getLayoutInflater();
        // The views are found once per inflated row and kept in the tag. A recycled row therefore
        // comes back with the previous row's text, icon and click listener still set.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_status_analisa, null);

            holder = new ViewHolder();
            holder.nopengajuan = (TextView) convertView.findViewById(R.id.noPengajuan);
            holder.nasabahID = (TextView) convertView.findViewById(R.id.nasabahID);
            holder.tvnmPengajuan = (TextView) convertView.findViewById(R.id.tvNmPengajuan);
            holder.tvalamat = (TextView) convertView.findViewById(R.id.tvAlamat);
            holder.imageStatus = (ImageButton) convertView.findViewById(R.id.imageStatus);
            holder.LayMaster = (LinearLayout) convertView.findViewById(R.id.LayMaster);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text is cleared first so that a row whose element cannot be read shows blanks instead of
        // the previous row's values.
        holder.nopengajuan.setText("");
        holder.tvnmPengajuan.setText("");
        holder.tvalamat.setText("");

        JSONObject json = null;

        try {

            json = jsonArray.getJSONObject(position);

        } catch (JSONException e) {
        }


        if (json != null) {
            // VISIBLE is restored because a recycled row may have been hidden earlier by an
            // unlisted status.
            holder.LayMaster.setVisibility(View.VISIBLE);
            try {
                if (json.getString("status").equalsIgnoreCase("0")) {
                    holder.imageStatus.setImageResource(R.drawable.pending);
                    // Disabling the button keeps a listener left over from an earlier status "1"
                    // row from firing on a recycled pending row.
                    holder.imageStatus.setEnabled(false);
                } else if (json.getString("status").equalsIgnoreCase("1")) {
                    holder.imageStatus.setImageResource(R.drawable.sukses);
                    holder.imageStatus.setEnabled(true);

                    // When tapped, the listener re-reads the element by position and builds a new
                    // payload. It renames nama_nasabah to nama_ktp and jangka_waktu to
                    // jkw_pinjaman, and sends flag "1" with the payload. If any of the ten keys it
                    // reads is missing, the JSONException ends the click before startActivity, so
                    // nothing opens.
                    holder.imageStatus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent(context, PengajuanKredit.class);
                            JSONObject jsonData = getItem(position);

                            try {
                                JSONObject jsonObject = new JSONObject();
                                String namaNasabah = jsonData.getString("nama_nasabah");
                                String idNasabah = jsonData.getString("nasabah_id");
                                String noPengajuan = jsonData.getString("id_analisa");
                                String totPinjaman = jsonData.getString("jumlah_pinjaman");
                                String JangkaWaktu = jsonData.getString("jangka_waktu");

                                jsonObject.put("nasabah_id", idNasabah);
                                jsonObject.put("nama_ktp", namaNasabah);
                                jsonObject.put("alamat_tinggal", jsonData.getString("alamat_tinggal"));
                                jsonObject.put("no_hp", jsonData.getString("no_hp"));
                                jsonObject.put("no_ktp", jsonData.getString("no_ktp"));
                                jsonObject.put("nama_ibu", jsonData.getString("nama_ibu"));
                                jsonObject.put("id_analisa", noPengajuan);
                                jsonObject.put("jumlah_pinjaman", totPinjaman);
                                jsonObject.put("jkw_pinjaman", JangkaWaktu);
                                jsonObject.put("rasio_bunga_pinjaman", jsonData.getString("rasio_bunga_pinjaman"));

                                intent.putExtra("data_analisa", jsonObject.toString());
                                intent.putExtra("flag", "1");
                                context.startActivity(intent);
                            } catch (org.json.JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } else if (json.getString("status").equalsIgnoreCase("2")) {
                    holder.imageStatus.setImageResource(R.drawable.failed);
                    holder.imageStatus.setEnabled(false);
                } else {
                    // Any status other than "0", "1" or "2" hides LayMaster, but the text fields
                    // below are still filled.
                    holder.LayMaster.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                // A missing status key lands here, so the icon keeps whatever the recycled row
                // last showed.
                e.printStackTrace();
            }

            // Each field has its own try, so one missing key blanks only that field. For example,
            // a record without alamat_tinggal still shows its id and name.
            String noPengajuan = "";
            try {
                noPengajuan = json.getString("id_analisa");
            } catch (Exception e) {
            }

            String nasabahId = "";
            try {
                nasabahId = json.getString("nasabah_id");
            } catch (Exception e) {
            }

            String nama = "";
            try {
                nama = json.getString("nama_nasabah");
            } catch (Exception e) {
            }

            String alamatTinggal = "";
            try {
                alamatTinggal = json.getString("alamat_tinggal");
            } catch (Exception e) {
            }

            holder.nopengajuan.setText(noPengajuan);
            holder.tvnmPengajuan.setText(nama);
            holder.tvalamat.setText(alamatTinggal);
            holder.nasabahID.setText(nasabahId);

        }

        return convertView;
    }

}
