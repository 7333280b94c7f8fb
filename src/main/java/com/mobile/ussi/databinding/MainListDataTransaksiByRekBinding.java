/*
 * Binds the main_list_data_transaksi_by_rek layout to typed references for its root LinearLayout
 * and six TextViews. The static inflate and bind factories hand layout inflation, or an existing
 * view, to the data binding runtime, which builds a concrete subclass and passes the found views
 * to the protected constructor. Overloads without a component delegate to the ones given
 * DataBindingUtil's default component, so every path reaches inflateInternal or the base bind with
 * the same layout id.
 */
package com.mobile.ussi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mobile.ussi.R;

public abstract class MainListDataTransaksiByRekBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvJmlh;

  @NonNull
  public final TextView tvNoRef;

  @NonNull
  public final TextView tvNoRek;

  @NonNull
  public final TextView tvtilteJumlahSetoran;

  /**
   * Called by the concrete binding the runtime creates; each view argument is stored once in a
   * final field, so these references stay fixed for the life of the binding.
   */
  protected MainListDataTransaksiByRekBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout linearLayout, TextView tvDate, TextView tvDesc,
      TextView tvJmlh, TextView tvNoRef, TextView tvNoRek, TextView tvtilteJumlahSetoran) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayout = linearLayout;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvJmlh = tvJmlh;
    this.tvNoRef = tvNoRef;
    this.tvNoRek = tvNoRek;
    this.tvtilteJumlahSetoran = tvtilteJumlahSetoran;
  }

  @NonNull
  public static MainListDataTransaksiByRekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainListDataTransaksiByRekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id ties this factory to one layout; attachToRoot is passed through unchanged, so
    // with true the inflated views are added to root.
    return ViewDataBinding.<MainListDataTransaksiByRekBinding>inflateInternal(inflater, R.layout.main_list_data_transaksi_by_rek, root, attachToRoot, component);
  }

  @NonNull
  public static MainListDataTransaksiByRekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainListDataTransaksiByRekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the new views are not added to any container and
    // the caller must place binding.getRoot() itself.
    return ViewDataBinding.<MainListDataTransaksiByRekBinding>inflateInternal(inflater, R.layout.main_list_data_transaksi_by_rek, null, false, component);
  }

  public static MainListDataTransaksiByRekBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainListDataTransaksiByRekBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The result is cast to this type, so view must be the root of a view tree inflated from
    // main_list_data_transaksi_by_rek.
    return (MainListDataTransaksiByRekBinding)bind(component, view, R.layout.main_list_data_transaksi_by_rek);
  }
}
