/*
 * Confirms a sale by QR code and then collects ratings. Started with a single book, it opens the
 * QR scanner at once; started with a list of pending reviews, it shows the rating fragment from
 * onResume. A matching scan calls confirmSaleFinal, and the service's answer arrives in
 * response(int), which shows pending reviews, fetches them, or reports an error. The progress
 * spinner opened on a matching scan is dismissed when reviews are shown or an error is reported.
 */
package com.zalrodor.kava.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.fragments.UserRatingFragment;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.ToBeReviewed;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;

import java.util.ArrayList;

public class ConfirmUserRating extends AppCompatActivity implements UserRatingFragment.OnFragmentInteractionListener,
        AccountServiceImpl.GetUserprofileCallback {

    Bundle bundle;
    BookOnSaleFull bookOnSaleFull = null;
    AccountServices accountServices;
    ToBeReviewed toBeReviewed = null;
    public static final String MY_PREFERENCES = "MyPrefs";
    SharedPreferences sharedPreferences;
    /**
     * Request code that ties the scanner's result to onActivityResult.
     */
    public static final int QR_CODE_SCAN = 5000;
    private UserRatingFragment userRatingFragment;
    ProgressDialog progressDialog;
    /**
     * Static, so its contents outlive this activity and are shared by every instance; a list set
     * by an earlier launch is still shown by onResume unless a new one replaces it.
     */
    public static ArrayList<ToBeReviewed> toBeReviewedArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        setContentView(R.layout.activity_confirm_user_rating);

        bundle = getIntent().getExtras();
        sharedPreferences = getSharedPreferences(MY_PREFERENCES, 0);
        if (bundle != null) {
            if (bundle.getParcelable("curBookOnSale") != null) {
                bookOnSaleFull = bundle.getParcelable("curBookOnSale");
                // A book on sale takes precedence over a review list in the same extras.
                toBeReviewed = null;
            } else if (bundle.getParcelableArrayList("curToBeReviewed") != null) {
                bookOnSaleFull = null;
                toBeReviewedArrayList = bundle.getParcelableArrayList("curToBeReviewed");
            }
        }
        accountServices = new AccountServiceImpl(ConfirmUserRating.this, ConfirmUserRating.this);
        // The scanner starts only when a book is present, which is what lets onActivityResult use
        // bookOnSaleFull without a null check.
        if (bookOnSaleFull != null) {
            Intent i = new Intent(this, QRCodeScanActivity.class);
            startActivityForResult(i, QR_CODE_SCAN);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from the scanner, putting a fresh rating
        // fragment in the container whenever reviews are pending; the entry goes on the back
        // stack, which backClick relies on.
        if (toBeReviewedArrayList != null && toBeReviewedArrayList.size() > 0) {
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("curToBeReviewed", toBeReviewedArrayList);
            userRatingFragment = new UserRatingFragment();
            userRatingFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_confirmPurchaseAndRating, userRatingFragment)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();

        }
        super.onResume();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == QR_CODE_SCAN) {
            if (resultCode == RESULT_OK) {
                String content = data.getStringExtra("content");
                String format = data.getStringExtra("format");
                // Only QR results are accepted, with format names QR_CODE or QRCODE in any case;
                // any other scan closes the screen.
                if (content != null && format != null && (format.equalsIgnoreCase("QR_CODE") || format.equalsIgnoreCase("QRCODE"))) {
                    // A mismatch reopens the scanner for another try; a match confirms the sale
                    // and shows the spinner until response arrives.
                    if (bookOnSaleFull.getQrCode().equals(content)) {
                        System.out.println("barcode matched");
                        accountServices.confirmSaleFinal(bookOnSaleFull.getBookId() + "");
                        Utilities.openProgressBar(progressDialog, ConfirmUserRating.this);
                    } else {
                        Utilities.showtoast("The QR Code scanned does not match to the book on sale,Please try again", ConfirmUserRating.this);
                        if (bookOnSaleFull != null) {
                            Intent intent = new Intent(this, QRCodeScanActivity.class);
                            startActivityForResult(intent, QR_CODE_SCAN);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(this, "invalid QR Code", Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void response(int code) {
        // Code 13 means the sale was confirmed. Pending reviews are shown at once, or else fetched
        // using the keys stored as JSON under "currentUserKeys". With no stored keys, nothing
        // further is requested. The confirmed sale is this screen's result, on which the chat
        // that opened it closes.
        if (code == 13) {
            setResult(RESULT_OK);
            if (toBeReviewedArrayList.size() > 0) {
                progressDialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putParcelable("curBookOnSale", bookOnSaleFull);
                bundle.putParcelableArrayList("curToBeReviewed", toBeReviewedArrayList);
                userRatingFragment = new UserRatingFragment();
                userRatingFragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_confirmPurchaseAndRating, userRatingFragment)
                        .commit();
            } else {
                String myActivityKeys = sharedPreferences.getString("currentUserKeys", null);
                Gson gson = new Gson();
                if (myActivityKeys != null) {
                    ProfileRequest pr = gson.fromJson(myActivityKeys, ProfileRequest.class);
                    accountServices.checkPendingRatingAndReview(pr.getClientUniqueId(), pr.getServerUniqueId());
                }
            }
        } else if (code == 15) {
            progressDialog.dismiss();
            Bundle bundle = new Bundle();
            String response = Constants.pendingRatingAndReviewList;
            JsonParser parser = new JsonParser();
            // The stored reply must be a JSON object whose PendingList array is read, element by
            // element, into ToBeReviewed objects via Gson.
            JsonObject rootObject = (JsonObject) parser.parse(response);

            JsonElement elem = rootObject.get("PendingList");

            ArrayList<ToBeReviewed> toBeReviewedList = new ArrayList<>();
            Gson gson = new Gson();
            for (JsonElement ele : elem.getAsJsonArray()) {
                ToBeReviewed toBeReviewed = gson.fromJson(ele, ToBeReviewed.class);
                toBeReviewedList.add(toBeReviewed);
            }

            bundle.putParcelable("curBookOnSale", bookOnSaleFull);
            bundle.putParcelableArrayList("curToBeReviewed", toBeReviewedList);
            userRatingFragment = new UserRatingFragment();
            userRatingFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_confirmPurchaseAndRating, userRatingFragment)
                    .commit();
        } else if (code == 16) {
            progressDialog.dismiss();
            // Reports the stored transaction response as a toast after closing the spinner.
            String err = Constants.transactionResponse;
            Utilities.showtoast("error:" + err, this);
        }

    }

    /**
     * Keeps at least one back-stack entry: with one or none, the activity finishes instead of
     * popping, since the rating fragment itself is pushed onto the stack.
     */
    public void backClick() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }

    }
}
