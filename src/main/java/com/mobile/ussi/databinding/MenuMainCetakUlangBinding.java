/*
 * Binds the menu_main_cetak_ulang layout to typed references for three image buttons, a button, an
 * AutoCompleteTextView, a LinearLayout and a RecyclerView. Static inflate and bind factories give
 * these views to the data binding runtime, which creates a concrete subclass and fills the final
 * fields through the protected constructor. The overloads without a component pass
 * DataBindingUtil's default component, so all of them end in inflateInternal or the base bind with
 * this same layout id.
 */
package com.mobile.ussi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.ussi.R;

public abstract class MenuMainCetakUlangBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnInputType;

  @NonNull
  public final ImageButton btnbarcode;

  @NonNull
  public final Button btnproses;

  @NonNull
  public final AutoCompleteTextView edtEntryRek;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final RecyclerView recylerViewRekening;

  /**
   * Only the runtime-created subclass calls this; the arguments come in layout order and each is
   * assigned once to its final field, so the fields never change after construction.
   */
  protected MenuMainCetakUlangBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, ImageButton btnInputType, ImageButton btnbarcode, Button btnproses,
      AutoCompleteTextView edtEntryRek, LinearLayout llPhone, RecyclerView recylerViewRekening) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnInputType = btnInputType;
    this.btnbarcode = btnbarcode;
    this.btnproses = btnproses;
    this.edtEntryRek = edtEntryRek;
    this.llPhone = llPhone;
    this.recylerViewRekening = recylerViewRekening;
  }

  @NonNull
  public static MenuMainCetakUlangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MenuMainCetakUlangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot is forwarded as given, and with true the inflated hierarchy
    // is attached to root.
    return ViewDataBinding.<MenuMainCetakUlangBinding>inflateInternal(inflater, R.layout.menu_main_cetak_ulang, root, attachToRoot, component);
  }

  @NonNull
  public static MenuMainCetakUlangBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MenuMainCetakUlangBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and false for attach, so the views come back detached and the caller adds
    // binding.getRoot() to a container.
    return ViewDataBinding.<MenuMainCetakUlangBinding>inflateInternal(inflater, R.layout.menu_main_cetak_ulang, null, false, component);
  }

  public static MenuMainCetakUlangBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MenuMainCetakUlangBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast to this type requires that view is the root of a menu_main_cetak_ulang hierarchy.
    return (MenuMainCetakUlangBinding)bind(component, view, R.layout.menu_main_cetak_ulang);
  }
}
