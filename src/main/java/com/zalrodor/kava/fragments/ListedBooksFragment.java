/*
 * Shows the confirmation after a book is listed for sale, displaying the BooksOnSale from its
 * arguments with its image and price, and records "listedBookFull" in shared preferences. "List
 * another" empties the back stack and shows a new SellABookFragment as the only sell screen.
 * "Share" asks the service to save a promo code. The fragment is registered on KavaBus from
 * onCreate to onDestroy, so a "PromoCodeSaved" post reaches promoAlert, which builds a share
 * intent carrying the code from Constants. A share that returns anything but canceled finishes the
 * host activity, and the close menu item opens HomeActivity with tab flags set in Constants.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bolts.AppLinks;

import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BooksOnSale;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link ListedBooksFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ListedBooksFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ListedBooksFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private OnFragmentInteractionListener mListener;

    SellABookActivity sellABookActivity;
    ImageView bookImageListing;
    /**
     * Request codes for the share chooser; onActivityResult handles both of them the same way.
     */
    public static final int RES_CODE_NORMAL_SHARE = 500;
    public static final int RES_CODE_FB_SHARE = 600;
    /**
     * Read from the "bookOnSale" argument, and initView uses it without a null check, so the
     * arguments must carry it.
     */
    BooksOnSale booksOnSale;
    TextView bookPriceText;
    public Menu menu = null;
    AccountServices accountServices;
    private Button listAnotherBookBtn;
    private Button shareAbtKava;
    private TextView prompt_congrats;
    /**
     * Name of the private preferences file where the "listedBookFull" flag is written.
     */
    public static final String MY_PREFERENCES = "MyPrefs";
    private SharedPreferences sharedPreferences = null;
    SellABookFragment sellABookFragment;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;
    /**
     * Keeps the last promo code received, so shareTextUrl can still share it after the static copy
     * has been cleared.
     */
    String promoCode = null;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ListedBooksFragment.
     */
    public static ListedBooksFragment newInstance(String param1, String param2) {
        ListedBooksFragment fragment = new ListedBooksFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ListedBooksFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            // The new object is replaced at once by the parcel, and getParcelable returns null if
            // the key is missing.
            booksOnSale = new BooksOnSale();
            booksOnSale = getArguments().getParcelable("bookOnSale");
        }
        // Runs even when there are no arguments, so the bus registration and the service always
        // exist.
        init();
    }

    private void init() {
        sellABookActivity = (SellABookActivity) getActivity();
        sharedPreferences=getActivity().getSharedPreferences(MY_PREFERENCES, Context.MODE_PRIVATE);
        sellABookFragment = new SellABookFragment();
        setHasOptionsMenu(true);
        // Paired with the unregister in onDestroy, so promoAlert fires only during this fragment's
        // lifetime.
        KavaBus.getInstance().register(this);
        // Created with only a context; this fragment reacts to a saved promo code in promoAlert
        // instead of through a callback.
        accountServices = new AccountServiceImpl(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating through a cloned inflater makes the layout's views use ListingTheme instead of
        // the activity theme.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.ListingTheme);
        // Inflate the layout for this fragment
        View view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_listed_books, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // These turn the up arrow on, but onResume runs later and turns it off again for this
        // screen.
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        sellABookActivity.getSupportActionBar().setTitle("");

        bookImageListing = (ImageView) view.findViewById(R.id.bookImageListing);
        listAnotherBookBtn = (Button) view.findViewById(R.id.listAnotherBookBtn);
        shareAbtKava = (Button) view.findViewById(R.id.shareAbtKava);
        bookPriceText = (TextView) view.findViewById(R.id.book_price_text);
        listAnotherBookBtn.setOnClickListener(this);
        shareAbtKava.setOnClickListener(this);

        String promptCongrats = "Congratulations! Your book has been listed.";
        SpannableString ss = new SpannableString(promptCongrats);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The span covers "listed" only, indices 36 to 42 of the text. Its onClick is empty and
        // its underline is removed, so it looks like plain text.
        ss.setSpan(clickableSpan, promptCongrats.indexOf("listed"), promptCongrats.lastIndexOf("."), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        prompt_congrats = (TextView) view.findViewById(R.id.prompt_congrats);
        prompt_congrats.setText(ss);
        // LinkMovementMethod is needed for a ClickableSpan to get touches, and the transparent
        // highlight hides the press colour.
        prompt_congrats.setMovementMethod(LinkMovementMethod.getInstance());
        prompt_congrats.setHighlightColor(Color.TRANSPARENT);

        // Picasso shows the placeholder until the image at the book's path loads, and fit() scales
        // it to the view.
        Picasso
                .with(sellABookActivity)
                .load(booksOnSale.getBookImgPath())
                .placeholder(R.drawable.empty_picture).fit()
                .into(bookImageListing);
        bookImageListing.setAdjustViewBounds(true);
        // Formats to two decimals in the default locale, so a price of 12.5 shows as "$12.50".
        String s = String.format("%.2f", booksOnSale.getPrice());
        bookPriceText.setText("$" + s);
        // Written each time the view is created, using apply() so the write does not block the UI
        // thread.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("listedBookFull",true);
        editor.apply();
    }

    protected void onBackBtnPressed() {
    }

    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onResume() {
        // Hides the up arrow while this screen is showing, so the close menu item is the way out.
        sellABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        sellABookActivity.getSupportActionBar().setHomeButtonEnabled(false);
        sellABookActivity.getSupportActionBar().setTitle("");
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails with a RuntimeException unless the host implements the listener.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listAnotherBookBtn:
                sellABookActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_green_back_button);
                // popBackStack is asynchronous and each call queues one pop, so count calls empty
                // the whole stack.
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                for(int i = 0; i < count; ++i) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                // The replace is not added to the back stack, so the new sell screen becomes the
                // root.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_sellBook, sellABookFragment).commit();
                break;
            case R.id.shareAbtKava:
                ProfileRequest pr = Utilities.getUserKeys(getActivity());
                // Only asks for a code to be saved; the share itself starts when the bus delivers
                // "PromoCodeSaved".
                accountServices.savePromoCode(pr.getServerUniqueId(), pr.getClientUniqueId());
                break;
        }
    }

    private void shareTextUrl(String promoCodeResults) {
        // A new code overwrites promoCode and clears the static copy; with a null argument the
        // last stored code is shared again.
        if(promoCodeResults != null) {
            promoCode = promoCodeResults;
            Constants.promoCodeResults = null;
        }
        if(promoCode != null) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.fb_share_img);
            // insertImage writes the bitmap to the media store and returns its URI string, or
            // null, in which case the share has no attachment.
            String imagePath = MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bm, "kavaShare", "shareImage");
            if (imagePath != null) {
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagePath));
            }
            share.setType("*/*");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            String shareText = getResources().getString(R.string.share_text_start) + " " + promoCode + " " + getResources().getString(R.string.share_text_end);
            String link = "<a href=\"http://play.google.com/store/apps/details?id=com.zalrodor.kava\">http://play.google.com/store/apps/details?id=com.zalrodor.kava</a>";
            // If the activity was opened through an app link, its target URL replaces the store
            // link in the plain text extra.
            Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(sellABookActivity, getActivity().getIntent());
            share.putExtra(Intent.EXTRA_SUBJECT, "Kava!");
            // The HTML extra gets the raw anchor markup, while EXTRA_TEXT gets the text rendered
            // by Html.fromHtml.
            share.putExtra(Intent.EXTRA_HTML_TEXT, shareText + "\n" + Uri.parse(link));
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText + "\n" + (targetUrl != null ? targetUrl.toString() : Uri.parse(link))));
            int rescode = RES_CODE_NORMAL_SHARE;
            List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(share, 0);
            // The first installed handler whose package name starts with the checked prefix gets
            // the text on the clipboard and a toast, and switches the request code.
            for (ResolveInfo info : matches) {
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
            // Started for a result so onActivityResult can finish the activity once the user has
            // shared.
            startActivityForResult(Intent.createChooser(share, "Share Kava Promocode for up to $10 in credit!"), rescode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Uses the activity's menu layout but shows only the close button for this screen.
        this.menu = menu;
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        menu.findItem(R.id.action_close_button).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();
            switch (id){
                case R.id.action_close_button:
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    intent.putExtra("setMyActivity", true);
                    intent.putExtra("setMyListedActivity",false);
                    // Static flags are set before starting HomeActivity, which reads them to
                    // choose its tab.
                    Constants.SHOW_LISTED = false;
                    Constants.SHOW_BUYING = false;
                    Constants.SHOW_ALL_TAB = true;
                    startActivity(intent);
                    break;
            }
        }
        // Returns true for every item, so no item reaches the default handling.
        return true;
    }
    private void backPressed(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onDestroy() {
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    /** All Event bus codes begin here **/
    @Subscribe
    public void promoAlert(String promoAlert) {
        // Any other String posted on the bus is ignored here.
        if(promoAlert.equals("PromoCodeSaved")) {
            promoCode = Constants.promoCodeResults;
            shareTextUrl(Constants.promoCodeResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For both request codes, any result other than canceled finishes the host activity, while
        // a cancel keeps the user on this screen.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case RES_CODE_NORMAL_SHARE:
                    getActivity().finish();
                    break;
                case RES_CODE_FB_SHARE:
                    getActivity().finish();
                    break;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
