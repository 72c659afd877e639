package com.zalrodor.kava.aftersale;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.activities.QRCodeScanActivity;
import com.zalrodor.kava.activities.QRCodeViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller shows the sale's QR code; the buyer scans it, which completes the sale. */
public class QrHandOverTest extends AfterSaleTest {

    /** Jordan bought Maya's listing 1 and she accepted; he may use the camera. */
    @Before
    public void confirmedSale() {
        buy(JORDAN, 1);
        answer(JORDAN, 1, "confirmed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @Test
    public void buyerScansTheSellersCode() throws Exception {
        HomeActivity home = logIn(MAYA);
        firstRow(home, R.id.listedTab, R.id.my_recycler_view).findViewById(R.id.showQRcodeBtnSwipe).performClick();
        QRCodeViewActivity code = next(home);
        Bitmap image = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        String shown = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        assertEquals(listing(1).get("qrCode").getAsString(), shown);
        logOut(home);

        ConfirmUserRating confirm = openScanner(logIn(JORDAN));
        scan(confirm, "KAVA-1-000000000000", BarcodeFormat.QRCODE);
        assertEquals("The QR Code scanned does not match to the book on sale,Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("Confirmed", status(1));
        scan(confirm, shown, BarcodeFormat.QRCODE);
        await(() -> "Sold".equals(status(1)));
        awaitShown(confirm, "Please rate: Maya");
    }

    /** The buyer confirms from the chat's menu: once the scanned code completes the sale, the chat closes. */
    @Test
    public void buyerConfirmsFromTheChat() {
        HomeActivity home = logIn(JORDAN);
        firstRow(home, R.id.allTab, R.id.my_all_recycler_view).findViewById(R.id.allBtnBuyingMsgSwipe).performClick();
        MessagingActivity chat = next(home);
        shadowOf(chat).clickMenuItem(R.id.action_barcode_confirm);
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        ConfirmUserRating confirm = open(request);
        scan(confirm, listing(1).get("qrCode").getAsString(), BarcodeFormat.QRCODE);
        awaitShown(confirm, "Please rate: Maya");
        confirm.finish();
        shadowOf(chat).receiveResult(request, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        assertTrue(chat.isFinishing());
        assertTrue(preferences().getBoolean("setMyActivity", false));
    }

    /** A barcode that is not a QR code, or leaving the scanner, closes the screen and leaves the sale open. */
    @Test
    public void onlyAQrCodeConfirms() {
        HomeActivity home = logIn(JORDAN);
        ConfirmUserRating confirm = openScanner(home);
        scan(confirm, "9781285741550", BarcodeFormat.EAN13);
        assertEquals("invalid QR Code", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());

        confirm = openScanner(home);
        shadowOf(confirm).receiveResult(scanner(confirm), Activity.RESULT_CANCELED, null);
        assertTrue(confirm.isFinishing());
        assertEquals("Confirmed", status(1));
    }

    /** Jordan's row of the purchase in Home's All tab: confirming it opens the scanner. */
    private static ConfirmUserRating openScanner(HomeActivity home) {
        firstRow(home, R.id.allTab, R.id.my_all_recycler_view).findViewById(R.id.allBuyingConfirmPurchaseBtnSwipe).performClick();
        return next(home);
    }

    /** The scanner the screen opened reads a code; its result goes back. */
    private static void scan(Activity from, String content, BarcodeFormat format) {
        Intent request = scanner(from);
        QRCodeScanActivity scanner = open(request);
        ((ZBarScannerView) scanner.findViewById(R.id.QRCode_scanner)).scan(new Result(content, format));
        shadowOf(from).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** The scanner the screen asked for (taken off both of Robolectric's lists of started screens). */
    private static Intent scanner(Activity from) {
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }
}
