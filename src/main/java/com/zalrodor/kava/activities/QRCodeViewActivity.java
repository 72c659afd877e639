/*
 * Shows a sale's QR code to the seller. onCreate takes the BookOnSaleFull extra, shows its book
 * name, and passes its QR string to getQrCodeBitmap. That method encodes the string with ZXing and
 * paints the matrix into a bitmap for the ImageView. The up arrow just finishes the screen.
 */
package com.zalrodor.kava.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrodor.kava.R;
import com.zalrodor.kava.models.BookOnSaleFull;

/**
 * Shows the seller the sale's QR code from the "curBookOnSale" extra. The buyer scans it in
 * ConfirmUserRating to confirm the hand-over.
 */
public class QRCodeViewActivity extends AppCompatActivity {
    /**
     * The requested width and height in pixels. ZXing may return a larger matrix, which is why the
     * bitmap size is read back from the matrix.
     */
    private static final int QR_CODE_SIZE = 512;
    private ImageView qrCodeImage;
    private TextView qrCodeBookName;
    private BookOnSaleFull bookOnSaleFull;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("QR Code");
        qrCodeImage = (ImageView) findViewById(R.id.qrCodeImage);
        qrCodeBookName = (TextView) findViewById(R.id.qrCodeBookName);
        Bundle bundle = getIntent().getExtras();
        // Without the extra, the screen shows an empty image and no name.
        if (bundle != null && bundle.getParcelable("curBookOnSale") != null) {
            bookOnSaleFull = bundle.getParcelable("curBookOnSale");
            qrCodeBookName.setText(bookOnSaleFull.getBookName());
            try {
                // If encoding throws, the book name is still shown and the image stays blank.
                qrCodeImage.setImageBitmap(getQrCodeBitmap(bookOnSaleFull.getQrCode()));
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the code black on white, one pixel per module of the matrix.
     */
    private Bitmap getQrCodeBitmap(String qrCode) throws WriterException {
        BitMatrix bitMatrix = new QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row. Example: with width 512, the cell at x=5, y=2 goes
                // to index 2*512+5 = 1029.
                pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals the width, because each row in the pixels array is exactly one bitmap
        // row.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
