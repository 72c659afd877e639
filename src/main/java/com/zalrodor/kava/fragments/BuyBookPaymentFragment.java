/*
 * Runs the payment step for one book: it shows the payment screen and starts a Braintree drop-in,
 * Venmo or PayPal flow. It then sends the resulting nonce to the account service. In onCreate,
 * init requests a client token and registers this fragment on KavaBus, and the token comes back to
 * btAlert. btAlert stores the token and builds braintreeFragment, which the Venmo and PayPal
 * methods need. onBraintreeSubmit starts the drop-in with request code 0 once the token exists,
 * and onActivityResult handles its result. The server's answer to the purchase comes back through
 * response.
 */
package com.zalrodor.kava.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.PayPal;
import com.braintreepayments.api.PaymentRequest;
import com.braintreepayments.api.Venmo;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.PayPalRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Constants;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

public class BuyBookPaymentFragment extends Fragment implements
        PaymentMethodNonceCreatedListener,
        BraintreeCancelListener,
        AccountServiceImpl.GetUserprofileCallback, View.OnClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds the fee label that initView creates and onBraintreeSubmit fills in, and myClientToken
     * stays null until btAlert runs.
     */
    Button saveCardBtn;
    String myClientToken = null;
    BraintreeFragment braintreeFragment;
    RelativeLayout payPalBtn,venmoBtn;
    AccountServices accountServices;
    BuyABookActivity buyABookActivity;
    Menu menu;
    /**
     * Comes from the "bookToBuy" parcelable argument, and every payment path reads its price, name
     * or id.
     */
    BookOnSaleFull booksOnSale;
    TextView transactionFeeView;
    Button saveBankAccountBtn;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public BuyBookPaymentFragment() {
        // Required empty public constructor
    }

    public static BuyBookPaymentFragment newInstance(String param1, String param2) {
        BuyBookPaymentFragment fragment = new BuyBookPaymentFragment();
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
            // newInstance does not put "bookToBuy" into the bundle, so whoever creates this
            // fragment must add it to the arguments. Without it booksOnSale stays null and later
            // getter calls fail.
            booksOnSale= getArguments().getParcelable("bookToBuy");
        }
        init();
    }
    private void init(){
        // The cast needs the host to be a BuyABookActivity. onCreateView, onResume and the toasts
        // use this reference for the action bar and as a Context.
        buyABookActivity = (BuyABookActivity)getActivity();
        // Passing this makes the fragment the service's GetUserprofileCallback, and that is how
        // response(int) is reached.
        accountServices = new AccountServiceImpl(getContext(),this);
        ProfileRequest pr = Utilities.getUserKeys(getActivity());
        accountServices.getPaymentClientToken(pr.getServerUniqueId(),pr.getClientUniqueId());
        // Registering on the bus lets btAlert receive the BraintreeClientToken. onDestroy undoes
        // this, so the fragment stops getting events after it is destroyed.
        KavaBus.getInstance().register(this);
        setHasOptionsMenu(true);
    }
    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

        String s = paymentMethodNonce.getNonce();
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_buy_book_payment, container, false);

        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Secure Payment");

        initView(view);
        return view;
    }

    private void initView(View view) {

        saveCardBtn    = (Button)view.findViewById(R.id.buySaveCardBtn);
        venmoBtn       = (RelativeLayout)view.findViewById(R.id.buyVenmoBtn);
        // The description layout is inflated with no parent, and the fee label is then added to
        // its container.
        View descriptionView =
                LayoutInflater.from(getContext()).inflate(R.layout.bt_payment_description, null, false);

        transactionFeeView = new TextView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout bt_description_container = (LinearLayout) descriptionView.findViewById(R.id.bt_description_container);
        // The rules place the fee label at the right edge, below the view with id
        // bt_description_amount. Its placeholder text is replaced by the fee when
        // onBraintreeSubmit runs.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW,R.id.bt_description_amount);
        transactionFeeView.setLayoutParams(params);
        transactionFeeView.setText(" Hello World ");

        bt_description_container.addView(transactionFeeView);
        venmoBtn.setOnClickListener(this);
        saveCardBtn.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // This repeats the action bar setup from onCreateView, so the title and up arrow are set
        // again on every resume.
        buyABookActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        buyABookActivity.getSupportActionBar().setHomeButtonEnabled(true);
        buyABookActivity.getSupportActionBar().setTitle("Secure Payment");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the Venmo and save-card buttons get this listener in initView. Any other id falls
        // through and does nothing.
        switch (v.getId()){
            case R.id.buyVenmoBtn : startvenmo();
                break;
            case R.id.buySaveCardBtn:onBraintreeSubmit();
                break;
        }
    }
    public void startBillingAgreement() {

        PayPalRequest request = new PayPalRequest()
                .localeCode("US")
                .billingAgreementDescription("Kava Agreement");

        // This needs braintreeFragment to have been built by btAlert.
        PayPal.requestBillingAgreement(braintreeFragment, request);
    }
    public void startpaymentPaypal(){

        // The book is posted on KavaBus before the PayPal request, so subscribers receive it
        // first. The amount string is "$" followed by the price, for example "$12.5" for a price
        // of 12.5.
        KavaBus.getInstance().post(booksOnSale);
        PayPalRequest request = new PayPalRequest("$"+booksOnSale.getPrice()).localeCode("US")
                .billingAgreementDescription(booksOnSale.getBookName());
        PayPal.requestOneTimePayment(braintreeFragment, request);
    }
    public void startvenmo(){
        // As with PayPal, the book is posted on the bus before Venmo authorization starts on
        // braintreeFragment.
        KavaBus.getInstance().post(booksOnSale);
        Venmo.authorizeAccount(braintreeFragment);
    }
    public void onBraintreeSubmit() {
        // The fee is 4% of the price, rounded to cents. For example, 25.0 * 0.04 = 1.0, shown as
        // "$1.0".
        Double transactionFee = Math.round(booksOnSale.getPrice()*0.04*100)/100.0;
        // Another example: a price of 12.99 gives 12.99 * 0.04 * 100 = 51.96, which rounds to 52
        // and then divides to 0.52, shown as "$0.52".
        transactionFeeView.setText("$" + transactionFee);

        // The token arrives on its own time through btAlert, so a tap before it arrives only
        // updates the fee label and opens nothing.
        if (myClientToken != null) {
            PaymentRequest paymentRequest = new PaymentRequest()
                    .clientToken(myClientToken)
                    .primaryDescription(booksOnSale.getBookName())
                    .secondaryDescription("4% Processing Fee                                                                     $"+transactionFee)
                    .disablePayPal()
                    .disableVenmo()
                    .collectDeviceData(true)
                    .currencyCode("USD")
                    .androidPayShippingAddressRequired(true)
                    .actionBarLogo(R.drawable.kava_icon_small)
                    .submitButtonText("Confirm")
                    .amount("$" + booksOnSale.getPrice())
                    .actionBarTitle("KAVA");
            // Request code 0 is what onActivityResult checks to pick out this drop-in's result.
            startActivityForResult(paymentRequest.getIntent(getContext()), 0);
        }
    }
    @Override
    public void response(int responseCode){
        // The check for 9 is a separate if, so the chain below still runs, but none of its
        // branches match 9.
        if(responseCode == 9)Utilities.showtoast(" Card successfully saved",buyABookActivity);
        if(responseCode == 3){
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.putExtra("setMyActivity",true);
            intent.putExtra("setMyBuyingActivity",true);
            startActivity(intent);
        }else if(responseCode == 4){
            Utilities.showtoast("Something went wrong . Please try again",getActivity());
        }else if(responseCode == 8){
            // This branch posts its dialog to the UI thread with runOnUiThread. The other branches
            // show their toasts straight from the thread that calls response.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog alertDialog = Utilities.buildDialog(getActivity(),"Transaction Failed:"+ Constants.bookAmazonPriceErrorMsg+" Please retry the search again.").create();
                    alertDialog.show();
                }
            });
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the drop-in started in onBraintreeSubmit are handled. Result codes
        // other than RESULT_OK and 2 match no case and are ignored.
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String venmoUsername = null;
                    PaymentMethodNonce paymentMethodNonce = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_PAYMENT_METHOD_NONCE");
                    // venmoUsername stays null for any nonce that is not a Venmo nonce. Both the
                    // username and the nonce string are passed to putInterestToBuyBookOnSale along
                    // with the book id and the user keys.
                    if(paymentMethodNonce instanceof VenmoAccountNonce){
                        VenmoAccountNonce venmoAccountNonce =(VenmoAccountNonce)paymentMethodNonce;
                        venmoUsername = venmoAccountNonce.getUsername();
                        Utilities.showtoast(venmoUsername,buyABookActivity);
                    }
                    String s = paymentMethodNonce.getNonce();
                    ProfileRequest profileRequest = Utilities.getUserKeys(buyABookActivity);
                    accountServices.putInterestToBuyBookOnSale(booksOnSale.getBookId(),profileRequest.getServerUniqueId(),profileRequest.getClientUniqueId(),s,false,venmoUsername);
                    break;
                case 2:
                    data.getParcelableExtra("error");
                    Utilities.showtoast("Something went wrong . Please try again",getActivity());
                    break;
            }
        }
    }
    @Subscribe
    public void btAlert(BraintreeClientToken bt){
        myClientToken =bt.getClientToken().replace("\"","").replace("\\u003d","=");
        try {
            braintreeFragment = BraintreeFragment.newInstance(buyABookActivity, myClientToken);
        } catch (InvalidArgumentException e) {
            // There was an issue with the authorization string.
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // Unregistering here matches the register call in init.
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement OnFragmentInteractionListener throws at
        // once.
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
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // Inflate the menu; this adds items to the action bar if it is present.
        getActivity().getMenuInflater().inflate(R.menu.activity_home_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns true for every item, even a null one. Only the home (up) item does
        // anything, and it calls the activity's onBackPressed.
        if (item != null) {
            int id = item.getItemId();
            switch (id) {
                case android.R.id.home:
                    getActivity().onBackPressed();
                    break;
            }
        }
        return true;
    }
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
