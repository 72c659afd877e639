// Stand-in for the ZBar scanner view (camera device): a plain View; a run or test delivers a scan with scan(Result).
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ZBarScannerView extends View {

    public interface ResultHandler {

        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public ZBarScannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
    }

    public void stopCamera() {
        cameraStarted = false;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The camera reads a barcode: the device's part. Delivers result to the handler while the camera
     * runs; like the real scanner it then stops delivering until resumeCameraPreview. Returns whether
     * it was delivered.
     */
    public boolean scan(Result result) {
        ResultHandler handler = resultHandler;
        if (!cameraStarted || handler == null) {
            return false;
        }
        resultHandler = null;
        handler.handleResult(result);
        return true;
    }
}
