/*
 * Scans barcodes with ZBar and looks up the result as a book ISBN. The camera starts in onResume
 * with this activity as the result handler and stops in onPause. Each scan is classed as ISBN-13,
 * ISBN-10 or invalid, and a valid one starts a search through AccountServiceImpl. The search calls
 * back into response, which saves the search string to shared preferences. On code 401 it shows
 * ConfirmBookFragment with the first book found, and on 402 it shows a not-found toast. A scan
 * with no contents shows the fragment marked as empty.
 */
package com.zalrodor.kava.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.zalrodor.kava.R;
import com.zalrodor.kava.fragments.ConfirmBookFragment;
import com.zalrodor.kava.models.SearchedBooks;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import me.dm7.barcodescanner.zbar.BarcodeFormat;
import me.dm7.barcodescanner.zbar.Result;
import me.dm7.barcodescanner.zbar.ZBarScannerView;

public class BarcodeLayoutActivity extends AppCompatActivity implements View.OnClickListener, AccountServiceImpl.BookIsbnSearchCallback, ZBarScannerView.ResultHandler {

    private ZBarScannerView barcodeView;
    /**
     * Name of the private preferences file that response writes the search strings into.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    private String scanFormat;
    private String scanContent;
    private SharedPreferences sharedPreferences = null;
    AccountServices accountServices;
    Bundle scanBundle;
    /**
     * Created in onCreate for the empty-scan case; response replaces it with a new instance for
     * each book found.
     */
    ConfirmBookFragment confirmBookFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_layout);
        confirmBookFragment = new ConfirmBookFragment();

        sharedPreferences = getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        barcodeView = (ZBarScannerView) findViewById(R.id.barcode_scanner);
    }

    public void onResume() {
        super.onResume();
        // The handler is registered before the camera starts so results reach handleResult, and
        // the camera is stopped again in onPause.
        barcodeView.setResultHandler(this);
        barcodeView.startCamera();
    }

    public void onPause() {
        super.onPause();
        barcodeView.stopCamera();
    }


    @Override
    public void onClick(View v) {
        // Only the back button id is handled, and any other view id is ignored.
        switch (v.getId()) {
            case R.id.zxing_back_button:
                finish();
                break;

        }
    }

    @Override
    public void handleResult(Result result) {
        if (result.getContents() != null) {
            String content = result.getContents();
            BarcodeFormat format = result.getBarcodeFormat();
            if (content != null && format != null) {

                Boolean isIsbn10 = false;

                // EAN-13 results are searched as 13-digit ISBNs (false), any other format with
                // exactly 10 characters counts as ISBN-10 (true), and anything else becomes null,
                // shows a toast and skips the search; for example, a 10-character CODE39 result is
                // searched as ISBN-10.
                if (format.equals(BarcodeFormat.EAN13)) {
                    isIsbn10 = false;
                } else if (content.length() == 10) {
                    isIsbn10 = true;

                } else {
                    isIsbn10 = null;
                    Toast toast = Toast.makeText(this, "Not a valid ISBN!", Toast.LENGTH_SHORT);
                    toast.show();
                }

                // A new service is made for each scan with this activity passed as the callback,
                // which is how response gets called.
                accountServices = new AccountServiceImpl(this, this);
                if (isIsbn10 != null) {
                    accountServices.searchAmazonApiIsbn(content, isIsbn10);
                }
            }
            scanFormat = format.toString();
            scanContent = content;
        } else {
            Toast toast = Toast.makeText(this, "Not a valid scan!", Toast.LENGTH_SHORT);
            toast.show();
            // The fragment receives isScanEmpty true and isBuyingFrag false, replaces the
            // sell-book container and goes on the back stack, so Back returns to the scanner.
            scanBundle = new Bundle();
            scanBundle.putBoolean("isScanEmpty", true);
            scanBundle.putBoolean("isBuyingFrag", false);

            confirmBookFragment.setArguments(scanBundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_sellBook, confirmBookFragment)
                    .addToBackStack(null)
                    .commit();

        }
        // Runs after every result, valid or not, so the next barcode can be read.
        barcodeView.resumeCameraPreview(this);
    }


    /**
     * The result is read from Constants.bookSearchString rather than from the callback arguments;
     * any code other than 401 or 402 only saves that string.
     */
    @Override
    public void response(int responseCode) {

        String searchContent;
        searchContent = Constants.bookSearchString;
        Bundle scanBundle = new Bundle();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A null search string is not written, but the editor is still applied at the end.
        if (searchContent != null) {
            editor.putString("barcodeScanResults", searchContent);

        }

        if (responseCode == 401) {

            // Only the first book parsed from the search string is passed to the fragment.
            SearchedBooks s = Utilities.getSearchedBookByAmazonTitlesList(searchContent).get(0);
            scanBundle.putParcelable("searchedBooksList", s);
            // Under 401 the same string is stored a second time, under the key searchedBooksList.
            editor.putString("searchedBooksList", searchContent);
            scanBundle.putBoolean("isScanEmpty", false);
            // A new instance is made for each found book, so its arguments belong to it alone.
            confirmBookFragment = new ConfirmBookFragment();
            confirmBookFragment.setArguments(scanBundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_sellBook, confirmBookFragment)
                    .addToBackStack(null)
                    .commit();
        } else if (responseCode == 402) {
            Utilities.showtoast("Book not found, Please try again with ISBN number or Title", this);

        }
        // apply commits the collected edits in the background, and it runs for every response
        // code.
        editor.apply();
    }
}
