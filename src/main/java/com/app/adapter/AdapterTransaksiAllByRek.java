/*
 * Shows savings transaction records as rows of one data-binding layout. Each row is filled with
 * the receipt number, account number, formatted date and time, formatted amount, and a description
 * chosen from the transaction code. The list passed to the constructor is read directly by
 * getItemCount and onBindViewHolder, so the row count follows that list's current size. A tap on a
 * row sends the record and its bound position back to the caller through the Onclick callback.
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
import com.db.helper.RecordTabTransaksi;
import com.mobile.ussi.R;
import com.mobile.ussi.databinding.MainListDataTransaksiByRekBinding;

import java.util.List;

public class AdapterTransaksiAllByRek extends RecyclerView.Adapter<AdapterTransaksiAllByRek.ViewHolder> {
    Context context;
    /**
     * Holds the caller's list by reference. Changes the caller makes to it reach the screen only
     * after the adapter is notified.
     */
    List<RecordTabTransaksi> recordTabTransaksiList;
    AdapterTransaksiAllByRek.Onclick onclick;

    public AdapterTransaksiAllByRek(Context context, List<RecordTabTransaksi> recordTabTransaksiList, AdapterTransaksiAllByRek.Onclick onclick) {
        this.context = context;
        this.recordTabTransaksiList = recordTabTransaksiList;
        this.onclick = onclick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The binding is
        // stored in the holder so binding can reach the views directly.
        MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.main_list_data_transaksi_by_rek, parent, false);
        return new AdapterTransaksiAllByRek.ViewHolder(mainListDataTransaksiByRekBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterTransaksiAllByRek.ViewHolder holder, final int position) {
        final RecordTabTransaksi recordTabTransaksi = recordTabTransaksiList.get(position);
        holder.mainListDataTransaksiByRekBinding.tvNoRef.setText(recordTabTransaksi.getNoKuitansi());
        holder.mainListDataTransaksiByRekBinding.tvNoRek.setText(recordTabTransaksi.getNoRek());
        // Date and time are joined with one space. The time goes from HHmmss to HH:mm, so "093015"
        // becomes "09:30".
        holder.mainListDataTransaksiByRekBinding.tvDate.setText(StringUtils.convertToFormatDate(recordTabTransaksi.getTglTrans())+" "+ StringUtils.ChangeDateFormat(recordTabTransaksi.getTimeTrans(),"HHmmss","HH:mm"));
        holder.mainListDataTransaksiByRekBinding.tvJmlh.setText(StringUtils.formatCurrency(recordTabTransaksi.getAmount()));
        holder.mainListDataTransaksiByRekBinding.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the index captured when this row was bound, and it is passed to the
                // callback together with the record.
                onclick.onClickListerner(recordTabTransaksi, position);
            }
        });

        // Description and amount title depend on the transaction code
        holder.mainListDataTransaksiByRekBinding.tvtilteJumlahSetoran.setText("Jumlah Setoran");
        // The title is set to the deposit wording before these checks because a recycled holder
        // may still show the withdrawal title from an earlier row. tvDesc gets no such reset, so a
        // code outside every group keeps the description from the holder's previous binding.
        if(recordTabTransaksi.getKodeTrans()==150 || recordTabTransaksi.getKodeTrans()==156 || recordTabTransaksi.getKodeTrans()==152 || recordTabTransaksi.getKodeTrans()==156){
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Setoran Tabungan");
        }else if(recordTabTransaksi.getKodeTrans()==250 || recordTabTransaksi.getKodeTrans()==257){
            // Only the withdrawal and withdrawal-reversal branches change the amount title. The other
            // branches keep the deposit title set above.
            holder.mainListDataTransaksiByRekBinding.tvtilteJumlahSetoran.setText("Jumlah Penarikan");
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Penarikan Tabungan");
        }else if(recordTabTransaksi.getKodeTrans()==251 || recordTabTransaksi.getKodeTrans()==256 || recordTabTransaksi.getKodeTrans()==253 || recordTabTransaksi.getKodeTrans()==258){
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Reversal Setoran Tabungan");
        }else if(recordTabTransaksi.getKodeTrans()==151 || recordTabTransaksi.getKodeTrans()==157){
            holder.mainListDataTransaksiByRekBinding.tvtilteJumlahSetoran.setText("Jumlah Penarikan");
            holder.mainListDataTransaksiByRekBinding.tvDesc.setText("Reversal Penarikan Tabungan");
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows.
        return recordTabTransaksiList.size();
    }

    /**
     * Implemented by the caller and invoked once per tap with the tapped record and its index.
     */
    public interface Onclick {
        void onClickListerner(RecordTabTransaksi recordTabTransaksi, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding;

        public  ViewHolder(MainListDataTransaksiByRekBinding mainListDataTransaksiByRekBinding)
        {
            super(mainListDataTransaksiByRekBinding.getRoot());
            this.mainListDataTransaksiByRekBinding =mainListDataTransaksiByRekBinding;

        }
    }
}
