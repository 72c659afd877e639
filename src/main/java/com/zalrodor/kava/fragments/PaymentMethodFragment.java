/*
 * Lets the user link a card or a Venmo account to their profile through Braintree. On creation,
 * init asks AccountServices for a Braintree client token and registers on KavaBus; the token comes
 * back through btAlert, which unlocks the Venmo and card buttons and builds the BraintreeFragment
 * those flows use. The card button opens the Braintree drop-in, and onActivityResult sends the
 * returned nonce, plus any Venmo username, to clientCardSave. AccountServices reports back through
 * response, which shows a toast or fills the button labels from stored linked-account JSON. The
 * host activity must be a UserProfileActivity that also implements OnFragmentInteractionListener.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.PaymentButton;
import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.Venmo;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.google.gson.JsonParser;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.UserProfileActivity;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodFragment extends Fragment implements PaymentMethodNonceCreatedListener,
        BraintreeCancelListener,AccountServiceImpl.GetUserprofileCallback,View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    // Request code for the Braintree drop-in activity
    private static final int REQUEST_CODE = 1000;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    BraintreeFragment braintreeFragment;
    AccountServices accountServices;
    /**
     * Stays null until btAlert receives a token, so the card and Venmo buttons stay disabled until
     * then.
     */
    String myClientToken=null;
    Button saveCardBtn;
    /**
     * Keeps the button's text from the layout so response can always append the card digits to
     * this base and never to an already-suffixed label.
     */
    String saveCardLabel;
    PaymentButton paymentButton;
    Button receiveFundsBtn;
    RelativeLayout payPalBtn;
    RelativeLayout venmoBtn;
    TextView venmoPaymentUserName;

    private UserProfileActivity userProfileActivity;
    Menu menu;
    Button saveBankAccountBtn;
    /**
     * Read from the arguments in onCreate; Bundle.getBoolean gives false when the key is absent,
     * and newInstance never sets it.
     */
    Boolean isAddSubmerchant=false;


    public PaymentMethodFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PaymentMethodFragment.
     */
    public static PaymentMethodFragment newInstance(String param1, String param2) {
        // Only the two string parameters are put into the arguments; "isAddSubMerchant" must be
        // added by the caller for onCreate to see true.
        PaymentMethodFragment fragment = new PaymentMethodFragment();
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
            isAddSubmerchant=getArguments().getBoolean("isAddSubMerchant");


        }
        // Runs in onCreate, after onAttach, so getActivity() is already set here.
        init();

    }

    private void init() {
        // This cast throws ClassCastException if the host is not a UserProfileActivity, even when
        // it passes the listener check in onAttach.
        userProfileActivity = (UserProfileActivity) getActivity();

        accountServices = new AccountServiceImpl(getContext(),this);
        ProfileRequest pr = Utilities.getUserKeys(getActivity());

        // Starts the token request as soon as the fragment is created; the answer arrives later
        // through the bus subscription in btAlert.
        accountServices.getPaymentClientToken(pr.getServerUniqueId(),pr.getClientUniqueId());

        // Paired with the unregister call in onDestroy, so each instance receives bus events only
        // during its lifetime.
        KavaBus.getInstance().register(this);
        setHasOptionsMenu(true);

    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

        String nonce = paymentMethodNonce.getNonce();


    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_payment_method, container, false);
        ((UserProfileActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((UserProfileActivity)getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((UserProfileActivity)getActivity()).getSupportActionBar().setTitle("Secure Payment");
         // Finds the views and disables both buttons until a client token exists.
         initView(view);

        return view;
    }

    private void initView(View view) {

        saveCardBtn=(Button)view.findViewById(R.id.saveCardBtn);
        saveCardLabel=saveCardBtn.getText().toString();

        venmoBtn=(RelativeLayout) view.findViewById(R.id.venmoBtn);
        venmoPaymentUserName=(TextView)view.findViewById(R.id.venmoPaymentUserName);

        venmoBtn.setEnabled(false);
        venmoBtn.setClickable(false);
        // The disabled border signals that Venmo cannot start yet, because braintreeFragment is
        // still null.
        venmoBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));

        saveCardBtn.setEnabled(false);
        saveCardBtn.setClickable(false);
        saveCardBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border)) ;

        // Both buttons share this fragment as click listener; onClick chooses the action from the
        // view id.
        saveCardBtn.setOnClickListener(this);
        venmoBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {

        userProfileActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        userProfileActivity.getSupportActionBar().setHomeButtonEnabled(true);
        userProfileActivity.getSupportActionBar().setTitle("Secure Payment");

        ProfileRequest pr = Utilities.getUserKeys(userProfileActivity);
        // Runs on every resume, so the linked Venmo name is requested again each time the user
        // comes back, for example after the drop-in screen closes.
        accountServices.getVenmoPaymentUserName(pr.getClientUniqueId(),pr.getServerUniqueId());

        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Fails fast when the fragment is attached to a context that cannot receive
            // onButtonPressed events.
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
            case R.id.venmoBtn:
                startvenmo();
                break;
            case R.id.saveCardBtn:
                onBraintreeSubmit();
                break;
            default:
                break;
        }
    }

    public void startBillingAgreement() {

        PayPalRequest request = new PayPalRequest()
                .localeCode("US")
                .billingAgreementDescription("Kava Agreement");

        // Depends on braintreeFragment, which exists only after btAlert built it from a valid
        // token.
        PayPal.requestBillingAgreement(braintreeFragment, request);

    }

    public  void startvenmo() {
        Venmo.authorizeAccount(braintreeFragment);
    }

    public void onBraintreeSubmit() {

        // PayPal and Venmo are switched off here so the drop-in offers card entry only; Venmo has
        // its own button. The request carries myClientToken, which cannot be null here because the
        // card button is enabled only in btAlert.
        PaymentRequest paymentRequest = new PaymentRequest()
                .clientToken(myClientToken)
                .primaryDescription("Kava ")
                .secondaryDescription("Save Card")
                .collectDeviceData(true)
                .disablePayPal()
                .disableVenmo()
                .currencyCode("USD")
                .androidPayShippingAddressRequired(true)
                .actionBarLogo(R.drawable.kava_icon_small)
                .submitButtonText("Save")
                .submitButtonText("Save");


        // The result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(paymentRequest.getIntent(getContext()), REQUEST_CODE);
    }

    @Override
    public void response(int responseCode) {
        // Code 9 only shows a confirmation toast; it does not refresh the card label.
        if (responseCode==9){
            Utilities.showtoast(" Card successfully saved",userProfileActivity);

        }
        if (responseCode==10){
            // Code 10 updates views, so the work is posted to the UI thread, the only thread that
            // may touch Android views.
            userProfileActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Expects Constants.venmoUserNameRes to hold a JSON array and reads only
                        // its first object; an empty array or malformed text throws JSONException,
                        // which is caught below, leaving both labels unchanged.
                        JSONObject jsonObject = new JSONArray(Constants.venmoUserNameRes).getJSONObject(0);
                        JsonParser parser = new JsonParser();
                        if (jsonObject.has("venmoUser")) {
                            String venmeUserName = jsonObject.getString("venmoUser");

                            Spanned tick = Html.fromHtml("&#x2713");

                            // The username is padded and joined with a "Linked" marker and an HTML
                            // entity rendered through Html.fromHtml.
                            venmoPaymentUserName.setText(" "+venmeUserName + "  |       Linked  " + tick);

                        }

                        if (jsonObject.has("cardLastNumber")) {
                            String cardLastNumber = jsonObject.getString("cardLastNumber");

                            // Example: with a base label "Card" and cardLastNumber "1234" the
                            // button reads "Card - 1234", and a second response gives the same
                            // text rather than "Card - 1234 - 1234".
                            saveCardBtn.setText(saveCardLabel + " - " + cardLastNumber);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    // Stays null unless the returned nonce is a Venmo nonce, so card saves send a
                    // null username.
                    String venmoUsername=null;

                    // The drop-in puts the created nonce under this extra key.
                    PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra(
                            "com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");

                    if (paymentMethodNonce instanceof VenmoAccountNonce) {
                        VenmoAccountNonce venmoAccountNonce = (VenmoAccountNonce)paymentMethodNonce;
                         venmoUsername = venmoAccountNonce.getUsername();

                        Utilities.showtoast(venmoUsername, userProfileActivity);
                    }


                    String nonce = paymentMethodNonce.getNonce();
                    ProfileRequest profileRequest =Utilities.getUserKeys(userProfileActivity);

                    // Sends the one-time nonce with the user's server and client ids; the save
                    // outcome comes back through response.
                    accountServices.clientCardSave(profileRequest.getServerUniqueId(),profileRequest.getClientUniqueId(),nonce,venmoUsername);

                    break;

                case 2:
                    data.getParcelableExtra("error");
                    break;

                default:
                    break;
            }
        }



    }

    @Subscribe
    public void btAlert(BraintreeClientToken bt){

       myClientToken = bt.getClientToken().replace("\"","").replace("\\u003d", "=");
        // Buttons are enabled before the BraintreeFragment is built; the catch block below
        // re-disables only Venmo, because the card drop-in uses the token string directly.
        // Requires initView to have run, since it touches the views.
        venmoBtn.setEnabled(true);
        venmoBtn.setClickable(true);
        venmoBtn.setBackground(getResources().getDrawable(R.drawable.btn_border));

        saveCardBtn.setEnabled(true);
        saveCardBtn.setClickable(true);
        saveCardBtn.setBackground(getResources().getDrawable(R.drawable.btn_border)) ;
        try {
            // If the token is rejected, braintreeFragment stays null and the Venmo button is
            // disabled again.
            braintreeFragment = BraintreeFragment.newInstance(userProfileActivity, myClientToken);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
            venmoBtn.setEnabled(false);
            venmoBtn.setClickable(false);
            venmoBtn.setBackground(getResources().getDrawable(R.drawable.disabled_btn_border));
        }



    }
    @Override
    public void onDestroy() {
        // Stops bus delivery before destruction so btAlert is not called on a destroyed fragment.
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }
    @Override
    public void onCreateOptionsMenu( Menu menu, MenuInflater inflater ) {
        this.menu = menu;
        // Inflates the activity's shared menu and hides the done action, which this screen does
        // not use.
        getActivity().getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        menu.findItem(R.id.action_done).setVisible(false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null) {
            int id = item.getItemId();


            switch (id) {
                case android.R.id.home:
                    userProfileActivity.backClick();
                    break;
            }
        }
        // Returns true for every item, so the activity's own handlers never see menu selections
        // made while this fragment is shown; only the home button has an action.
        return true;
    }
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        /**
         * Declared for the host activity to implement; no call to it appears in this fragment.
         */
        void onConfigurationFetched(Configuration configuration);

    }


}
