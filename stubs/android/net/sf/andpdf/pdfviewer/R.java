// Stand-in for andpdf's R class: only the resources ReadPdf names. A library's R fields carry the
// ids of the app's merged resources, so this one points at the app's resources of the same name.
package net.sf.andpdf.pdfviewer;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int pdf_file_password = com.mobile.ussi.R.layout.pdf_file_password;
        public static final int dialog_pagenumber = com.mobile.ussi.R.layout.dialog_pagenumber;

        private layout() {
        }
    }

    public static final class id {
        public static final int etPassword = com.mobile.ussi.R.id.etPassword;
        public static final int btOK = com.mobile.ussi.R.id.btOK;
        public static final int btExit = com.mobile.ussi.R.id.btExit;
        public static final int pagenum_edit = com.mobile.ussi.R.id.pagenum_edit;

        private id() {
        }
    }
}
