/*
 * Configures the library's PDF viewer screen by supplying the resource IDs it asks for: stock
 * Android drawables for the page and zoom buttons, and the viewer library's own layouts and view
 * IDs for its password and page-number dialogs.
 */
package com.app.form;

import android.os.Bundle;

import com.mobile.ussi.R;

import net.sf.andpdf.pdfviewer.PdfViewerActivity;

public class ReadPdf extends PdfViewerActivity {

    /**
     * Adds no setup of its own; the viewer is customised only through the getters below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Previous and next page use the platform's media icons, and zoom uses its plus and minus
     * button drawables.
     */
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
        // The viewer's dialog layouts and their views come from the viewer library's own
        // resources, not the app's R class.
        return net.sf.andpdf.pdfviewer.R.layout.pdf_file_password;
    }
    @Override
    public int getPdfPageNumberResource() {
        return net.sf.andpdf.pdfviewer.R.layout.dialog_pagenumber;
    }
    @Override
    public int getPdfPasswordEditField() {
        return net.sf.andpdf.pdfviewer.R.id.etPassword;
    }
    @Override
    public int getPdfPasswordOkButton() {
        return net.sf.andpdf.pdfviewer.R.id.btOK;
    }
    @Override
    public int getPdfPasswordExitButton() {
        return net.sf.andpdf.pdfviewer.R.id.btExit;
    }
    @Override
    public int getPdfPageNumberEditField() {
        return net.sf.andpdf.pdfviewer.R.id.pagenum_edit;
    }
}
