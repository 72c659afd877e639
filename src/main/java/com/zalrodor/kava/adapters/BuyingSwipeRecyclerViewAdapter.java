/*
 * Shows the books on the user's buying list as swipeable rows, with book image, price and a status
 * line. Swiping opens a bottom panel with message and confirm-purchase buttons, and swiping is
 * enabled only while the buyer status is neither "Bought" nor "Purchased". During each bind the
 * local database supplies the book's notifications and unread chat count. Those values tint the
 * row and, through chatSubscribe, drive two badges. Opening a row marks its pending notification
 * as seen and actioned, both locally and through AccountServices, then refreshes the host
 * activity's tabs and the whole list. The adapter-wide fields notifications, notification and
 * itemsMessageCount are overwritten on every bind, so they hold the values of the row bound or
 * opened most recently.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.dao.ChatMessage;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.utils.Utilities;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BuyingSwipeRecyclerViewAdapter extends RecyclerSwipeAdapter<BuyingSwipeRecyclerViewAdapter.SimpleViewHolder> {

    /**
     * Created in the constructor and used for every notification and chat-count lookup.
     */
    DatabaseManager databaseManager = null;
    /**
     * Replaced with the current row's notifications on each bind.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Set during binding to the last unactioned notification found, and reloaded by ID when a row
     * opens.
     */
    private Notification notification = null;
    Boolean sentMsg = false;
    /**
     * The current row's unread message count. The message button resets it to 0.
     */
    Integer itemsMessageCount = 0;


    ArrayList<SimpleViewHolder> viewHoldersList = new ArrayList<>();
    private ArrayList<ChatMessage> chatMessageArrayList = new ArrayList<>();
    private Context mContext;
    HomeActivity homeActivity;
    private ArrayList<BookOnSaleFull> booksList;
    AccountServices accountServices;
    ProfileRequest profileRequest;

    /**
     * The context must be a HomeActivity, because the cast below throws ClassCastException for any
     * other Context. The activity is used to start screens, show toasts and refresh tabs.
     */
    public BuyingSwipeRecyclerViewAdapter(Context context, ArrayList<BookOnSaleFull> objects, AccountServices accountServices) {
        this.mContext = context;
        this.homeActivity = (HomeActivity) context;
        this.booksList = objects;
        databaseManager = new DatabaseManager(mContext);
        this.accountServices = accountServices;
        profileRequest = Utilities.getUserKeys(homeActivity);
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.buying_recycler_swipe_layout, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final BookOnSaleFull item = booksList.get(position);
        if (item != null) {

            // The status and title set here are defaults that the buyer-status branches below may
            // replace.
            viewHolder.tvBookStatus.setText("Bought");
            viewHolder.tvBookTitle.setText(item.getBookName()); //default value

            // For example, a price of 12.5 is shown as "$12.50". The format uses the default
            // locale, so the decimal separator can differ between locales.
            String price = String.format("%.2f", item.getPrice());
            viewHolder.tvBookPrice.setText("$" + price);

            //Set book image
            if (item.getBookImgPath() != null && !item.getBookImgPath().equals("")) {
                Picasso.with(mContext).load(item.getBookImgPath()).fit().into(viewHolder.bookImage);
                viewHolder.bookImage.setAdjustViewBounds(true);
            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.bookImage);
                viewHolder.bookImage.setImageResource(R.drawable.empty_picture);
            }


            // Unactioned items get the highlight color on all three views; the status branches and
            // chatSubscribe below may change it again.
            if (!item.getIsActioned()) {
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
            } else {
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
            }

            //Set buttons
            if (!item.getBuyerStatus().equals("Bought") && !item.getBuyerStatus().equals("Purchased")) {
                if (item.getBuyerStatus().equals("Confirmed")) {

                    viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_confirmed));
                    viewHolder.tvBookTitle.setText(item.getBookName());
                    viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                }

                viewHolder.bottomWrapper.setVisibility(View.VISIBLE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);
                viewHolder.swipeLayout.setRightSwipeEnabled(true);
                viewHolder.swipeLayout.setLeftSwipeEnabled(true);
                viewHolder.swipeLayout.setBottomSwipeEnabled(true);
                viewHolder.swipeLayout.setTopSwipeEnabled(true);

            } else {
                String statusFinal = "";
                if (item.getBuyerStatus().equals("Bought")) {
                    viewHolder.tvBookStatus.setText("Bought -" + mContext.getResources().getString(R.string.book_status_text_bought_buyer));
                    viewHolder.tvBookTitle.setText(item.getBookName());
                    viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                } else {
                    statusFinal = "Bought";
                    if (item.getPercentageSaved() != null && item.getPercentageSaved() > 0) {
                        viewHolder.tvBookTitle.setText("Saved " + item.getPercentageSaved() + "%");
                    } else {
                        viewHolder.tvBookTitle.setText(item.getBookName());
                    }
                    viewHolder.tvBookStatus.setText(statusFinal);
                }
                viewHolder.bottomWrapper.setVisibility(View.GONE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.GONE);
                viewHolder.swipeLayout.setRightSwipeEnabled(false);
                viewHolder.swipeLayout.setLeftSwipeEnabled(false);
                viewHolder.swipeLayout.setBottomSwipeEnabled(false);
                viewHolder.swipeLayout.setTopSwipeEnabled(false);

            }
            // Badges are created once per holder and reused when it is recycled. chatSubscribe's
            // hiding branch calls hide without checking for null, so both badges must exist before
            // it runs.
            if (viewHolder.badgeView == null) {
                viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);

            }
            if (viewHolder.badgeViewBuyingRow == null) {
                viewHolder.badgeViewBuyingRow = new BadgeView(mContext, viewHolder.buyingArrowBtnSwipeLayout);

            }
            //Set the notification for this chat
            notifications = databaseManager.getNotificationsByBookId(item.getBookId());

            //Set the number of unread messages based on the message count in the db
            itemsMessageCount = databaseManager.getChatMessagesCountByBookId(item.getBookId());

            //checks if chat message count exists
            chatSubscribe(item, viewHolder, itemsMessageCount);
            // Reloads the book's notifications so the loop below scans the current database state.
            notifications = databaseManager.getNotificationsByBookId(item.getBookId());

            if (notifications != null && notifications.size() > 0) {

                // Each unactioned notification overwrites the item's notification ID and the
                // adapter field, so the last unactioned one in list order is what onOpen later
                // marks as actioned.
                for (Notification note : notifications) {

                    if (note.getIsActioned().equals(false)) {
                        item.setNotificationId(note.getNotificationId() + "");
                        notification = note;
                        if (note.getNotificationType().equals("SellerConfirmation")) {

                            notification = note;

                        }
                    } else {
                        if (itemsMessageCount != null && itemsMessageCount < 1) {
                        }
                    }

                }
            } else {
                // This check uses the book status, not the buyer status. It clears the tint on the
                // swipe layout and the identifier view only; the bottom panel keeps its color.
                if ((itemsMessageCount == null || itemsMessageCount < 1) && !(item.getBookStatus().equals("Bought")) && !(item.getBookStatus().equals("Confirmed"))) {
                    viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            }

            // In PullOut mode the bottom panel slides in next to the surface instead of being
            // uncovered beneath it.
            viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            //add drag edge
            viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.buying_bottom_wrapper));

            // The holder is reused for other positions, so the previous listener, which captured
            // another item, must be removed before adding this one. Otherwise listeners would pile
            // up and act on stale items.
            if (viewHolder.swipeListener != null) {
                viewHolder.swipeLayout.removeSwipeListener(viewHolder.swipeListener);
            }
            viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // The notification ID is stored as the string form of an integer, which is why
                    // it is parsed back before the lookup.
                    if (!TextUtils.isEmpty(item.getNotificationId())) {
                        Integer i = Integer.parseInt(item.getNotificationId());
                        notification = databaseManager.getNotificationsByNotificationId(i);
                        // The local record is updated before the server is informed.
                        // notifyDataSetChanged then rebinds every row so the tints and badges
                        // reflect the change.
                        if (notification != null) {
                            notification.setSeen(true);
                            notification.setIsActioned(true);
                            databaseManager.updateNotification(notification);
                            accountServices.updateUserNotification(notification);
                        }
                        homeActivity.setTabAndBadge();
                        notifyDataSetChanged();
                    }
                    //Change the arrow direction to indicate opened
                    viewHolder.swipeIndicatorArrow.setText("\u203A");
                }

                @Override
                public void onStartClose(SwipeLayout layout) {
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    viewHolder.swipeIndicatorArrow.setText("\u2039");
                }

                @Override
                public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                }

                @Override
                public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                }
            });

            viewHolder.swipeIndicatorArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow's condition is buyer status not "Bought" and book status not
                    // "Sold". This differs from the surface click below, which checks the buyer
                    // status against "Bought" and "Purchased".
                    if (!item.getBuyerStatus().equals("Bought") && !(item.getBookStatus().equals("Sold"))) {
                        viewHolder.swipeLayout.toggle();
                    }
                }
            });

            viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!item.getBuyerStatus().equals("Bought") && !item.getBuyerStatus().equals("Purchased")) {
                        viewHolder.swipeLayout.toggle();
                    }
                }
            });

            viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole item is passed as an extra so the messaging screen opens on this
                    // book. The count is then set to 0 and chatSubscribe is called, which hides
                    // both badges, before the row closes with animation.
                    Intent i = new Intent(mContext, MessagingActivity.class);
                    i.putExtra("curBookOnSale", item);
                    homeActivity.startActivity(i);
                    itemsMessageCount = 0;
                    chatSubscribe(item, viewHolder, itemsMessageCount);
                    viewHolder.swipeLayout.close(true);

                }
            });
            viewHolder.confirmPurchaseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row closes before the permission check, so it is closed whether or not
                    // the rating screen opens.
                    viewHolder.swipeLayout.close();
                    if (Utilities.checkVersionPermission(homeActivity, 15, false, false, true)) {
                        Intent intent = new Intent(mContext, ConfirmUserRating.class);
                        intent.putExtra("curBookOnSale", item);
                        homeActivity.startActivity(intent);
                    } else {
                        Utilities.showtoast("Please allow access to camera to scan the barcode", homeActivity);
                    }

                }
            });

            // Registers this row with the swipe library's item manager, which tracks the open or
            // closed state per position so recycled rows show the right state.
            mItemManger.bindView(viewHolder.itemView, position);

        }
    }

    @Override
    public int getItemCount() {
        return booksList.size();
    }

    /**
     * The same SwipeLayout ID is returned for every position; the item manager uses it to find the
     * swipe layout inside each row.
     */
    @Override
    public int getSwipeLayoutResourceId(final int position) {
        return R.id.buyingSwipe;
    }

    /**
     * A count above 0 tints all three views and shows the count on both badges. The message-button
     * badge is small with a round background; the row badge is larger with a red round background.
     * For example, a count of 3 shows "3" on each. A null count or one below 1 hides both badges,
     * so both must already exist.
     */
    public void chatSubscribe(BookOnSaleFull item, SimpleViewHolder viewHolder, Integer itemsMessageCount) {
        if (itemsMessageCount != null && itemsMessageCount > 0) {
            viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
            viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
            viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
            if (viewHolder.badgeView == null) {
                viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);

            }
            if (viewHolder.badgeViewBuyingRow == null) {
                viewHolder.badgeViewBuyingRow = new BadgeView(mContext, viewHolder.buyingArrowBtnSwipeLayout);

            }

            viewHolder.badgeView.setText(itemsMessageCount + "");
            viewHolder.badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            viewHolder.badgeView.setBackgroundResource(R.drawable.round_shape);
            viewHolder.badgeView.setTextColor(homeActivity.getResources().getColor(R.color.colorPrimary));
            viewHolder.badgeView.setTextSize(12);
            viewHolder.badgeView.setPadding(0, 0, 0, 0);
            viewHolder.badgeView.setBadgeMargin(0, 0);
            viewHolder.badgeView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.badgeView.setGravity(Gravity.CENTER);
            viewHolder.badgeView.setTop(0);
            viewHolder.badgeView.show();

            viewHolder.badgeViewBuyingRow.setText(itemsMessageCount + "");
            viewHolder.badgeViewBuyingRow.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            viewHolder.badgeViewBuyingRow.setBackgroundResource(R.drawable.round_shape_red);
            viewHolder.badgeViewBuyingRow.setTextColor(homeActivity.getResources().getColor(R.color.bt_white));
            viewHolder.badgeViewBuyingRow.setTextSize(15);
            viewHolder.badgeViewBuyingRow.setPadding(0, 0, 0, 0);
            viewHolder.badgeViewBuyingRow.setBadgeMargin(0, 2);
            viewHolder.badgeViewBuyingRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.badgeViewBuyingRow.setGravity(Gravity.CENTER);
            viewHolder.badgeViewBuyingRow.setTop(0);
            viewHolder.badgeViewBuyingRow.show();

        } else {
            if (viewHolder.badgeView != null && viewHolder.badgeView.isShown()) {
                viewHolder.badgeView.hide();
            }
            viewHolder.badgeView.hide();

            if (viewHolder.badgeViewBuyingRow != null && viewHolder.badgeViewBuyingRow.isShown()) {
                viewHolder.badgeViewBuyingRow.hide();
            }
            viewHolder.badgeViewBuyingRow.hide();


        }
    }

    // ViewHolder for this adapter
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * The root of the row's swipe behavior. The bottom wrapper is attached to it as the right
         * drag edge during binding.
         */
        SwipeLayout swipeLayout;
        ImageView bookImage;
        TextView tvBookPrice;
        TextView tvBookStatus;
        TextView tvBookTitle;
        ImageButton msgBtn;
        ImageButton confirmPurchaseBtn;
        View notificationIdentifierView;
        LinearLayout bottomWrapper;
        RelativeLayout msgBtnLayout;
        RelativeLayout buyingArrowBtnSwipeLayout;
        /**
         * Both badges stay null until the first bind creates them.
         */
        BadgeView badgeView = null;
        BadgeView badgeViewBuyingRow = null;
        TextView swipeIndicatorArrow;
        /**
         * Remembered so the next bind of this holder can remove it before adding a new one.
         */
        SwipeLayout.SwipeListener swipeListener;


        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.buyingSwipe);
            bookImage = (ImageView) itemView.findViewById(R.id.buyingBookImg);
            tvBookPrice = (TextView) itemView.findViewById(R.id.buyingBookPrice);
            tvBookStatus = (TextView) itemView.findViewById(R.id.tv_buying_book_status);
            tvBookTitle = (TextView) itemView.findViewById(R.id.tv_buying_book_title);
            confirmPurchaseBtn = (ImageButton) itemView.findViewById((R.id.confirmPurchaseBtnSwipe));
            msgBtn = (ImageButton) itemView.findViewById(R.id.btnBuyingMsgSwipe);
            notificationIdentifierView = (View) itemView.findViewById(R.id.buying_notification_identifier_view);
            bottomWrapper = (LinearLayout) itemView.findViewById(R.id.buying_bottom_wrapper);
            msgBtnLayout = (RelativeLayout) itemView.findViewById(R.id.buyingMsgBtnSwipeLayout);
            buyingArrowBtnSwipeLayout = (RelativeLayout) itemView.findViewById(R.id.buyingArrowBtnSwipeLayout);
            swipeIndicatorArrow = (TextView) itemView.findViewById(R.id.buying_swipe_indicator_arrow);

        }
    }
}
