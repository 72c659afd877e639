/*
 * Reads the cart once in onCreate, lays it out when the view is built, and leaves checkout to
 * whatever app handles the cart's purchase URL. Without arguments, or without the key, the cart
 * stays null: the layout shows no items and no subtotal, and the checkout button does nothing.
 */
package com.zalrodor.kava.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.AmazonCart;
import com.zalrodor.kava.models.AmazonItem;

/**
 * Shows the Amazon cart passed as "amzCartToGo": one line per item, the subtotal, and a button
 * that opens the cart's purchase URL.
 */
public class AmazonShoppingScreenFragment extends Fragment implements View.OnClickListener {
    private AmazonCart amazonCart;
    private LinearLayout amzCartItemsLayout;
    private TextView amzCartSubtotal;
    private Button amzCheckoutBtn;

    public AmazonShoppingScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle yields a Serializable, so the stored object must be an AmazonCart or this
            // cast throws.
            amazonCart = (AmazonCart) getArguments().getSerializable("amzCartToGo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_amazon_shopping_screen, container, false);
        amzCartItemsLayout = (LinearLayout) view.findViewById(R.id.amzCartItemsLayout);
        amzCartSubtotal = (TextView) view.findViewById(R.id.amzCartSubtotal);
        amzCheckoutBtn = (Button) view.findViewById(R.id.amzCheckoutBtn);
        amzCheckoutBtn.setOnClickListener(this);
        if (amazonCart != null) {
            // A cart parsed without any CartItem has no item list.
            if (amazonCart.getCartItems() != null) {
                for (AmazonItem item : amazonCart.getCartItems()) {
                    TextView itemView = new TextView(getContext());
                    // Each row is plain text built from the item's fields; quantity 2, title Dune
                    // and total 9.98 give 2 x Dune  9.98.
                    itemView.setText(item.getItemQuantity() + " x " + item.getItemTitle() + "  " + item.getItemTotalPrice());
                    // The layout is inflated fresh each time, so rows are not duplicated when the
                    // view is rebuilt.
                    amzCartItemsLayout.addView(itemView);
                }
            }
            amzCartSubtotal.setText("Subtotal: " + amazonCart.getSubtotal());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.amzCheckoutBtn && amazonCart != null) {
            // ACTION_VIEW with the parsed URL lets the system pick a browser or other handler for
            // the cart.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(amazonCart.getPurchaseUrl())));
        }
    }
}
