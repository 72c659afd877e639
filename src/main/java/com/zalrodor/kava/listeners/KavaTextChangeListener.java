/*
 * Drives a phone-number field and four one-character code boxes from a single text-watcher class
 * attached to an EditText. For the phone field, beforeTextChanged records whether a lone hyphen is
 * being removed and in which direction. afterTextChanged then removes the neighbouring digit and
 * appends hyphens at lengths 3 and 7, giving the form ddd-ddd-dddd. onTextChanged turns the
 * continue button on or off from the current text. The isFormatting flag keeps the nested
 * callbacks caused by the watcher's own edits from formatting again.
 */
package com.zalrodor.kava.listeners;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zalrodor.kava.R;
import com.zalrodor.kava.services.AccountServices;

/**
 * Behaviour is chosen by the id of the watched view, so one class serves the phone field and each
 * code box.
 */
public class KavaTextChangeListener implements TextWatcher {

    private Context context;
    private EditText view;
    Button continueBtn;
    String totalValue;
    int keyDel;
    String phoneNum;
    /**
     * Set only for the span of afterTextChanged's own delete and append calls, so the callbacks
     * those edits trigger skip formatting.
     */
    boolean isFormatting;
    /**
     * These three fields carry the result of beforeTextChanged into the afterTextChanged call for
     * the same edit.
     */
    boolean deletingHyphen;
    int hyphenStart;
    boolean deletingBackward;
    AccountServices accountServices;


    public KavaTextChangeListener(Context context, EditText view) {
        this.context = context;
        this.view = view;
    }

    public KavaTextChangeListener(Context context, EditText view, Button continuebtn) {
        this.context = context;
        this.view = view;
        this.continueBtn = continuebtn;

        // The key listener returns false, so the delete key event is not consumed and the EditText
        // still performs the deletion.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    keyDel = 1;
                }
                return false;
            }
        });
    }

    public KavaTextChangeListener(Context context, EditText view, String totalValue,Button continuebtn) {
        this.context = context;
        this.view = view;
        this.totalValue = totalValue;
        this.continueBtn = continuebtn;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Only add or remove hyphens when phone no chanses
        if(view.getId()==R.id.phone_no) {
            if (!isFormatting) {
                // When the start and end are equal there is a caret and no range selection, which
                // the hyphen check below requires.
                int selStart = Selection.getSelectionStart(s);
                int selEnd = Selection.getSelectionEnd(s);

                // Check to see if a hyphen is being deleted or not
                if ((s.length() > 1) && (count == 1) && (after == 0)
                        && (s.charAt(start) == '-') && (selStart == selEnd)) {
                    deletingHyphen = true;
                    hyphenStart = start;

                    // Check to see whether backspace or delete was used
                    if (selStart == start + 1) {
                        deletingBackward = true;
                    } else {
                        deletingBackward = false;
                    }
                } else {
                    deletingHyphen = false;
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        int id = this.view.getId();
        String value = s.toString();
        switch (id) {
            case R.id.phone_no:
                // This runs on every edit, including the hyphen appends made by afterTextChanged,
                // so the button state always follows the final formatted text.
                if ((s.toString().length() > 0)) {
                    view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    // 12 is the full formatted length: 3 digits, a hyphen, 3 digits, a hyphen and
                    // 4 digits.
                    if (s.toString().length() == 12) {
                        continueBtn.setEnabled(true);
                        continueBtn.setClickable(true);
                        continueBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_border));
                    }else{
                        continueBtn.setEnabled(false);
                        continueBtn.setClickable(false);
                        continueBtn.setBackground(context.getResources().getDrawable(R.drawable.disabled_btn_border));
                    }
                } else {
                    // Field is empty again: show the phone icon
                    view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mobile_phone, 0, 0, 0);
                }
                break;
            case R.id.otp1:
                // The button is enabled only when all four boxes hold one character each.
                if(allOtpFilled()){
                    continueBtn.setEnabled(true);
                    continueBtn.setClickable(true);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_border));
                }else{
                    continueBtn.setEnabled(false);
                    continueBtn.setClickable(false);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
                break;
            // Each code box's case repeats the same full check, so it does not matter which box
            // changed last.
            case R.id.otp2:
                if(allOtpFilled()){
                    continueBtn.setEnabled(true);
                    continueBtn.setClickable(true);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_border));
                }else{
                    continueBtn.setEnabled(false);
                    continueBtn.setClickable(false);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
                break;
            case R.id.otp3:
                if(allOtpFilled()){
                    continueBtn.setEnabled(true);
                    continueBtn.setClickable(true);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_border));
                }else{
                    continueBtn.setEnabled(false);
                    continueBtn.setClickable(false);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
                break;
            case R.id.otp4:
                if(allOtpFilled()){
                    continueBtn.setEnabled(true);
                    continueBtn.setClickable(true);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.btn_border));
                }else{
                    continueBtn.setEnabled(false);
                    continueBtn.setClickable(false);
                    continueBtn.setBackground(context.getResources().getDrawable(R.drawable.disabled_btn_border));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Only add or remove hyphens when phone no chanses
        if(view.getId()==R.id.phone_no) {
            if (!isFormatting) {
                isFormatting = true;
                // Check to see if a hyphen is being deleted or not
                if (deletingHyphen && hyphenStart > 0) {

                    // Check to see whether backspace or delete was used
                    if (deletingBackward) {
                        // Backspace over a hyphen also removes the digit before it. For example,
                        // "555-" becomes "555" after the hyphen goes, then delete(2,3) leaves
                        // "55".
                        if (hyphenStart - 1 < text.length()) {
                            text.delete(hyphenStart - 1, hyphenStart);
                        }
                    } else // In this case the delete button was used
                    {
                        // A forward delete over a hyphen also removes the character that moved
                        // into the hyphen's old index.
                        if (hyphenStart < text.length()) {
                            text.delete(hyphenStart, hyphenStart + 1);
                        }
                    }
                }

                // A hyphen is appended only at the end, so it appears right after the 3rd and 6th
                // digits while typing forward. For example, "555" becomes "555-", and "555-123"
                // becomes "555-123-".
                if (text.length() == 3 || text.length() == 7) {
                    text.append('-');
                }
                isFormatting = false;
            }
        }

    }

    /**
     * Looks up the four boxes from the root view, not from this watcher's own view. It returns
     * false if any box is missing, is not an EditText, or holds anything other than exactly one
     * character, so an empty box fails and so does a pasted pair.
     */
    private boolean allOtpFilled() {
        View root = view.getRootView();
        int[] ids = {R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4};
        for (int otpId : ids) {
            View box = root.findViewById(otpId);
            if (!(box instanceof EditText) || ((EditText) box).getText().length() != 1) {
                return false;
            }
        }
        return true;
    }

}
