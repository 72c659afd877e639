/*
 * Lists notifications, newest-first or otherwise in whatever order the caller's list has. Each row
 * shows its message text and its creation date relative to now. Unseen notifications get a
 * highlight background, and seen ones stay transparent. The adapter also stores the account
 * service and database manager it is given.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.services.AccountServices;

import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {
    Notification selected = null;
    Context mContext;
    List<Notification> notificationList;
    AccountServices accountServices;
    DatabaseManager databaseManager;

    /**
     * The caller's list is stored as given, so later changes to it appear after a notify call.
     */
    public NotificationListAdapter(List<Notification> activityEventsList, Context mContext,AccountServices as, DatabaseManager dbm) {
        this.mContext = mContext;
        this.notificationList = activityEventsList;
        this.accountServices = as;
        this.databaseManager = dbm;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView year;
        public TextView person;
        public LinearLayout notificationListItemLayout;

        public MyViewHolder(View view) {
            super(view);
            notificationListItemLayout = (LinearLayout) view.findViewById(R.id.notification_listItemLayout);
            year = (TextView) view.findViewById(R.id.year);
            person = (TextView) view.findViewById(R.id.person);

            // Makes the whole row transparent once, when the holder is created.
            // onBindViewHolder then colours the inner layout according to the item's seen state.
            view.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notificatons_list_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Notification notify = notificationList.get(position);

        // Both branches set a colour, because a recycled holder would otherwise keep the highlight
        // of the notification it showed before.
        if(notify.getSeen()) {
            holder.notificationListItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }else{
            holder.notificationListItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        }

        // The null message is replaced inside the Notification object itself, so that object keeps
        // the empty string after binding.
        if(notify.getMessage() == null) {
            notify.setMessage("");
        }
        holder.person.setText(notify.getMessage());

        // The creation date is treated as epoch milliseconds, and the text is reported in whole
        // days, such as "Today" or "2 days ago".
        holder.year.setText(DateUtils.getRelativeTimeSpanString(notify.getCreatedDate(), System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }
}
