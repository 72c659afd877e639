/*
 * Runs a ZBar camera scanner and hands the first decoded code back to the caller. handleResult
 * puts the content and the barcode format name into "content" and "format" extras, sets RESULT_OK
 * and finishes. The camera runs only between onResume and onPause, where this activity is
 * registered as the result handler. An "isBarcodeScan" extra changes only the title and status
 * texts.
 */
package com.zalrodor.kava.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.fragments.ConfirmBookFragment;
import com.zalrodor.kava.services.AccountServices;

import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class QRCodeScanActivity extends AppCompatActivity implements View.OnClickListener, ZBarScannerView.ResultHandler {

    private ZBarScannerView mScannerView;
    private TextView titleView, bottomContentView;
    private String scanContent;
    private String scanFormat;
    ConfirmBookFragment confirmBookFragment;
    private SharedPreferences sharedPreferences = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    AccountServices accountServices;
    Bundle scanBundle;
    /**
     * When the extra is absent or there are no extras, this stays false and the default layout
     * texts remain.
     */
    private boolean barcodeScan = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);
        titleView = (TextView) findViewById(R.id.qrCode_zxing_Title_view);
        bottomContentView = (TextView) findViewById(R.id.qrCode_zxing_status_view);
        confirmBookFragment = new ConfirmBookFragment();
        sharedPreferences = this.getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        mScannerView = (ZBarScannerView) findViewById(R.id.QRCode_scanner);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle != null) {
            barcodeScan = bundle.getBoolean("isBarcodeScan");
        }

        if (barcodeScan) {
            titleView.setText("SCANNING BARCODE...");
            bottomContentView.setText(this.getApplicationContext().getString(R.string.zxing_msg_default_status));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts on each resume, so the first decoded frame
        // has a receiver.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the camera in onPause releases it while the activity is not in the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void onClick(View v) {
        // Only zxing_back_button is acted on; it finishes without setting a result, so the caller
        // receives RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.zxing_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleResult(Result scanResult) {

        String content = scanResult.getContents();
        // The format is passed back as its name string, not as the format object.
        String format = scanResult.getBarcodeFormat().getName();

        // Return the scanned content and its format to the caller
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        bundle.putString("format", format);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

        mScannerView.resumeCameraPreview(this);
    }


}
