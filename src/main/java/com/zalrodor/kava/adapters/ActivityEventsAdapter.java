/*
 * Feeds a RecyclerView with activity-feed rows, each showing a person's profile image, their name,
 * a line saying which book they bought or sold, and how long ago that happened. onCreateViewHolder
 * inflates a row and MyViewHolder looks up its views once. onBindViewHolder then fills those views
 * from the list entry at the given position. The age text comes from DateUtils and is shortened by
 * setSoldDate.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrodor.kava.R;
import com.zalrodor.kava.models.ActivityEvents;

import java.util.List;

public class ActivityEventsAdapter extends RecyclerView.Adapter<ActivityEventsAdapter.MyViewHolder> {


    /**
     * Kept as the list passed in, so changes the caller makes to it show up here; getItemCount and
     * onBindViewHolder both read it.
     */
    List<ActivityEvents> activityEventsList;
    Context mContext;


    public ActivityEventsAdapter(List<ActivityEvents> activityEventsList, Context mContext) {
        this.mContext = mContext;
        this.activityEventsList = activityEventsList;
    }

    /**
     * Looks up the row's views once when it is inflated, so rebinding a recycled row needs no
     * further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public ImageView userImg;
        public TextView userNameToShow,year,person;
        public MyViewHolder(View view) {
            super(view);


            userImg = (ImageView) view.findViewById(R.id.profImg);
            userNameToShow = (TextView) view.findViewById(R.id.userNameToShow);
            year = (TextView)view.findViewById(R.id.year);
            person = (TextView)view.findViewById(R.id.person);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activities_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ActivityEvents activityEvents = activityEventsList.get(position);

        // If the image load throws OutOfMemoryError, the error is printed and caught, so the name,
        // text and date are still bound for this row.
        try {
        Glide.with(mContext).load(activityEvents.getImg()).placeholder(R.drawable.round_account).diskCacheStrategy(DiskCacheStrategy.RESULT).into(holder.userImg);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();

        }

        holder.userImg.setAdjustViewBounds(true);
        // Replaces a null description with an empty string on the model object itself, so the
        // change persists beyond this bind.
        if(activityEvents.getBookDescription() == null){
            activityEvents.setBookDescription("");
        }

        String boughtOrSold = activityEvents.getBoughtOrSold()+" "+activityEvents.getBookName();

        // The savings suffix is added only to "Bought" entries with a non-null discount other than
        // 0.0. For example, name "Algebra" with discount 12.7 gives "Bought Algebra and<b> Saved
        // 12%</b>", because intValue drops the fraction.
        if(activityEvents.getDiscount()!=null && !activityEvents.getDiscount().equals(0.0) && activityEvents.getBoughtOrSold().equals("Bought")){
            boughtOrSold = activityEvents.getBoughtOrSold()+" "+activityEvents.getBookName()+" and<b> Saved "+activityEvents.getDiscount().intValue()+"%</b>";
        }

        holder.userNameToShow.setText(activityEvents.getName());
        // Html.fromHtml turns the <b> tags into a bold span, so only the "Saved N%" part is shown
        // bold.
        holder.person.setText(Html.fromHtml(boughtOrSold), TextView.BufferType.SPANNABLE);
        // getTime() is read as epoch milliseconds and compared with now at minute resolution;
        // older times use an abbreviated month name.
        String soldDate = (String)DateUtils.getRelativeTimeSpanString(activityEvents.getTime().longValue(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH);
        holder.year.setText(setSoldDate(soldDate));

    }

    /**
     * Shortens a relative-time string by cutting at the unit word. "5 minutes ago" becomes "5 m",
     * "3 hours ago" becomes "3 h", "Yesterday" becomes "1d", and "4 days ago" becomes "4d".
     * Strings without these words, such as abbreviated dates, are returned unchanged.
     */
    public String setSoldDate(String soldAgo) {

        if(soldAgo.toLowerCase().contains("minutes")){
            soldAgo = soldAgo.substring(0, soldAgo.indexOf("minutes"))+"m";
        } else if(soldAgo.toLowerCase().contains("hours")){
            soldAgo = soldAgo.substring(0, soldAgo.indexOf("hours"))+"h";
        } else if(soldAgo.toLowerCase().contains("yesterday")){
            soldAgo = soldAgo.substring(0, soldAgo.indexOf("Yesterday"))+"1d";
        } else if(soldAgo.toLowerCase().contains("days")){
            soldAgo = soldAgo.substring(0, soldAgo.indexOf(" "))+"d";
        }
        return soldAgo;
    }

    @Override
    public int getItemCount() {
        return activityEventsList.size();
    }
}
