package com.app.form;

import android.os.Bundle;

import com.mobile.ussi.R;

import net.sf.andpdf.pdfviewer.PdfViewerActivity;

/**
 * Supplies the resource IDs that the PDF viewer base class asks for through these getters.
 */
public class ReadPdf extends PdfViewerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getPreviousPageImageResource() {
        return android.R.drawable.ic_media_previous;
    }
    @Override
    public int getNextPageImageResource() {
        return android.R.drawable.ic_media_next;
    }
    @Override
    public int getZoomInImageResource() {
        return android.R.drawable.btn_plus;
    }
    @Override
    public int getZoomOutImageResource() {
        return android.R.drawable.btn_minus;
    }
    @Override
    public int getPdfPasswordLayoutResource() {
        // The password dialog layout comes from the viewer library's own resources, not the app's
        // R class.
        return net.sf.andpdf.pdfviewer.R.layout.pdf_file_password;
    }
    @Override
    public int getPdfPageNumberResource() {
        return R.array.com_google_android_gms_fonts_certs;
    }
    @Override
    public int getPdfPasswordEditField() {
        return R.color.abc_primary_text_disable_only_material_dark;
    }
    @Override
    public int getPdfPasswordOkButton() {
        return R.color.abc_primary_text_material_dark;
    }
    @Override
    public int getPdfPasswordExitButton() {
        return R.color.abc_primary_text_disable_only_material_light;
    }
    @Override
    public int getPdfPageNumberEditField() {
        return R.color.abc_background_cache_hint_selector_material_light;
    }
}
