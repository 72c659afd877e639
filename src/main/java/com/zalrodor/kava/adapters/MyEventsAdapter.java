/*
 * Lists the user's book activity, one row per BookOnSaleFull. Each row shows the book image, or a
 * placeholder when no path is set. It also shows an HTML-rendered sentence built from the book's
 * status, name and description. Finally it shows the listed date relative to now, with days as the
 * smallest unit.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyEventsAdapter extends RecyclerView.Adapter<MyEventsAdapter.MyViewHolder> {
    Context mContext;
    List<BookOnSaleFull> activityEventsList;

    public MyEventsAdapter(List<BookOnSaleFull> activityEventsList, Context mContext) {
        this.mContext = mContext;
        this.activityEventsList = activityEventsList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year;
        public TextView person;
        public ImageView userImg;

        public MyViewHolder(View view) {
            super(view);
            userImg = (ImageView) view.findViewById(R.id.profImg);
            year = (TextView) view.findViewById(R.id.year);
            person = (TextView) view.findViewById(R.id.person);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activities_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        BookOnSaleFull booksOnSale = activityEventsList.get(position);

        if(booksOnSale.getBookImgPath() != null && !booksOnSale.getBookImgPath().equals("")) {
            // fit() scales the image to the bounds of the ImageView.
            Picasso.with(mContext).load(booksOnSale.getBookImgPath()).fit().into(holder.userImg);
        } else {
            // Cancelling first stops a load still pending from this recycled holder's previous row
            // from later replacing the placeholder.
            Picasso.with(mContext).cancelRequest(holder.userImg);
            holder.userImg.setImageResource(R.drawable.empty_picture);
        }

        // A null description becomes an empty string, so the word "null" never appears in the
        // sentence.
        String s = "";
        if(booksOnSale.getBookDescription() != null) {
            s = booksOnSale.getBookDescription();
        }

        // For example, status "sold", name "Dune" and no description give "You sold Dune ", with a
        // trailing space.
        String txt = "You "+booksOnSale.getBookStatus()+" "+booksOnSale.getBookName()+" "+s;

        // The sentence is parsed as HTML, so markup in any of the book fields is rendered rather
        // than shown as text.
        holder.person.setText(Html.fromHtml(txt), TextView.BufferType.SPANNABLE);

        // With DAY_IN_MILLIS as the minimum resolution, the text reads in whole days (for example
        // "Yesterday" or "3 days ago") rather than in hours or minutes.
        holder.year.setText(DateUtils.getRelativeTimeSpanString(booksOnSale.getListedDate(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
    }

    @Override
    public int getItemCount() {
        return activityEventsList.size();
    }
}
