/*
 * Shows credit transaction records in the same row layout that the savings list uses. Each row is
 * filled with the receipt, account, date and time, amount, and a description picked from the
 * transaction code. onCreateViewHolder builds the rows and onBindViewHolder fills them from the
 * list held since construction. Taps go back to the caller through the Onclick callback with the
 * record and its position.
 */
package com.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.sys.StringUtils;
import com.db.helper.RecordKreTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.databinding.MainListDataTransaksiByRekBinding;

import java.util.List;

public class AdapterTransaksiAllKredit extends RecyclerView.Adapter<AdapterTransaksiAllKredit.ViewHolder> {
    Context context;
    /**
     * Kept by reference, so the adapter shows the caller's list as it stands when rows are bound.
     */
    List<RecordKreTransaksi> recordKreTransaksiList;
    AdapterTransaksiAllKredit.Onclick onclick;

    public AdapterTransaksiAllKredit(Context context, List<RecordKreTransaksi> recordKreTransaksis, AdapterTransaksiAllKredit.Onclick onclick) {
        this.context = context;
        this.recordKreTransaksiList = recordKreTransaksis;
        this.onclick = onclick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the savings row layout, so both lists share view ids and look.
        MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.main_list_data_transaksi_by_rek, parent, false);
        return new AdapterTransaksiAllKredit.ViewHolder(mainListDataTransaksiByRekBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTransaksiAllKredit.ViewHolder holder, final int position) {
        final RecordKreTransaksi recordKreTransaksi = recordKreTransaksiList.get(position);
        holder.mainListDataTransaksiByRekBinding.tvNoRef.setText(recordKreTransaksi.getNoKuitansi());
        holder.mainListDataTransaksiByRekBinding.tvNoRek.setText(recordKreTransaksi.getNoRek());
        // The time is reformatted from HHmmss to HH:mm, so "141500" shows as "14:15" after the
        // formatted date.
        holder.mainListDataTransaksiByRekBinding.tvDate.setText(StringUtils.convertToFormatDate(recordKreTransaksi.getTglTrans()) + " " + StringUtils.ChangeDateFormat(recordKreTransaksi.getTimeTrans(), "HHmmss", "HH:mm"));
        // The amount passes through Double.valueOf before formatCurrency.
        holder.mainListDataTransaksiByRekBinding.tvJmlh.setText(StringUtils.formatCurrency(Double.valueOf(recordKreTransaksi.getAmount())));
        holder.mainListDataTransaksiByRekBinding.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gives the caller the record and the index captured at bind time.
                onclick.onClickListerner(recordKreTransaksi, position);
            }
        });
        //DESCRIPTION
        if (recordKreTransaksi.getKodeTrans() == 357 || recordKreTransaksi.getKodeTrans() == 363 || recordKreTransaksi.getKodeTrans() == 355 || recordKreTransaksi.getKodeTrans() == 361) {
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Angsuran Kredit");
        }else {
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Reversal Kredit");
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size. An empty list shows no rows.
        return recordKreTransaksiList.size();
    }

    /**
     * Implemented by the caller and called once for each tapped row.
     */
    public interface Onclick {
        void onClickListerner(RecordKreTransaksi recordKreTransaksi, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding;

        public ViewHolder(MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding) {
            super(mainListDataTransaksiByRekBinding.getRoot());
            this.mainListDataTransaksiByRekBinding = mainListDataTransaksiByRekBinding;

        }
    }
}
