// Stand-in for dm77's ZXingScannerView: only the members this app calls. There is no camera
// behind it: a decoded Result is handed in with handleDecodedResult.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.zxing.Result;

/**
 * Scanner view. While the camera is started and a handler is set, a handed-in Result goes to the
 * handler once; the next one is taken after resumeCameraPreview.
 */
public class ZXingScannerView extends FrameLayout {
    private ResultHandler resultHandler;
    private boolean previewing;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
    }

    /**
     * Takes results again after one was delivered, and sends them to the given handler.
     */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = true;
    }

    /**
     * Hands in a decoded code, as the camera's decoder would. Returns false when the camera is
     * stopped, no handler is set, or a result is already waiting for resumeCameraPreview.
     */
    public boolean handleDecodedResult(Result result) {
        ResultHandler handler = resultHandler;
        if (!previewing || handler == null) {
            return false;
        }
        previewing = false;
        resultHandler = null;
        handler.handleResult(result);
        return true;
    }
}
