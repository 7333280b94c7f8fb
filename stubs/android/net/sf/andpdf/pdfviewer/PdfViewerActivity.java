// Stand-in for andpdf's PdfViewerActivity: only the members this app implements. Nothing in the
// app starts the viewer; its resource getters are what the subclass supplies.
package net.sf.andpdf.pdfviewer;

import android.app.Activity;

public abstract class PdfViewerActivity extends Activity {
    public abstract int getPreviousPageImageResource();

    public abstract int getNextPageImageResource();

    public abstract int getZoomInImageResource();

    public abstract int getZoomOutImageResource();

    public abstract int getPdfPasswordLayoutResource();

    public abstract int getPdfPageNumberResource();

    public abstract int getPdfPasswordEditField();

    public abstract int getPdfPasswordOkButton();

    public abstract int getPdfPasswordExitButton();

    public abstract int getPdfPageNumberEditField();
}
