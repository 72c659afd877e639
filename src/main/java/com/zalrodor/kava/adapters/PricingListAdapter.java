/*
 * Shows the sale offers for a book, one row each with price, condition and seller rating, and lets
 * the user pick at most one. The chosen offer lives in the adapter's selected field. Row clicks
 * change it, switch the shared finish button between its enabled and disabled look, and then
 * rebind every row so checkboxes and backgrounds follow the new choice. Callers read the choice
 * with getSelected.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.BookOnSaleFull;

import java.util.ArrayList;
import java.util.List;

public class PricingListAdapter extends RecyclerView.Adapter<PricingListAdapter.MyViewHolder> {

    /**
     * Offers in display order; row positions index straight into this list, so it must not change
     * without notifying the adapter.
     */
    List<BookOnSaleFull> booksOnSaleList = new ArrayList<>();
    /**
     * The single chosen offer, or null when none is chosen; rows are matched to it by book id
     * rather than by object identity.
     */
    BookOnSaleFull selected = null;
    Context mContext;
    /**
     * Button owned by the hosting screen; the adapter only toggles its enabled state and
     * background as the choice changes.
     */
    Button finishBtn;

    public PricingListAdapter(List<BookOnSaleFull> booksOnSaleList, Context context, Button finishBtn) {
        this.booksOnSaleList = booksOnSaleList;
        this.mContext = context;
        this.finishBtn = finishBtn;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pricing_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BookOnSaleFull bookOnSaleFull = booksOnSaleList.get(position);

        // Two decimal places, so a price of 12.5 is shown as $12.50.
        String pr = String.format("%.2f",bookOnSaleFull.getPrice());
        holder.price_tv.setText("$" + pr);
        holder.condition_tv.setText(bookOnSaleFull.getCondition());
        // A missing, zero or negative rating is shown as a new seller, and the star is hidden.
        if(bookOnSaleFull.getSellerRating() == null || bookOnSaleFull.getSellerRating() <= 0) {
            holder.rating_tv.setText("New User");
            holder.starInPricingItem.setVisibility(View.GONE);
        } else {
            String s;
            // Whole ratings drop the decimals, so 4.0 shows as 4 while 4.5 shows as 4.50.
            if(bookOnSaleFull.getSellerRating() % 1 == 0) {
                s = "" + bookOnSaleFull.getSellerRating().intValue();
            } else {
                s = String.format("%.2f", bookOnSaleFull.getSellerRating());
            }

            if(s != null) {
                holder.rating_tv.setText(s);
            }

            // Made visible again because a recycled row may have hidden it for a new seller.
            holder.starInPricingItem.setVisibility(View.VISIBLE);
        }

        // Both branches set the checkbox and background, since recycled holders keep whatever
        // state the previous row left.
        if(selected != null && selected.getBookId() == bookOnSaleFull.getBookId()) {
            holder.selectedCheckBox.setChecked(true);
            holder.pricingListItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bordercolor));
        } else {
            holder.selectedCheckBox.setChecked(false);
            holder.price_tv.setTextColor(mContext.getResources().getColor(R.color.bt_black));
            holder.condition_tv.setTextColor(mContext.getResources().getColor(R.color.bt_black));
            holder.rating_tv.setTextColor(mContext.getResources().getColor(R.color.bt_black));
            holder.pricingListItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
    }

    public BookOnSaleFull getSelected() {
        return selected;
    }

    /**
     * Only stores the value; it neither rebinds rows nor updates the finish button, so callers
     * must handle both.
     */
    public void setSelected(BookOnSaleFull selected) {
        this.selected = selected;
    }

    @Override
    public int getItemCount() {
        return booksOnSaleList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView price_tv, condition_tv, rating_tv, starInPricingItem;
        public CheckBox selectedCheckBox;
        public LinearLayout pricingListItemLayout;

        public MyViewHolder(View view) {
            super(view);

            selectedCheckBox = (CheckBox) view.findViewById(R.id.selectedCheckBox);
            pricingListItemLayout = (LinearLayout) view.findViewById(R.id.pricingListItemLayout);
            price_tv = (TextView) view.findViewById(R.id.price_tv);
            condition_tv = (TextView) view.findViewById(R.id.condition_tv);
            rating_tv = (TextView) view.findViewById(R.id.rating_tv);
            starInPricingItem = (TextView) view.findViewById(R.id.starInPricingItem);

            // A tap toggles the choice. Tapping a different row moves the selection there, tapping
            // the selected row clears it, and tapping with nothing chosen selects that row. The
            // finish button is enabled whenever an offer ends up chosen.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // A holder that is being removed or not yet laid out has no adapter position,
                    // so the click is ignored.
                    if(pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if(selected != null && selected.getBookId() != booksOnSaleList.get(pos).getBookId()) {
                        selected = booksOnSaleList.get(pos);
                        finishBtn.setEnabled(true);
                        finishBtn.setClickable(true);
                        finishBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_border));
                        // A full rebind is needed so that the row which lost the selection also
                        // clears its checkbox and background.
                        PricingListAdapter.this.notifyDataSetChanged();
                    } else {
                        if(selected != null) {
                            // This is the same book id as the current choice, so the tap deselects
                            // it and disables the finish button.
                            selected = null;
                            finishBtn.setEnabled(false);
                            finishBtn.setClickable(false);
                            finishBtn.setBackground(mContext.getResources().getDrawable(R.drawable.disabled_btn_border));
                            PricingListAdapter.this.notifyDataSetChanged();
                        } else {
                            selected = booksOnSaleList.get(pos);
                            finishBtn.setEnabled(true);
                            finishBtn.setClickable(true);
                            finishBtn.setBackground(mContext.getResources().getDrawable(R.drawable.btn_border));
                            PricingListAdapter.this.notifyDataSetChanged();
                        }
                    }
                }
            });

        }
    }
}
