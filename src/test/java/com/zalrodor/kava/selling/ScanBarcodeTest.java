/*
 * Drives the barcode path of Sell a Book. scan taps Scan, answers the camera permission request
 * itself, opens the started QRCodeScanActivity, feeds its scanner view one result, and hands the
 * scanner's result back to Sell a Book. The tests then check either the confirmed title or, for a
 * QR code that holds no ISBN, the refusing toast and an empty confirm screen.
 */
package com.zalrodor.kava.selling;

import android.content.Intent;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.QRCodeScanActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.fragments.ConfirmBookFragment;
import com.zalrodor.kava.fragments.SellABookFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a book's barcode to sell it. */
public class ScanBarcodeTest extends Seller {

    /** Taps Scan on Sell a Book, allows the camera when asked, and scans the barcode. */
    static SellABookActivity scan(String contents, BarcodeFormat format) {
        SellABookActivity sell = sell(logIn(MAYA));
        awaitFragment(sell, R.id.container_sellBook, SellABookFragment.class);
        sell.findViewById(R.id.scanBarcodeBtnLayout).performClick();
        // Robolectric records the permission request instead of showing a dialog, so the test
        // reads it back to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(sell).getLastRequestedPermission();
        // The permission is granted on the application as well, so later permission checks by the
        // app pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED
        // The result goes to the activity directly, under the request code it used, as the system
        // would deliver it after the user allows.
        sell.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Sell a Book starts the scanner only after the grant, which this intent confirms.
        Intent started = shadowOf(sell).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), started.getComponent().getClassName());
        QRCodeScanActivity scanner = open(started);
        assertEquals("SCANNING BARCODE...", text(scanner, R.id.qrCode_zxing_Title_view));
        // scan must report the result as handled, and the scanner must then finish so a result
        // intent is ready.
        assertTrue(((ZBarScannerView) scanner.findViewById(R.id.QRCode_scanner)).scan(new Result(contents, format)));
        assertTrue(scanner.isFinishing());
        // receiveResult hands the scanner's result to Sell a Book under the started intent, as
        // onActivityResult would.
        shadowOf(sell).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        return sell;
    }

    @Test
    public void scannedBookIsLookedUpAndConfirmed() {
        // A 13-digit EAN13 code is looked up like an ISBN.
        SellABookActivity sell = scan("9781305585126", BarcodeFormat.EAN13);
        assertEquals("Principles of Economics", SellSearchTest.confirmedTitle(sell));
    }

    @Test
    public void aScanThatIsNoBookIsRefused() {
        SellABookActivity sell = scan("KAVA-7-0a1b2c", BarcodeFormat.QRCODE);
        // The toast is read once, without waiting, because it must already be showing when the
        // result is delivered.
        assertEquals("Not a valid scan!", ShadowToast.getTextOfLatestToast());
        // Even a refused scan leads to the confirm screen, but its title stays empty.
        awaitFragment(sell, R.id.container_sellBook, ConfirmBookFragment.class);
        assertEquals("", text(sell, R.id.bookTitleConfirm));
    }
}
