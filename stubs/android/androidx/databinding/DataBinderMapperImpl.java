// Stand-in for the DataBinderMapperImpl that the data-binding compiler generates for this app:
// it maps the app's two binding layouts to their bindings.
package androidx.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.ussi.R;
import com.mobile.ussi.databinding.MainListDataTransaksiByRekBinding;
import com.mobile.ussi.databinding.MenuMainCetakUlangBinding;

/**
 * Makes the binding for a layout's root view: each binding field is the view whose id has the
 * field's name.
 */
class DataBinderMapperImpl {

    ViewDataBinding getDataBinder(Object component, View root, int layoutId) {
        if (layoutId == R.layout.menu_main_cetak_ulang) {
            return new MenuMainCetakUlangBinding(component, root, 0,
                    (ImageButton) required(root, R.id.btnBack),
                    (ImageButton) required(root, R.id.btnInputType),
                    (ImageButton) required(root, R.id.btnbarcode),
                    (Button) required(root, R.id.btnproses),
                    (AutoCompleteTextView) required(root, R.id.edtEntryRek),
                    (LinearLayout) required(root, R.id.llPhone),
                    (RecyclerView) required(root, R.id.recylerViewRekening)) {
            };
        }
        if (layoutId == R.layout.main_list_data_transaksi_by_rek) {
            return new MainListDataTransaksiByRekBinding(component, root, 0,
                    (LinearLayout) required(root, R.id.linearLayout),
                    (TextView) required(root, R.id.tvDate),
                    (TextView) required(root, R.id.tvDesc),
                    (TextView) required(root, R.id.tvJmlh),
                    (TextView) required(root, R.id.tvNoRef),
                    (TextView) required(root, R.id.tvNoRek),
                    (TextView) required(root, R.id.tvtilteJumlahSetoran)) {
            };
        }
        throw new IllegalArgumentException("No binding for layout " + root.getResources().getResourceName(layoutId));
    }

    private static View required(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return view;
    }
}
