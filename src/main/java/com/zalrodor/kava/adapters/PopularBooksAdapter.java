/*
 * Shows recent books, each with an image and a short status or price label that depends on whether
 * the entry's user type is "Seller" or "Buyer". Images load through Glide. An image value of
 * "dummy" leaves the row blank. Tapping a Seller book that is not yet listed opens
 * SellABookActivity, and tapping a Buyer book not yet bought opens BuyABookActivity; each intent
 * carries the book and sets a shared static flag. Every tap on an entry with a user type rebinds
 * all rows, whether or not a screen opens.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.BuyABookActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.models.RecentBooks;
import com.zalrodor.kava.utils.Constants;

import java.util.List;

public class PopularBooksAdapter extends RecyclerView.Adapter<PopularBooksAdapter.MyViewHolder> {
    Context mContext;
    private List<RecentBooks> recentBooksList;
    /**
     * Holds the last tapped book. It is written by the click handler and shared by every holder.
     */
    RecentBooks selected;

    public PopularBooksAdapter(List<RecentBooks> recentBooksList, Context mContext) {
        this.mContext = mContext;
        this.recentBooksList = recentBooksList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView price;
        ImageView bookImg;

        public MyViewHolder(View view) {
            super(view);
            bookImg = (ImageView) view.findViewById(R.id.bookImg);
            price = (TextView) view.findViewById(R.id.price);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns early on NO_POSITION (-1), which occurs during a pending data
                    // change, so that get(-1) is never called.
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    selected = recentBooksList.get(pos);

                    Intent intent = null;
                    // When the user type is null, nothing happens: no screen opens and no rebind
                    // occurs.
                    if (selected != null && selected.getUserType() != null) {
                        if (selected.getUserType().equals("Seller")) {
                            // A Seller book that is already listed leaves intent null, so no
                            // activity starts, but the rows are still rebound below.
                            if (!selected.getIslisted()) {
                                intent = new Intent(mContext, SellABookActivity.class);
                                // putExtra accepts an object only when it is Serializable or
                                // Parcelable, so RecentBooks must be one of these for this call to
                                // compile.
                                intent.putExtra("sellRecentBook", selected);
                                intent.putExtra("isRecentBookSale", true);
                                // This static flag is set in addition to the intent extra, and the
                                // shown code does not reset it.
                                Constants.isRecentBookSale = true;
                            }
                        } else if (selected.getUserType().equals("Buyer")) {
                            if (!selected.getIsbought()) {
                                intent = new Intent(mContext, BuyABookActivity.class);
                                intent.putExtra("sellRecentBook", selected);
                                intent.putExtra("isRecentBookSale", true);
                                Constants.isRecentBookSale = true;
                            }
                        }

                        // The intent stays null for any user type other than "Seller" or "Buyer",
                        // and for books that are already listed or already bought.
                        if (intent != null)
                            mContext.startActivity(intent);

                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.populer_books_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        RecentBooks recentBooks = recentBooksList.get(position);
        // A book whose image is "dummy" shows no image and no price label.
        if (recentBooks.getImg() == null || (recentBooks.getImg() != null && !recentBooks.getImg().equals("dummy"))) {
            // A null or empty image value shows the local placeholder directly, without starting a
            // Glide request.
            if (recentBooks.getImg() == null ||  recentBooks.getImg().equals("")) {
                holder.bookImg.setImageResource(R.drawable.empty_picture);
            } else {
                if (holder.bookImg != null) {
                    try {
                        // The placeholder shows while the image loads. DiskCacheStrategy.RESULT
                        // caches the resized image rather than the source.
                        Glide.with(mContext).load(recentBooks.getImg())
                                .placeholder(R.drawable.empty_picture)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.bookImg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                }
            }

            // A null user type shows no label, as the click handler also checks for null first.
            if ("Buyer".equals(recentBooks.getUserType())) {
                if (recentBooks.getIsbought()) {
                    holder.price.setText("Bought");
                } else {
                    // The price must be non-null and positive; otherwise the label is blanked.
                    // String.format uses the default locale, so 12.5 becomes "$12.50" in English
                    // but may use a comma elsewhere.
                    if (recentBooks.getUsedLowestPrice() != null && recentBooks.getUsedLowestPrice() > 0) {
                        String p = String.format("%.2f", recentBooks.getUsedLowestPrice());

                        holder.price.setText("$" + p);
                    } else {
                        holder.price.setText("");
                    }
                }
            } else if ("Seller".equals(recentBooks.getUserType())) {
                if (recentBooks.getIslisted()) {
                    holder.price.setText("Listed");
                } else {
                    // A buy-back price of zero or less leaves the label empty. For example, 7
                    // shows as "$7.00".
                    if (recentBooks.getBuyBackPrice() > 0) {
                        String p = String.format("%.2f", recentBooks.getBuyBackPrice());

                        holder.price.setText("$" + p);
                    } else {
                        holder.price.setText("");
                    }
                }
            } else {
                // Any user type other than "Buyer" or "Seller", including null, gets an empty
                // label.
                holder.price.setText("");
            }
        } else {
            if (holder.bookImg != null) {
                // Clearing the Glide request stops an image still loading for this recycled view's
                // previous row from appearing on the blank row.
                Glide.clear(holder.bookImg);
                holder.bookImg.setImageDrawable(null);
            }
            holder.price.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return recentBooksList.size();
    }
}
