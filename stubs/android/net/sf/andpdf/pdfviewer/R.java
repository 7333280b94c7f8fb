// Stand-in for andpdf's R class: only the resource ReadPdf names. A library's R fields carry the
// ids of the app's merged resources, so this one points at the app's layout of the same name.
package net.sf.andpdf.pdfviewer;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int pdf_file_password = com.mobile.ussi.R.layout.pdf_file_password;

        private layout() {
        }
    }
}
