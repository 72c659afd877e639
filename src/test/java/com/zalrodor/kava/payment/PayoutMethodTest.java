/*
 * Walks the withdrawal screen from Home's drawer through adding a payout method. One test adds a
 * bank account for a user who has none. The other switches the MAYA account from its bank account
 * to a Venmo email. Each test taps Add, picks a method with choose, sets the birth date with
 * pickBirthDate, fills the fields and taps the shared addBankAccountBtn. It then confirms the
 * thank-you alert and waits for the screen's updated summary. The helpers wait on the views they
 * need, because the forms appear only after a click is handled.
 */
package com.zalrodor.kava.payment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.home.LoggedInTest;
import com.zalrodor.kava.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Add a payout method (ReceiveFunds -> WithdrawalMethods -> AddBankAccount -> saveSubMerchant). */
public class PayoutMethodTest extends LoggedInTest {

    /** Sam has no payout method yet. */
    @Test
    public void aBankAccountIsAddedOnceTheServerAcceptsIt() {
        Activity payout = drawer(logIn("sam.rivera@example.edu"), R.id.drawerWithdrawal);
        // Waits until the static Constants.submerchantDetails is non-null before the screen text
        // is read.
        await(() -> Constants.submerchantDetails != null);
        // The summary must offer Add and show no bank line, proving the account starts without a
        // payout method.
        await(() -> screenText(payout).contains("Where your sales money goes | Add Withdrawal Method | ") && !screenText(payout).contains("Bank"));

        payout.findViewById(R.id.addWithdrawalMethodBtn).performClick();
        choose(payout, R.id.bankMethodBtn);
        // The form arrives with the first name already filled in.
        assertEquals("Sam", ((EditText) payout.findViewById(R.id.userFirstName)).getText().toString());
        pickBirthDate(payout);
        type(payout, R.id.userFundingAccountNumber, "000987654321");
        // This routing number has 8 digits, one short, so submitting it must bring up the 9-digit
        // alert.
        type(payout, R.id.userFundingRoutingNumber, "12100035");
        payout.findViewById(R.id.addBankAccountBtn).performClick();
        awaitAlert("Routing number must be 9 digits").dismiss();

        // With all 9 digits, the same form is submitted again.
        type(payout, R.id.userFundingRoutingNumber, "121000358");
        payout.findViewById(R.id.addBankAccountBtn).performClick();
        awaitAlert("Thanks for letting us know where to send your money.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary masks the account number down to its last four digits: 000987654321 shows as
        // ****4321.
        await(() -> screenText(payout).contains("Bank account  | ****4321 | Change Withdrawal Method"));
    }

    @Test
    public void aVenmoEmailReplacesTheBankAccount() {
        Activity payout = drawer(logIn(MAYA), R.id.drawerWithdrawal);
        // MAYA starts with a bank account on file ending in 6789.
        await(() -> screenText(payout).contains("Bank account  | ****6789 | Change Withdrawal Method"));

        payout.findViewById(R.id.addWithdrawalMethodBtn).performClick();
        // The Venmo form takes an email instead of account and routing numbers but is submitted
        // with the same button.
        choose(payout, R.id.venmoMethodBtn);
        pickBirthDate(payout);
        type(payout, R.id.userFundingEmail, "maya.venmo@example.com");
        payout.findViewById(R.id.addBankAccountBtn).performClick();
        awaitAlert("Thanks for letting us know where to send your money.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> screenText(payout).contains("Venmo  | Linked  \u2713 | Change Withdrawal Method"));
        // The server's submerchant details must now hold the email, so the replacement reached the
        // server and not just the screen.
        assertTrue(post("getSubmerchantDetails", "{" + MAYA_KEYS + "}").contains("maya.venmo@example.com"));
    }

    private static void choose(Activity payout, int method) {
        // Waits for the method button, then for the form's submit button, since each appears only
        // after the previous click is handled.
        await(() -> payout.findViewById(method) != null);
        payout.findViewById(method).performClick();
        await(() -> payout.findViewById(R.id.addBankAccountBtn) != null);
    }

    /** Taps the birth date and picks 15 March 2001. */
    private static void pickBirthDate(Activity screen) {
        screen.findViewById(R.id.userdateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March; the field is then expected to read
        // 03/15/2001.
        picker.updateDate(2001, 2, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "03/15/2001".equals(((TextView) screen.findViewById(R.id.userdateOfBirth)).getText().toString()));
    }
}
