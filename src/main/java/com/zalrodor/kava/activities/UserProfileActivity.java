/*
 * Hosts the profile-area fragments in container_profile, choosing the first one from boolean
 * extras in the launching intent, and handles the Braintree flow for adding a payment method. A
 * BraintreeClientToken posted on KavaBus creates a BraintreeFragment, whose callbacks come back to
 * this activity. A created nonce is saved through AccountServices with the user's keys from
 * Utilities. onResume rebuilds the account service, requests the user's notification list, prompts
 * once to enable notifications and colors the status bar. backClick pops the fragment back stack
 * or closes the activity.
 */
package com.zalrodor.kava.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Venmo;
import com.braintreepayments.api.exceptions.BraintreeError;
import com.braintreepayments.api.exceptions.ErrorWithResponse;
import com.braintreepayments.api.interfaces.BraintreeCancelListener;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.ConfigurationListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.Configuration;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.braintreepayments.api.models.VenmoAccountNonce;
import com.braintreepayments.api.models.VenmoConfiguration;
import com.zalrodor.kava.R;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.eventbus.KavaBus;
import com.zalrodor.kava.fragments.AddBankAccountFragment;
import com.zalrodor.kava.fragments.EditProfileFragment;
import com.zalrodor.kava.fragments.PaymentMethodFragment;
import com.zalrodor.kava.fragments.ProfileViewFragment;
import com.zalrodor.kava.fragments.ReceiveFundsFragment;
import com.zalrodor.kava.fragments.WithdrawalMethodsFragment;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BraintreeClientToken;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.services.impl.AccountServiceImpl;
import com.zalrodor.kava.utils.Utilities;
import com.squareup.otto.Subscribe;

/**
 * Acts as the listener for each hosted fragment and for Braintree's configuration, nonce, cancel
 * and error callbacks, which reach it once a BraintreeFragment has been created for this activity.
 */
public class UserProfileActivity extends AppCompatActivity implements ProfileViewFragment.OnFragmentInteractionListener, EditProfileFragment.OnFragmentInteractionListener, PaymentMethodFragment.OnFragmentInteractionListener, AddBankAccountFragment.OnFragmentInteractionListener, ConfigurationListener, PaymentMethodNonceCreatedListener, BraintreeCancelListener, ReceiveFundsFragment.OnFragmentInteractionListener, WithdrawalMethodsFragment.OnFragmentInteractionListener, BraintreeErrorListener {
    private ProfileViewFragment profileViewFragment;
    private Menu menu;
    DatabaseManager databaseManager;
    PaymentMethodFragment paymentMethodFragment;
    BraintreeFragment braintree;
    /**
     * Client token from the last BraintreeClientToken event after quote and escape cleanup; null
     * until one arrives.
     */
    String myClientToken = null;
    AccountServices accountServices;
    private static final int REQUEST_CODE = 1000;
    /**
     * Set once the notification prompt has been shown, so later resumes of this instance do not
     * show it again.
     */
    Boolean showNotificationSettings = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("My Profile");
        databaseManager = new DatabaseManager(this);
        profileViewFragment = new ProfileViewFragment();
        paymentMethodFragment = new PaymentMethodFragment();
        Bundle bundle = getIntent().getExtras();
        // Fragments are added only on a fresh start, because after recreation the FragmentManager
        // restores the ones it had. The first true flag wins in this order: payment, receive
        // funds, sub-merchant, else the profile view.
        if (savedInstanceState == null && bundle != null) {
            if(bundle.getBoolean("isPaymentSelected", false)) {
                getSupportFragmentManager().beginTransaction().add(R.id.container_profile, paymentMethodFragment).commit();
            }
            else if(bundle.getBoolean("isReceiveFundsSelected", false)) {
                ReceiveFundsFragment receiveFundsFragment = new ReceiveFundsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container_profile, receiveFundsFragment).commit();
            }
            else if(bundle.getBoolean("isAddSubMerchant", false)) {
                WithdrawalMethodsFragment fragment = new WithdrawalMethodsFragment();
                // The whole launch bundle, including isAddSubMerchant, becomes the fragment's
                // arguments.
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.container_profile, fragment).commit();
            }
            else {
                getSupportFragmentManager().beginTransaction().add(R.id.container_profile, profileViewFragment).commit();
            }
        }
        else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container_profile, profileViewFragment).commit();
        }
        // Registered here and unregistered in onDestroy, so token events are received for the
        // activity's whole lifetime, even while it is paused.
        KavaBus.getInstance().register(this);
    }

    @Override
    public void onConfigurationFetched(Configuration configuration) {
        // Checks whether Venmo is enabled for the fetched configuration, and only then asks,
        // through the content resolver, whether Venmo is whitelisted.
        boolean isVenmoReady = configuration.getPayWithVenmo().isEnabled(this);
        if (isVenmoReady) {
            configuration.getPayWithVenmo().isVenmoWhitelisted(this.getContentResolver());
        }
    }

    @Subscribe
    public void btAlert(BraintreeClientToken bt) {
        myClientToken = bt.getClientToken().replace("\"", "");
        myClientToken = myClientToken.replace("\\u003d", "=");
        try {
            braintree = BraintreeFragment.newInstance(this, myClientToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Venmo.isVenmoInstalled(this)) {
            System.out.println("Venmo is installed");
            VenmoConfiguration config = new VenmoConfiguration();
            config.isEnabled(this);
        }
    }

    @Override
    protected void onDestroy() {
        KavaBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.activity_home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item != null) {
            int id = item.getItemId();
            switch (id) {
                // The action-bar up arrow, enabled in onCreate, behaves like Back.
                case android.R.id.home:
                    onBackPressed();
                    return true;
                default:
                    break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // A new service is built on every resume, and onPaymentMethodNonceCreated later uses it.
        // Notifications are fetched only when stored user keys exist.
        accountServices = new AccountServiceImpl(this, databaseManager);
        ProfileRequest request = Utilities.getUserKeys(this);
        if(request != null) {
            accountServices.getUserNotificationList(request.getServerUniqueId(), request.getClientUniqueId());
        }
        // Prompts at most once per activity instance while notifications are disabled; the dialog
        // cannot be dismissed except by its button, which opens this app's system details page.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !showNotificationSettings) {
            final android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("Please allow notifications from Kava");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Got It", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    final Intent callSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    callSettingIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    callSettingIntent.setData(Uri.parse("package:" + getPackageName()));
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    callSettingIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivityForResult(callSettingIntent, 201);
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            showNotificationSettings = true;
            alertDialog.show();
        }
        Window window = this.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and is
        // not translucent, hence these flags before the color; setStatusBarColor exists from API
        // 21.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        super.onResume();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
        String nonce = paymentMethodNonce.getNonce();
        String venmoUsername = null;
        // Only a Venmo nonce supplies a username; for any other nonce type null is sent along with
        // the nonce.
        if (paymentMethodNonce instanceof com.braintreepayments.api.models.PayPalAccountNonce) {
            com.braintreepayments.api.models.PayPalAccountNonce paypalAccountNonce = (com.braintreepayments.api.models.PayPalAccountNonce) paymentMethodNonce;
            paypalAccountNonce.getEmail();
            paypalAccountNonce.getFirstName();
            paypalAccountNonce.getLastName();
            paypalAccountNonce.getPhone();
            paypalAccountNonce.getBillingAddress();
            paypalAccountNonce.getShippingAddress();
        } else if (paymentMethodNonce instanceof VenmoAccountNonce) {
            VenmoAccountNonce venmoAccountNonce = (VenmoAccountNonce) paymentMethodNonce;
            venmoUsername = venmoAccountNonce.getUsername();
        }
        // Needs stored user keys and the accountServices built in onResume to save the nonce for
        // this user.
        ProfileRequest request = Utilities.getUserKeys(this);
        accountServices.clientCardSave(request.getServerUniqueId(), request.getClientUniqueId(), nonce, venmoUsername);
    }

    @Override
    public void onCancel(int requestCode) {
        System.out.println("braintree canceled");
    }

    @Override
    public void onError(Exception error) {
        error.printStackTrace();
        // Only field errors in a response are shown: an expirationMonth error under creditCard
        // becomes a toast, and every other error is just printed.
        if (error instanceof ErrorWithResponse) {
            ErrorWithResponse errorWithResponse = (ErrorWithResponse) error;
            BraintreeError cardErrors = ((ErrorWithResponse) error).errorFor("creditCard");
            if (cardErrors != null) {
                BraintreeError expirationDateError = cardErrors.errorFor("expirationMonth");
                if (expirationDateError != null) {
                    System.out.println(expirationDateError.getMessage());
                    Utilities.showtoast(expirationDateError.getMessage(), this);
                }
            }
        }
    }

    /**
     * Steps back one fragment when the back stack has entries; with a count of 0 it closes the
     * activity.
     */
    public void backClick() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if(count > 0) {
            getSupportFragmentManager().popBackStack();
        }
        else {
            finish();
        }
    }
}
