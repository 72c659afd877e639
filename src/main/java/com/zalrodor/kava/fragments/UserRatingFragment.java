/*
 * Shows a screen for rating the other party of a book sale with stars and a comment, and offers
 * sharing a promo code. The person to rate comes from either one BookOnSaleFull or a queue of
 * ToBeReviewed entries in the arguments, and bookOnSaleFull wins whenever both exist. Submitting
 * builds a RatingsAndReviews and hands it to AccountServices, whose response callback advances the
 * queue and then goes home or shows an alert. The share link asks AccountServices to save a promo
 * code, and a "PromoCodeSaved" bus event then opens a share chooser. The host must be a
 * ConfirmUserRating that also implements OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.json.models.RatingsAndReviews;
import com.zalrodor.kava.json.models.ToBeReviewed;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.ServerSettings;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.techery.properratingbar.ProperRatingBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click handler for the background, submit button and share prompt, and as the
 * GetBookPriceCallback that AccountServiceImpl reports results to through response.
 */
public class UserRatingFragment extends Fragment implements View.OnClickListener, AccountServiceImpl.GetBookPriceCallback {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private ImageView userImage;
    private ProperRatingBar ratingBar;
    private TextView buyer_seller_info;
    private Button btnSubmit;
    private OnFragmentInteractionListener mListener;
    private UserActivityFragment userActivityFragment;
    AccountServices accountServices;
    EditText reviewComment;
    private ConfirmUserRating confirmUserRating = null;
    BookOnSaleFull bookOnSaleFull = null;
    private TextView shareText;
    /**
     * Request codes for the share chooser; onActivityResult treats both the same way, and the
     * second is used only when the checked share package is installed.
     */
    public static final int RES_CODE_NORMAL_SHARE = 500;
    public static final int RES_CODE_FB_SHARE = 600;

    /**
     * Queue of people still to rate; index 0 is always the one on screen, and response removes it
     * after a result code of 1.
     */
    public ArrayList<ToBeReviewed> toBeReviewedArrayList = new ArrayList<>();

    ToBeReviewed toBeReviewed = null;
    /**
     * Reset to empty in onCreateView and set on submit, so response knows which side of the sale
     * the current user rated from.
     */
    private String userType = "";
    private Context context;

    /**
     * Stores the two strings under the param keys; the book and queue read in onCreate come from
     * the "curBookOnSale" and "curToBeReviewed" keys of whatever bundle the caller sets.
     */
    public static UserRatingFragment newInstance(String param1, String param2) {
        UserRatingFragment fragment = new UserRatingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            bookOnSaleFull = getArguments().getParcelable("curBookOnSale");
            // If the bundle lacks this key the list becomes null, which initView checks before
            // reading index 0.
            toBeReviewedArrayList = getArguments().getParcelableArrayList("curToBeReviewed");
        }
        // The cast throws ClassCastException unless the host activity is a ConfirmUserRating;
        // later code uses it for the action bar and backClick.
        confirmUserRating = (ConfirmUserRating) getActivity();
        databaseManager = new DatabaseManager(this.getContext());
        // Passing this as the callback makes response on this fragment receive the result of each
        // service call.
        accountServices = new AccountServiceImpl(this.getContext(), this);

        // Registration here is paired with unregister in onDestroy, so promoAlert receives bus
        // events for the fragment's whole lifetime, including while its view is gone.
        KavaBus.getInstance().register(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_rating, container, false);
        userType = "";
        initView(view);
        return view;
    }

    private void initView(View view) {
        userImage = (ImageView) view.findViewById(R.id.userRatingProfileImage);
        ratingBar = (ProperRatingBar) view.findViewById(R.id.ratingBar);
        buyer_seller_info = (TextView) view.findViewById(R.id.buyer_seller_info);
        btnSubmit = (Button) view.findViewById(R.id.submitRating);
        reviewComment = (EditText) view.findViewById(R.id.userReviewComments);
        shareText = (TextView) view.findViewById(R.id.prompt_share);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.root_view_user_rating);
        linearLayout.setOnClickListener(this);
        // With a queue of three entries, the first is shown now; response later promotes the
        // second and then the third.
        if (toBeReviewedArrayList != null && toBeReviewedArrayList.size() > 0) {
            toBeReviewed = toBeReviewedArrayList.get(0);
        }

        String buyerSellerMsg = "";
        if (toBeReviewed != null) {

            // The lowercase comparison lets "Seller" or "SELLER" match here, while response
            // compares userType to "Seller" exactly.
            if (toBeReviewed.getFromUserType().toLowerCase().equals("seller")) {
                String pType;
                // Only a payment type of "Direct Bank Transfer" (case ignored) gets the bank
                // label; any other value, including null, gets the other label.
                if (toBeReviewed.getPaymentType() != null && toBeReviewed.getPaymentType().equalsIgnoreCase("Direct Bank Transfer")) {
                    pType = "Bank account";
                } else {
                    pType = "Venmo";
                }
                // The price is formatted with two decimals, so a price of 12.5 is shown as $12.50.
                buyerSellerMsg = String.format("You sold this book for  $%.2f and the amount will be credited to your %s.", Float.valueOf(toBeReviewed.getPrice()), pType);
            } else {
                // Any type other than seller is treated as the buyer, and a non-cancelable dialog
                // appears before the view is returned.
                congratulationAlertMessage("Congrats on your purchase! Please rate the Seller");
                // This value is overwritten just below: "venmo_account" (case ignored) gives one
                // label and every other type gives "Credit Card".
                String pType = toBeReviewed.getPaymentType().replace("_", " ");
                if (toBeReviewed.getPaymentType().toLowerCase().equals("venmo_account"))
                    pType = "Venmo account";
                else
                    pType = "Credit Card";
                buyerSellerMsg = String.format("You bought this book for $%.2f " +
                        "and the payment was successful through your %s", Float.valueOf(toBeReviewed.getPrice()), pType + ".");
            }
        }
        buyer_seller_info.setText(buyerSellerMsg);
        String imageUrl = null;
        if (bookOnSaleFull != null) {
            // "Bought" means the current user bought the book, so the face shown is the seller's;
            // any other status shows the buyer's.
            if (bookOnSaleFull.getBookUserStatus().equals("Bought")) {
                imageUrl = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId=" + bookOnSaleFull.getSellerServerId() + "&clientId=" + bookOnSaleFull.getSellerClientId();

            } else {
                imageUrl = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId=" + bookOnSaleFull.getBuyerServerId() + "&clientId=" + bookOnSaleFull.getBuyerClientId();
            }
        } else if (toBeReviewed != null) {
            imageUrl = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId=" + toBeReviewed.getServerUniqueId() + "&clientId=" + toBeReviewed.getClientUniqueId();
        }

        // Picasso shows the placeholder while loading and fits the image to the view's size; with
        // no book and no queue entry, only the placeholder resource is set.
        if (imageUrl != null && !imageUrl.equals("")) {
            Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.profile_img).fit().into(userImage);
        } else {
            userImage.setImageResource(R.drawable.profile_img);
        }

        btnSubmit.setOnClickListener(this);
        shareText.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Disabling the up button keeps the user on the rating screen instead of navigating back
        // through the action bar.
        confirmUserRating.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        confirmUserRating.getSupportActionBar().setHomeButtonEnabled(false);
        String uName = null;
        if (bookOnSaleFull != null) {
            if (bookOnSaleFull.getBookUserStatus().equals("Bought")) {
                uName = Utilities.capitalizeFirstLetter(bookOnSaleFull.getSellerName());
            } else {
                uName = Utilities.capitalizeFirstLetter(bookOnSaleFull.getBuyerName());
            }
        } else if (toBeReviewed != null) {
            uName = Utilities.capitalizeFirstLetter(toBeReviewed.getFirstName());
        }

        // The title is left unchanged when no name is found or the name is empty.
        if (!TextUtils.isEmpty(uName)) {
            confirmUserRating.getSupportActionBar().setTitle("Please rate: " + uName);
        }
        super.onResume();
    }

    /**
     * Rebinds the screen to the next queued person; the work is posted with runOnUiThread so views
     * are touched on the main thread whatever thread calls this. The rating and comment are
     * cleared so the previous answers are not sent for the new person.
     */
    public void setToBeReviewedUserView(final ToBeReviewed toBeReviewed) {
        final String imageUrl = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId=" + toBeReviewed.getServerUniqueId() + "&clientId=" + toBeReviewed.getClientUniqueId();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imageUrl != null && !imageUrl.equals("")) {
                    Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.profile_img).fit().into(userImage);
                } else {
                    userImage.setImageResource(R.drawable.profile_img);
                }
                confirmUserRating.getSupportActionBar().setTitle("Rate " + toBeReviewed.getFirstName());
                ratingBar.setRating(0);
                reviewComment.setText("");
            }
        });
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Fails fast at attach time when the host does not implement the listener, rather than
        // later when onButtonPressed runs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The deprecated Activity overload only records the context, which showAlert uses to build its
     * dialog.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Code 1 removes the rated entry and moves to the next one; with no entry left it sets
     * toBeReviewed to null. Code 2 shows an error toast, and any other code does nothing.
     */
    @Override
    public void response(int responseCode) {
        if (responseCode == 1) {
            if (toBeReviewed != null) {
                toBeReviewedArrayList.remove(toBeReviewed);
                if (toBeReviewedArrayList.size() > 0) {
                    toBeReviewed = toBeReviewedArrayList.get(0);
                    setToBeReviewedUserView(toBeReviewed);
                } else
                    toBeReviewed = null;
            } else {
                // Reached only when no queue entry was being rated, so the flag is cleared after a
                // rating made from bookOnSaleFull.
                Constants.SHOW_MY_ACTIVITY = false;
            }
            // This runs after the queue step, so even when a next entry has just been bound, a
            // seller sees the funds alert and everyone else is sent home.
            if (userType != null) {
                if (userType.equals("Seller")) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showAlert("Funds will be disbursed to your preferred withdrawal method within 3 business days.");
                        }
                    });
                } else {
                    gotoHome();
                }
            } else
                gotoHome();
        } else if (responseCode == 2) {
            Utilities.showtoast("Something went wrong . Please try again", getActivity());
        }
    }

    @Override
    public void onClick(View v) {
        // The user keys are read on every click, including plain background taps.
        ProfileRequest pr = Utilities.getUserKeys(getActivity());
        switch (v.getId()) {
            // Tapping the root layout dismisses the soft keyboard.
            case R.id.root_view_user_rating:
                Utilities.hideKeyboard(getActivity());
                break;
            case R.id.submitRating:
                RatingsAndReviews ratingsAndReviews = new RatingsAndReviews();
                ratingsAndReviews.setComments(reviewComment.getText().toString());
                // The bar's rating becomes a float; after setToBeReviewedUserView it starts again
                // from 0.
                ratingsAndReviews.setUserRating((float) ratingBar.getRating());
                ratingsAndReviews.setFromClientUniqueId(pr.getClientUniqueId());
                ratingsAndReviews.setFromServerUniqueId(pr.getServerUniqueId());
                // The target is chosen the same way as the image: when the book was bought, the
                // seller is rated as "Buyer"; otherwise the buyer is rated as "Seller". With no
                // book and no queue entry, only the comment, rating and sender ids are set.
                if (bookOnSaleFull != null) {
                    if (bookOnSaleFull.getBookUserStatus().equals("Bought")) {
                        ratingsAndReviews.setToClientUniqueId(bookOnSaleFull.getSellerClientId());
                        ratingsAndReviews.setToServerUniqueId(bookOnSaleFull.getSellerServerId());
                        ratingsAndReviews.setFromUserType("Buyer");
                        userType = "Buyer";

                    } else {
                        ratingsAndReviews.setToClientUniqueId(bookOnSaleFull.getBuyerClientId());
                        ratingsAndReviews.setToServerUniqueId(bookOnSaleFull.getBuyerServerId());
                        ratingsAndReviews.setFromUserType("Seller");
                        userType = "Seller";
                    }
                    ratingsAndReviews.setBookOnSaleId(bookOnSaleFull.getBookId());
                } else if (toBeReviewed != null) {
                    ratingsAndReviews.setToClientUniqueId(toBeReviewed.getClientUniqueId());
                    ratingsAndReviews.setToServerUniqueId(toBeReviewed.getServerUniqueId());
                    ratingsAndReviews.setBookOnSaleId(toBeReviewed.getBookOnSaleId());
                    ratingsAndReviews.setFromUserType(toBeReviewed.getFromUserType());
                    userType = toBeReviewed.getFromUserType();
                }

                // Before saving, updateReadChatMessagesByBookId runs for the book's id, taken from
                // bookOnSaleFull first and from the queue entry only when there is no usable book
                // id.
                if (databaseManager != null) {
                    if (bookOnSaleFull != null && bookOnSaleFull.getBookId() != null) {
                        databaseManager.updateReadChatMessagesByBookId(bookOnSaleFull.getBookId());
                    } else if (toBeReviewed != null && toBeReviewed.getBookOnSaleId() != null) {
                        databaseManager.updateReadChatMessagesByBookId(toBeReviewed.getBookOnSaleId());
                    }
                }
                accountServices.saveUserRatingAndReviews(ratingsAndReviews);
                break;
            case R.id.prompt_share:
                // The promo code result comes back asynchronously as the "PromoCodeSaved" bus
                // event handled by promoAlert.
                accountServices.savePromoCode(pr.getServerUniqueId(), pr.getClientUniqueId());
                break;
        }
    }

    @Override
    public void onDestroy() {
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }


    /**
     * Otto delivers every String posted on KavaBus here; any string except "PromoCodeSaved" is
     * ignored.
     */
    @Subscribe
    public void promoAlert(String promoAlert) {
        if (promoAlert.equals("PromoCodeSaved")) {
            promoCode = Constants.promoCodeResults;
            shareTextUrl(Constants.promoCodeResults);
        }
    }

    String promoCode = null;

    /**
     * A non-null argument is copied into promoCode and the shared constant is cleared, so each
     * saved code is used only once; a null argument reuses the last stored code, and with none
     * stored nothing is shared.
     */
    private void shareTextUrl(String promoCodeResults) {
        if (promoCodeResults != null) {
            promoCode = promoCodeResults;
            Constants.promoCodeResults = null;
        }
        if (promoCode != null) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            String shareText = getResources().getString(R.string.share_text_start) +
                    " " + promoCode + " " + getResources().getString(R.string.share_text_end);
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, "Kava!");
            share.putExtra(Intent.EXTRA_HTML_TEXT, shareText);
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            // Starts as the plain share request code and changes only if a matching package is
            // found below.
            int rescode = RES_CODE_NORMAL_SHARE;
            // Lists every activity that can take this plain-text send, so the chooser's targets
            // can be checked before it opens.
            List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, 0);
            for (ResolveInfo info : matches) {
                // When a package name starts with this prefix, the text is added as a template
                // extra and copied to the clipboard with a toast asking the user to paste it, and
                // the search stops at that first match.
                if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                    share.putExtra(Intent.EXTRA_TEMPLATE, shareText);
                    Utilities.showtoast("Paste the promo code on this screen to share on Facebook", getActivity());
                    ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("FBTEXT", shareText);
                    clipboard.setPrimaryClip(clip);
                    rescode = RES_CODE_FB_SHARE;
                    break;
                }
            }

            startActivityForResult(Intent.createChooser(share, "Share Kava Promocode for up to $10 in credit!"), rescode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result except RESULT_CANCELED, for either share code, calls the host's backClick; a
        // cancelled chooser leaves the user on this screen.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case RES_CODE_NORMAL_SHARE:
                    confirmUserRating.backClick();
                    break;
                case RES_CODE_FB_SHARE:
                    confirmUserRating.backClick();
                    break;
            }
        }
    }

    /**
     * A non-cancelable dialog whose only button sends the user home, so the user cannot stay on
     * this screen after it appears.
     */
    private void showAlert(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                gotoHome();

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }

    /**
     * A dialog that can be closed only with its OK button, which just dismisses it.
     */
    public void congratulationAlertMessage(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
        builder1.setMessage(message);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });

        builder1.show();
    }

    DatabaseManager databaseManager = null;

    /**
     * Opens HomeActivity with "isLoadingAll" set to true; this fragment does not finish its host
     * activity.
     */
    private void gotoHome() {
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("isLoadingAll", true);
        startActivity(intent);
    }

    /**
     * The host must implement this, as onAttach enforces; onButtonPressed forwards a Uri to it
     * while the fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

}
