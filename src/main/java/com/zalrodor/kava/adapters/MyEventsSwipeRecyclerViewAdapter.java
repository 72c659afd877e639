/*
 * Shows a list of BookOnSaleFull entries as swipeable rows inside HomeActivity. Each row's colors,
 * status text, badges and revealed button panel depend on the entry's user status (Sold or Bought)
 * and on its seller or buyer status. onBindViewHolder reads unread chat-message counts and
 * notifications for the book from DatabaseManager, passes badge drawing to chatSubscribe and panel
 * choice to changeWrapperLayouts, which continues into changeSwipeLayouts for sold entries. Button
 * listeners attached on every bind open other activities, mark the entry's pending notification as
 * seen and actioned both locally and through AccountServices, and send "confirmed" or "cancelled"
 * decisions through confirmInterestToSellBook. The fields notification, notificationId,
 * itemsMessageCount, selectedId and selectedCancelText are shared by every row and dialog, so
 * handlers reload or reset them before use.
 */
package com.zalrodor.kava.adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.chatsdk.core.dao.User;
import co.chatsdk.core.session.NM;
import co.chatsdk.core.session.StorageManager;
import co.chatsdk.core.types.ConnectionType;
import co.chatsdk.firebase.FirebasePaths;
import co.chatsdk.ui.utils.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.ConfirmUserRating;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.activities.QRCodeViewActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.hyphenate.Utils;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.utils.ServerSettings;
import com.zalrodor.kava.utils.Utilities;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;

/**
 * Extends the swipe library's RecyclerSwipeAdapter, whose inherited item manager (mItemManger)
 * tracks which rows are open and is used on bind and on delete.
 */
public class MyEventsSwipeRecyclerViewAdapter extends RecyclerSwipeAdapter<MyEventsSwipeRecyclerViewAdapter.SimpleViewHolder>{
    private Context mContext;
    /**
     * Cast from the constructor's context, so the adapter can only be built with a HomeActivity;
     * any other Context throws ClassCastException in the constructor.
     */
    HomeActivity homeActivity;
    /**
     * Created once in the constructor and used on every bind and click to read message counts and
     * notifications, and to update or delete them, by book or notification id.
     */
    DatabaseManager databaseManager = null;
    /**
     * The caller's list is stored as given, not copied. The delete handler removes from it
     * directly and getItemCount reads its size, so both sides see the same contents.
     */
    private ArrayList<BookOnSaleFull> bookList;
    /**
     * Replaced on every bind with the notifications for the row being bound, so it only ever holds
     * the list of the last bound row.
     */
    private ArrayList<Notification> notifications = new ArrayList<>();
    /**
     * Shared slot for the notification being handled. Bind sets it to the last pending
     * notification it meets, and every swipe-open and button handler reloads it by id before
     * marking it seen and actioned.
     */
    private Notification notification = null;
    int colorDisabled, colorEnabled;
    AccountServices accountServices;
    private User currentUser;
    private User toUser;
    /**
     * State of the cancel-reason dialog. selectedId is the last checked radio id, with -1 meaning
     * none, so the previous choice can be recolored. selectedCancelText is that option's label and
     * must be non-empty before submit is accepted.
     */
    int selectedId = -1;
    RadioButton prevRadioButton;
    RadioButton currentRadioButton;
    String selectedCancelText = null;
    /**
     * Blocks a second chat-thread creation while one is still running; doFinally clears it whether
     * creation succeeds or fails.
     */
    private boolean startingChat = false;
    ProfileRequest profileRequest;
    /**
     * Notification id sent with a confirm request. Each confirm click resets it to 0 and fills it
     * in only when the stored notification is found.
     */
    int notificationId = 0;
    /**
     * Unread chat-message count of the most recently bound row. The message buttons set it to 0
     * after opening the chat screen.
     */
    Integer itemsMessageCount = 0;

    /**
     * Reads both colors and the user keys once at construction; every later bind and click reuses
     * the single DatabaseManager created here.
     */
    public MyEventsSwipeRecyclerViewAdapter(Context context, ArrayList<BookOnSaleFull> objects, AccountServices accountServices) {
        this.mContext = context;
        this.homeActivity = (HomeActivity)context;
        this.bookList = objects;
        this.databaseManager = new DatabaseManager(mContext);
        this.accountServices = accountServices;
        colorDisabled = mContext.getResources().getColor(R.color.menu);
        colorEnabled = mContext.getResources().getColor(R.color.transparent);
        profileRequest = Utilities.getUserKeys(homeActivity);
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_tab_swipe_layout, parent, false);
        SimpleViewHolder sitePreferenceViewHolder = new SimpleViewHolder(v);
        return sitePreferenceViewHolder;
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final BookOnSaleFull full = bookList.get(position);
        if (full != null) {
            viewHolder.tvBookStatus.setText(full.getSellerStatus());
            viewHolder.tvBookTitle.setText(full.getBookName());

            // Formats with two decimals in the default locale; for example a price of 12.5 becomes
            // "12.50" and the label reads "$12.50".
            String booksAmountOnSale = String.format("%.2f", full.getPrice());

            viewHolder.tvBookPrice.setText("$" + booksAmountOnSale);
            // A non-empty path loads through Picasso, scaled to fit the view. Otherwise any
            // pending load on this recycled view is cancelled first, so a late image for an
            // earlier book cannot replace the placeholder.
            if (full.getBookImgPath() != null && !full.getBookImgPath().equals("")) {
                Picasso.with(mContext).load(full.getBookImgPath()).fit().into(viewHolder.bookImage);
                viewHolder.bookImage.setAdjustViewBounds(true);

            } else {
                Picasso.with(mContext).cancelRequest(viewHolder.bookImage);
                viewHolder.bookImage.setImageResource(R.drawable.empty_picture);
            }

            // Number of stored chat messages for this book. It drives the badge counts in
            // chatSubscribe and, further down, decides whether the highlight is cleared.
            itemsMessageCount = databaseManager.
                    getChatMessagesCountByBookId((full.getBookId()));

            // Bought entries anchor the small badge on the buying message button and other entries
            // anchor it on the selling one. Badges are created only when the holder has none, so a
            // holder keeps the anchor it got on its first bind.
            if (full.getBookUserStatus() != null) {
                if (full.getBookUserStatus().equals("Bought")) {
                    if (viewHolder.badgeView == null) {
                        viewHolder.badgeView = new BadgeView(mContext, viewHolder.buyingMsgBtnLayout);
                    }

                    if (viewHolder.badgeViewAllRow == null) {
                        viewHolder.badgeViewAllRow = new BadgeView(mContext, viewHolder.allArrowBtnSwipeLayout);
                    }

                    chatSubscribe(full, viewHolder, itemsMessageCount);

                    // A buyer status of Bought or Purchased locks the row by hiding the arrow and
                    // disabling all four drag edges. The else branch turns them back on, because a
                    // recycled holder may still carry a lock from another book.
                    if (full.getBuyerStatus().equals("Bought") || full.getBuyerStatus().equals("Purchased")) {
                        viewHolder.swipeIndicatorArrow.setVisibility(View.GONE);
                        viewHolder.swipeLayout.setRightSwipeEnabled(false);
                        viewHolder.swipeLayout.setLeftSwipeEnabled(false);
                        viewHolder.swipeLayout.setBottomSwipeEnabled(false);
                        viewHolder.swipeLayout.setTopSwipeEnabled(false);

                        if (full.getBuyerStatus().equals("Bought")) {
                            // The Bought buyer status prefixes the resource text with "Bought -"
                            // and applies the highlight color to all four backgrounds.
                            viewHolder.tvBookStatus.setText("Bought -" + mContext.getResources().getString(R.string.book_status_text_bought_buyer));
                            viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                            viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                            viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                            viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                        } else {
                            // Purchased shows the savings in the title when positive, so 25 gives
                            // "Saved 25%". A null or zero value keeps the book name, and the
                            // status text reads Bought.
                            String statusFinal = "Bought";

                            if (full.getPercentageSaved() != null && full.getPercentageSaved() > 0) {
                                viewHolder.tvBookTitle.setText("Saved " + full.getPercentageSaved() + "%");
                            } else {
                                viewHolder.tvBookTitle.setText(full.getBookName());
                            }
                            viewHolder.tvBookStatus.setText(statusFinal);

                            viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        }
                    } else {
                        // Any other buyer status shows the confirmed text and the highlight, and
                        // re-enables every swipe edge.
                        viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_confirmed));
                        viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                        viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                        viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                        viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                        viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);
                        viewHolder.swipeLayout.setRightSwipeEnabled(true);
                        viewHolder.swipeLayout.setLeftSwipeEnabled(true);
                        viewHolder.swipeLayout.setBottomSwipeEnabled(true);
                        viewHolder.swipeLayout.setTopSwipeEnabled(true);
                    }
                } else {
                    if (viewHolder.badgeView == null) {
                        viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);
                    }

                    if (viewHolder.badgeViewAllRow == null) {
                        viewHolder.badgeViewAllRow = new BadgeView(mContext, viewHolder.allArrowBtnSwipeLayout);
                    }

                    // Among sold rows, only a Confirmed seller status gets message badges; every
                    // other seller status has its row badge hidden.
                    if (full.getSellerStatus().equals("Confirmed")) {
                        chatSubscribe(full, viewHolder, itemsMessageCount);
                    } else {
                        if (viewHolder.badgeViewAllRow != null && viewHolder.badgeViewAllRow.isShown()) {
                            viewHolder.badgeViewAllRow.hide();
                        }
                        viewHolder.badgeViewAllRow.hide();
                    }
                }

                if (viewHolder.badgeViewAllRow == null) {
                    viewHolder.badgeViewAllRow = new BadgeView(mContext, viewHolder.allArrowBtnSwipeLayout);
                }

                if (full.getBookUserStatus().equals("Bought") || full.getSellerStatus().equals("Confirmed")) {
                    // in these cases the chatSubscribe() is the one handling badge view..
                } else {
                    if (full.getSellerStatus().equals("Listed")) {
                    } else {
                    }
                }
            }

            String bookAuthor = "";

            if (full.getBookAuthor() != null) {
                bookAuthor = "by " + full.getBookAuthor();
            }

            // A null or zero buyer rating hides the rating bar and shows the new-buyer text
            // instead; any other value, such as 3.5, shows the bar filled to that rating.
            float buyerRating = 0;

            if (full.getBuyerRating() != null) {
                buyerRating = full.getBuyerRating().floatValue();
            }

            if (buyerRating == 0) {
                viewHolder.otherUserRatingBar.setVisibility(View.GONE);
                viewHolder.newBuyerRatingTextAll.setVisibility(View.VISIBLE);
            } else {
                viewHolder.otherUserRatingBar.setVisibility(View.VISIBLE);
                viewHolder.newBuyerRatingTextAll.setVisibility(View.GONE);
            }

            viewHolder.otherUserRatingBar.setRating(buyerRating);

            // Chooses which bottom panel the swipe reveals. A null user status leaves the holder's
            // panels as a previous bind set them.
            if (full.getBookUserStatus() != null) {
                changeWrapperLayouts(full.getBookUserStatus(), viewHolder, full);
            }

            // An actioned entry loses the highlight unless its book status is Bought or Confirmed.
            // An entry not yet actioned gets the highlight on all four backgrounds unless it is
            // Sold.
            if (full.getIsActioned()) {
                if (full.getBookStatus().equals("Bought") || full.getBookStatus().equals("Confirmed")) {

                } else {
                    viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            } else {
                if (!full.getBookStatus().equals("Sold")) {
                    viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                }
            }
            // The query result replaces the shared list on every bind. Each notification is then
            // either treated as handled or attached to the entry as described in the loop.
            notifications = databaseManager.getNotificationsByBookId(full.getBookId());
            Integer count = 0;
            if (notifications != null && notifications.size() > 0) {
                for (Notification note : notifications) {
                    // already handled notifications only reset the highlight; pending ones are attached to the item
                    if (!note.getSeen().equals(false) && !note.getIsActioned().equals(false) && full.getIsActioned()) {
                        // Unread messages keep the highlight even when every notification has been
                        // handled.
                        if (itemsMessageCount != null && itemsMessageCount >= 1) {
                        } else {
                            if (full.getBookStatus().equals("Bought") || full.getBookStatus().equals("Confirmed")) {
                            } else {
                                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                            }
                        }
                    } else {
                        // Each pending notification overwrites the id, so the last one in the list
                        // wins; notifications 4 then 9 leave "9" on the entry for the swipe-open,
                        // confirm and cancel handlers.
                        full.setNotificationId("" + note.getNotificationId());
                        notification = note;
                        count++;
                        if (note.getNotificationType().equals("BuyBookInterest")) {
                            notification = note;
                        } else if (note.getNotificationType().equals("SellerConfirmation")) {
                            notification = note;
                        }
                    }
                }
            } else {
                // With no notifications, the highlight is cleared unless the row has unread
                // messages or a Bought or Confirmed book status.
                if (itemsMessageCount != null && itemsMessageCount >= 1) {
                } else {
                    if (full.getBookStatus().equals("Bought") || full.getBookStatus().equals("Confirmed")) {
                    } else {
                        viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                        viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                    }
                }
            }

            // PullOut mode slides the hidden panel in alongside the surface as the row is dragged.
            viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);

            // The right drag edge reveals the selling panel for Sold entries and the buying panel
            // for every other user status. It is registered again on each bind, because the holder
            // may have shown the other kind of entry before.
            if (full.getBookUserStatus() != null) {
                if (full.getBookUserStatus().equals("Sold")) {
                    viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.selling_bottom_wrapper));
                } else {
                    viewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.all_buying_bottom_wrapper));
                }
            }

            // Removing the old listener before adding a new one keeps a recycled holder from
            // piling up listeners that act on books it no longer shows.
            if (viewHolder.swipeListener != null) {
                viewHolder.swipeLayout.removeSwipeListener(viewHolder.swipeListener);
            }
            viewHolder.swipeListener = new SwipeLayout.SwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {

                }

                @Override
                public void onOpen(SwipeLayout layout) {
                    // Opening a row that is not Sold marks its attached notification seen and
                    // actioned, both locally and on the server, then refreshes the tab badge and
                    // the whole list so the highlight can drop. An empty id means bind found no
                    // pending notification, so nothing is updated.
                    if (!full.getBookUserStatus().equals("Sold")) {
                        if(!TextUtils.isEmpty(full.getNotificationId())) {
                            Integer nid = Integer.parseInt(full.getNotificationId());
                            notification = databaseManager.getNotificationsByNotificationId(nid);
                            if (notification != null) {
                                notification.setSeen(true);
                                notification.setIsActioned(true);
                                databaseManager.updateNotification(notification);
                                //updating server also

                                accountServices.updateUserNotification(notification);
                            }
                            // The tab badge and list refresh run even when no notification with
                            // that id is stored.
                            homeActivity.setTabAndBadge();
                            notifyDataSetChanged();
                        }
                    }

                    // The arrow text changes here and changes back in onClose, so the glyph shows
                    // whether the panel is open or closed.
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
            };
            viewHolder.swipeLayout.addSwipeListener(viewHolder.swipeListener);

            // Tapping the surface toggles the panel unless the book is Sold, or the user bought it
            // and the buyer status is Bought; the swipe arrow further down applies the same rule.
            viewHolder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!full.getBookStatus().equals("Sold")) {
                        if (full.getBookUserStatus().equals("Bought")) {
                            if (full.getBuyerStatus().equals("Bought")) {
                            } else {
                                viewHolder.swipeLayout.toggle();
                            }
                        } else {
                            viewHolder.swipeLayout.toggle();
                        }
                    }
                }
            });

            viewHolder.msgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry goes to the chat screen as an extra, which requires BookOnSaleFull
                    // to be Serializable or Parcelable for putExtra to accept it.
                    Intent i = new Intent(mContext, MessagingActivity.class);
                    i.putExtra("curBookOnSale", full);
                    homeActivity.startActivity(i);
                    itemsMessageCount = 0;
                    // Passing a count of 0 makes chatSubscribe hide both badges at once, and the
                    // panel then closes with animation.
                    chatSubscribe(full, viewHolder, itemsMessageCount);
                    viewHolder.swipeLayout.close(true);
                }
            });

            // Confirms a buyer's interest. It marks the attached notification, creates a chat
            // thread for this book with each matching user, and only after a thread exists sends
            // "confirmed" with the thread id stored on the entry.
            viewHolder.confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The progress dialog is shown first because the lookup and thread creation
                    // are asynchronous. It is dismissed on thread success or failure, and when the
                    // user stream errors or completes.
                    final ProgressDialog dialog = new ProgressDialog(mContext);
                    dialog.setMessage("Loading");
                    dialog.show();

                    notificationId = 0;
                    // Same marking as swipe-open, but it also keeps the notification's id in the
                    // notificationId field so the confirm request can send it.
                    if(!TextUtils.isEmpty(full.getNotificationId())) {
                        Integer nid = Integer.parseInt(full.getNotificationId());
                        notification = databaseManager.getNotificationsByNotificationId(nid);
                        if (notification != null) {
                            notification.setSeen(true);
                            notification.setIsActioned(true);
                            databaseManager.updateNotification(notification);
                            notificationId = notification.getNotificationId();
                            //updating server also
                            accountServices.updateUserNotification(notification);
                        }
                        homeActivity.setTabAndBadge();
                        notifyDataSetChanged();
                    }

                    ArrayList<String> userIDs = new ArrayList<String>();

                    String quickblockUserId = full.getToUserQuickBloxId();
                    String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    currentUser = StorageManager.shared().fetchUserWithEntityID(currentUserId);
                    try {
                        toUser = StorageManager.shared().fetchUserWithEntityID(quickblockUserId);

                        FirebasePaths.usersRef().child(quickblockUserId).limitToFirst(20);
                        // observeOn moves every callback onto the Android main thread, so the
                        // dialog and toast calls inside them run on the UI thread.
                        NM.search().usersForIndex("name", quickblockUserId).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<User>() {

                                    @Override

                                    public void onSubscribe(@NonNull Disposable d) {
                                    }

                                    @Override
                                    public void onNext(@NonNull User u) {
                                        // Every emitted user goes through the contact call. A
                                        // thread is started only while startingChat is false, so a
                                        // second user arriving during creation is added but gets
                                        // no thread.
                                        NM.contact().addContact(u, ConnectionType.Contact);
                                        Log.e("currentUser", u.toString());

                                        if(!startingChat)
                                        {
                                            startingChat = true;

                                            NM.thread()
                                                    .createThread(""+full.getBookId(), u, NM.currentUser())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .doFinally(new Action() {
                                                        @Override
                                                        public void run() throws Exception {
                                                            // Runs after either success or error, so a failed
                                                            // creation does not block later confirm attempts.
                                                            startingChat = false;
                                                        }
                                                    })
                                                    .subscribe(new Consumer<co.chatsdk.core.dao.Thread>() {
                                                        @Override
                                                        public void accept(@NonNull final co.chatsdk.core.dao.Thread thread) throws Exception {
                                                            // The thread id is stored on the entry before the
                                                            // entry is passed to confirmInterestToSellBook with
                                                            // no reason text. Utils.insertThreadInfo then
                                                            // records which thread belongs to this book id.
                                                            full.setThreadEntityId(thread.getEntityID());
                                                            accountServices.confirmInterestToSellBook(full.getBookId(), full.getBuyerServerId(), full.getBuyerClientId(), "confirmed", notificationId,full,null);

                                                            Utils.insertThreadInfo(full.getBookId(), thread.getEntityID());
                                                            dialog.dismiss();
                                                        }
                                                    }, new Consumer<Throwable>() {
                                                        @Override
                                                        public void accept(@NonNull Throwable throwable) throws Exception {
                                                            dialog.dismiss();
                                                            // On failure only a toast is shown; nothing is sent
                                                            // to the server and the notification stays marked as
                                                            // handled.
                                                            ToastHelper.show(mContext, R.string.create_thread_with_users_fail_toast);
                                                        }
                                                    });

                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onComplete() {
                                        dialog.dismiss();
                                    }

                                });

                    } catch (Exception ex) {
                        // Exceptions raised while setting up the lookup are only printed to the
                        // stack trace.
                        ex.printStackTrace();
                    }
                }
            });

            // Cancels a sale the seller already confirmed. After a Yes, it marks the notification,
            // sends "cancelled" with no reason, and deletes this book's stored chat messages.
            viewHolder.confirmCancelBtnSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
                    builder.setMessage("Are you sure you want to cancel this sale?");
                    builder.setCancelable(false);
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This local variable shadows the notificationId field, so a cancel
                            // never changes the value the confirm flow relies on.
                            int notificationId = 0;
                            if(!TextUtils.isEmpty(full.getNotificationId())) {
                                Integer nid = Integer.parseInt(full.getNotificationId());
                                notification = databaseManager.getNotificationsByNotificationId(nid);
                                if (notification != null) {
                                    notification.setSeen(true);
                                    notification.setIsActioned(true);
                                    databaseManager.updateNotification(notification);
                                    notificationId = notification.getNotificationId();
                                    //updating server also
                                    accountServices.updateUserNotification(notification);
                                }
                                homeActivity.setTabAndBadge();
                                notifyDataSetChanged();
                            }

                            accountServices.confirmInterestToSellBook(full.getBookId(), full.getBuyerServerId(), full.getBuyerClientId(), "cancelled", notificationId, full, null);

                            // The messages are deleted after the cancel request is issued,
                            // whatever the result of that request.
                            databaseManager.deleteChatMessagesByBookId(full.getBookId());
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            viewHolder.cancelPurchaseBtnSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancelling from the buying panel always asks for a reason first, through
                    // showCancelDialog.
                    showCancelDialog(full);
                }
            });

            viewHolder.editBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.out.println(bookList);
                    // Opens the sell screen in edit mode, with the entry as an extra, from the
                    // hosting activity.
                    Intent i = new Intent(mContext, SellABookActivity.class);
                    i.putExtra("idEditListing", true);
                    i.putExtra("editBookOnSale", full);
                    homeActivity.startActivity(i);
                }
            });

            viewHolder.deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
                    builder.setMessage("Are you sure you want to delete this listing?");
                    builder.setCancelable(false);
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The item manager first forgets this row's open state, then closes
                            // every row, so recycled holders do not come back showing an open
                            // panel.
                            mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                            // Uses the position captured when this row was bound, and removes that
                            // index from the shared list before the server is told.
                            bookList.remove(position);
                            notifyItemRemoved(position);
                            // Rebinds every row from the removed position onward so their
                            // listeners capture new positions; removing index 2 of 6 leaves 5
                            // items and rebinds from 2.
                            notifyItemRangeChanged(position, bookList.size());
                            mItemManger.closeAllItems();

                            // The server delete is sent after the local removal, and no result is
                            // handled here.
                            accountServices.deleteListing(full.getBookId());
                        }
                    });
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            viewHolder.allBuyingConfirmPurchaseBtnSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The panel closes before the check, so it is closed whether or not the next
                    // screen opens.
                    viewHolder.swipeLayout.close();
                    // The rating confirmation screen opens only when
                    // Utilities.checkVersionPermission passes; otherwise a toast asks for camera
                    // access.
                    if (Utilities.checkVersionPermission(homeActivity, 15, false, false, true)) {
                        Intent i = new Intent(mContext, ConfirmUserRating.class);
                        i.putExtra("curBookOnSale", full);
                        homeActivity.startActivity(i);
                    } else {
                        Utilities.showtoast("Please allow access to camera to scan the barcode", homeActivity);
                    }
                }
            });

            viewHolder.swipeIndicatorArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!full.getBookStatus().equals("Sold")) {
                        if (full.getBookUserStatus().equals("Bought")) {
                            if (full.getBuyerStatus().equals("Bought")) {
                            } else {
                                viewHolder.swipeLayout.toggle();
                            }
                        } else {
                            viewHolder.swipeLayout.toggle();
                        }
                    }
                }
            });

            viewHolder.allShowQRcodeBtnSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the QR-code screen for this entry.
                    Intent i = new Intent(mContext, QRCodeViewActivity.class);
                    i.putExtra("curBookOnSale", full);
                    homeActivity.startActivity(i);
                }
            });

            viewHolder.allBtnBuyingMsgSwipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, MessagingActivity.class);
                    i.putExtra("curBookOnSale", full);
                    homeActivity.startActivity(i);
                    itemsMessageCount = 0;
                    // Same as the selling message button: opens the chat, hides both badges with a
                    // zero count and closes the panel.
                    chatSubscribe(full, viewHolder, itemsMessageCount);
                    viewHolder.swipeLayout.close(true);
                }
            });

            // The item manager restores or closes this row's open state for the position, since
            // the holder may have been left open for another book.
            mItemManger.bindView(viewHolder.itemView, position);
        }
    }

    /**
     * Sold shows the selling panel and Bought shows the buying panel; any other user status
     * changes nothing. Only Sold goes on to choose selling sub-options from a non-null seller
     * status.
     */
    private void changeWrapperLayouts(String bookUserStatus, SimpleViewHolder viewHolder, BookOnSaleFull full) {
        switch (bookUserStatus) {
            case "Sold":
                viewHolder.buyingBottomWrapper.setVisibility(View.GONE);
                viewHolder.bottomWrapper.setVisibility(View.VISIBLE);
                if (full.getSellerStatus() != null) {
                    changeSwipeLayouts(full.getSellerStatus(), viewHolder, full);
                }
                break;
            case "Bought":
                viewHolder.bottomWrapper.setVisibility(View.GONE);
                viewHolder.buyingBottomWrapper.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Shows exactly one of the listing, confirm-purchase and in-progress option groups for seller
     * statuses Listed, Bought and Confirmed, each with matching status text and background. Sold
     * and Purchased instead hide both panels and the arrow and lock every drag edge. Unknown
     * statuses leave the row as earlier code set it.
     */
    public void changeSwipeLayouts(String status, SimpleViewHolder viewHolder, BookOnSaleFull booksOnSale) {

        switch (status) {
            case "Listed":
                viewHolder.listingOptions.setVisibility(View.VISIBLE);
                viewHolder.confirmPurchaseOptions.setVisibility(View.GONE);
                viewHolder.purchaseProgressOptions.setVisibility(View.GONE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);
                viewHolder.tvBookStatus.setText(status);
                // Listed clears the highlight on all four backgrounds, because a Listed book has
                // nothing for the user to act on.
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            case "Bought": {
                viewHolder.listingOptions.setVisibility(View.GONE);
                viewHolder.confirmPurchaseOptions.setVisibility(View.VISIBLE);
                viewHolder.purchaseProgressOptions.setVisibility(View.GONE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);

                // The buyer image address is built from the backend base URL and the buyer's
                // server and client ids. The same string is saved on the entry as its buyer image
                // path.
                final String imageUrl = ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId=" + booksOnSale.getBuyerServerId() + "&clientId=" + booksOnSale.getBuyerClientId();

                // Glide shows a placeholder until the image arrives and caches the transformed
                // result on disk. Exceptions and OutOfMemoryError are printed so the rest of the
                // row still binds.
                try {
                    Glide.with(mContext)
                            .load(imageUrl)
                            .placeholder(R.drawable.ic_buyer_img_confirm_sale)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(viewHolder.buyer_profile_img);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                }
                viewHolder.buyer_profile_img.setAdjustViewBounds(true);
                booksOnSale.setBuyerImagePath(imageUrl);
                viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_bought));
                // show the buyer's first name only
                String buyerName = booksOnSale.getBuyerName();
                // A name such as "first last" yields "first" before capitalizing; a name with no
                // space is used whole.
                int spaceIndex = buyerName.indexOf(" ");
                viewHolder.buyerUserName.setText(Utilities.capitalizeFirstLetter(spaceIndex >= 0 ? buyerName.substring(0, spaceIndex) : buyerName));
                viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                break;
            }
            case "Confirmed":
                viewHolder.listingOptions.setVisibility(View.GONE);
                viewHolder.confirmPurchaseOptions.setVisibility(View.GONE);
                viewHolder.purchaseProgressOptions.setVisibility(View.VISIBLE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);
                viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_confirmed));
                viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                break;
            // Sold and Purchased hide both panels, the arrow and every drag edge, so neither a tap
            // nor a swipe can open the row.
            case "Sold":
                viewHolder.bottomWrapper.setVisibility(View.GONE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.GONE);
                viewHolder.buyingBottomWrapper.setVisibility(View.GONE);
                viewHolder.swipeLayout.setRightSwipeEnabled(false);
                viewHolder.swipeLayout.setBottomSwipeEnabled(false);
                viewHolder.swipeLayout.setLeftSwipeEnabled(false);
                viewHolder.swipeLayout.setTopSwipeEnabled(false);
                viewHolder.tvBookStatus.setText("Sold");
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
            // Unlike Sold, Purchased leaves the status text exactly as earlier code in bind set
            // it.
            case "Purchased":
                viewHolder.bottomWrapper.setVisibility(View.GONE);
                viewHolder.swipeIndicatorArrow.setVisibility(View.GONE);
                viewHolder.buyingBottomWrapper.setVisibility(View.GONE);
                viewHolder.swipeLayout.setRightSwipeEnabled(false);
                viewHolder.swipeLayout.setBottomSwipeEnabled(false);
                viewHolder.swipeLayout.setLeftSwipeEnabled(false);
                viewHolder.swipeLayout.setTopSwipeEnabled(false);
                viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                break;
        }
    }


    public void disableItem(int position, int value) {

    }

    @Override
    public int getItemCount() {
        // Reads the live list, so removals done by the delete handler show up in the count right
        // away.
        return bookList.size();
    }

    /**
     * Asks for a cancel reason through a radio group. Submit requires a chosen option, marks the
     * notification, deletes the book's stored chat messages and sends "cancelled" with the chosen
     * label as the reason. The selection fields are reset first so a previous dialog's choice
     * cannot be submitted.
     */
    public void showCancelDialog(final BookOnSaleFull item) {
        android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(homeActivity);
        String lastMessage = "";
        selectedId = -1;
        selectedCancelText = null;
        dialogBuilder.setMessage(lastMessage);

        final LayoutInflater inflater = homeActivity.getLayoutInflater();
        // Inflated without a parent because the dialog supplies the container through setView.
        final View dialogView = inflater.inflate(R.layout.fragment_cancel_checkout, null);
        dialogBuilder.setView(dialogView);

        final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.cancelSaleOptionsRadioGroup);
        Button submitCancelOption = (Button) dialogView.findViewById(R.id.submitCancelSaleOptions);
        Button cancelOptionCancelBtn = (Button) dialogView.findViewById(R.id.cancelSaleOptionCancel);

        final android.support.v7.app.AlertDialog alertDialog = dialogBuilder.create();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Highlights the newly checked option and gives the previous one the default
                // color; checking B after A recolors A. selectedId starts at -1, so the first
                // check has nothing to restore.
                currentRadioButton = (RadioButton) dialogView.findViewById(checkedId);

                currentRadioButton.setTextColor(homeActivity.getResources().getColor(R.color.colorPrimary));
                selectedCancelText = currentRadioButton.getText().toString();

                if (selectedId != -1) {
                    prevRadioButton = (RadioButton) dialogView.findViewById(selectedId);
                    prevRadioButton.setTextColor(homeActivity.getResources().getColor(R.color.cardview_dark_background));
                }

                selectedId = checkedId;
            }
        });

        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                // Back cancels the dialog and consumes the key; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                    result = true;
                }

                return result;
            }
        });

        dialogBuilder.setCancelable(false);

        submitCancelOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting with no option chosen only shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(selectedCancelText)) {
                    Utilities.showtoast("Please select a reason canceling the sale", homeActivity);
                } else {
                    int notificationId = 0;
                    // A notification that is already seen and actioned, or missing, is left alone
                    // and notificationId stays 0. Only a pending one is updated locally and has
                    // its id sent.
                    if (item.getNotificationId() != null && !item.getNotificationId().equals("")) {
                        Integer nid = Integer.parseInt(item.getNotificationId());
                        notification = databaseManager.getNotificationsByNotificationId(nid);
                        if (notification == null || !notification.getSeen() || !notification.getIsActioned()) {
                            if (notification != null) {
                                notification.setSeen(true);
                                notification.setIsActioned(true);
                                notificationId = notification.getNotificationId();
                                databaseManager.updateNotification(notification);
                            }
                        }
                    }
                    // The tab badge and list refresh run even when there was no notification to
                    // update.
                    homeActivity.setTabAndBadge();
                    notifyDataSetChanged();
                    databaseManager.deleteChatMessagesByBookId(item.getBookId());
                    accountServices.confirmInterestToSellBook(item.getBookId(),item.getBuyerServerId(),item.getBuyerClientId(),"cancelled", notificationId, item, selectedCancelText);
                    alertDialog.dismiss();
                }
            }
        });

        cancelOptionCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The swipe adapter base class uses this id to find each row's SwipeLayout, and every row
        // uses the same one.
        return R.id.allSwipe;
    }

    /**
     * Draws or hides the two badges for a count. A positive count highlights the row, creates any
     * missing badge on the panel matching the user status, and shows the count on the
     * message-button badge, and also on the row badge unless the book is Sold. A zero or null
     * count hides both badges.
     */
    public void chatSubscribe(final BookOnSaleFull full, SimpleViewHolder viewHolder, Integer itemsMessageCount) {
        if (itemsMessageCount != null && itemsMessageCount > 0) {
            viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
            viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));

            if (full.getBookUserStatus().equals("Bought")) {
                if (viewHolder.badgeView == null) {
                    viewHolder.buyingBottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.badgeView = new BadgeView(mContext, viewHolder.buyingMsgBtnLayout);
                }
            } else {
                if (viewHolder.badgeView == null) {
                    viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                    viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);
                }
            }

            if (viewHolder.badgeViewAllRow == null) {
                viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
                viewHolder.badgeViewAllRow = new BadgeView(mContext, viewHolder.allArrowBtnSwipeLayout);
            }

            // A count of 3 shows "3" at the top right of the message button, drawn on the round
            // background.
            viewHolder.badgeView.setText("" + itemsMessageCount);

            viewHolder.badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

            viewHolder.badgeView.setBackgroundResource(R.drawable.round_shape);

            viewHolder.badgeView.setTextColor(homeActivity.getResources().getColor(R.color.colorPrimary));

            viewHolder.badgeView.setTextSize(12.0f);

            viewHolder.badgeView.setPadding(0, 0, 0, 0);

            viewHolder.badgeView.setBadgeMargin(0, 0);

            viewHolder.badgeView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            viewHolder.badgeView.setGravity(Gravity.CENTER);
            viewHolder.badgeView.setTop(0);
            viewHolder.badgeView.show();

            // The row badge uses the red round background and larger text, so 3 shows a red "3" on
            // the row's arrow button; Sold books hide it.
            if (!full.getBookStatus().equals("Sold")) {
                viewHolder.badgeViewAllRow.setText("" + itemsMessageCount);

                viewHolder.badgeViewAllRow.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);

                viewHolder.badgeViewAllRow.setBackgroundResource(R.drawable.round_shape_red);

                viewHolder.badgeViewAllRow.setTextColor(homeActivity.getResources().getColor(R.color.bt_white));

                viewHolder.badgeViewAllRow.setTextSize(15.0f);

                viewHolder.badgeViewAllRow.setPadding(0, 0, 0, 0);

                viewHolder.badgeViewAllRow.setBadgeMargin(0, 2);

                viewHolder.badgeViewAllRow.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                viewHolder.badgeViewAllRow.setGravity(Gravity.CENTER);
                viewHolder.badgeViewAllRow.setTop(0);
                viewHolder.badgeViewAllRow.show();
            } else {
                viewHolder.badgeViewAllRow.hide();
            }
        } else {
            // The isShown checks guard the first hide calls, and both badges are then hidden again
            // unconditionally.
            if (viewHolder.badgeView != null && viewHolder.badgeView.isShown())
                viewHolder.badgeView.hide();
            if (viewHolder.badgeViewAllRow != null && viewHolder.badgeViewAllRow.isShown())
                viewHolder.badgeViewAllRow.hide();

            viewHolder.badgeView.hide();
            viewHolder.badgeViewAllRow.hide();
        }
    }

    /**
     * Looks up every child view once, when the holder is created. The badge and swipe-listener
     * fields start null and are filled in during bind, so they stay with the holder as it is
     * recycled.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView tvYear;
        BadgeView badgeView = null;
        BadgeView badgeViewAllRow = null;
        SwipeLayout swipeLayout;
        SwipeLayout.SwipeListener swipeListener;
        ImageView bookImage;
        TextView tvBookPrice, tvBookStatus, tvBookTitle;
        ImageButton deleteBtn, editBtn, confirmBtn, msgBtn;
        LinearLayout mainRowLayout;
        View notificationIdentifierView;
        LinearLayout confirmPurchaseOptions, purchaseProgressOptions, listingOptions;
        LinearLayout bottomWrapper;
        TextView swipeIndicatorArrow;
        RelativeLayout allArrowBtnSwipeLayout;

        ImageView buyer_profile_img;
        TextView buyerUserName;
        ImageButton confirmCancelBtnSwipe;
        ImageButton cancelPurchaseBtnSwipe;
        LinearLayout buyingBottomWrapper;
        ImageButton allBtnBuyingMsgSwipe;
        ImageButton allBuyingConfirmPurchaseBtnSwipe;
        RelativeLayout msgBtnLayout;
        RelativeLayout buyingMsgBtnLayout;
        RatingBar otherUserRatingBar;
        TextView newBuyerRatingTextAll;
        ImageButton allShowQRcodeBtnSwipe;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            // The SwipeLayout id looked up here matches the one getSwipeLayoutResourceId returns,
            // which the item manager relies on to find the same layout.
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.allSwipe);
            bookImage = (ImageView) itemView.findViewById(R.id.allProfImg);
            tvBookPrice = (TextView) itemView.findViewById(R.id.listingBookPrice);
            tvBookStatus = (TextView) itemView.findViewById(R.id.tv_book_status);
            tvBookTitle = (TextView) itemView.findViewById(R.id.tvPerson);
            deleteBtn = (ImageButton) itemView.findViewById(R.id.allDeleteBtnSwipe);
            editBtn = (ImageButton) itemView.findViewById(R.id.allEditBtnSwipe);
            confirmBtn = (ImageButton) itemView.findViewById(R.id.allConfirmBtnSwipe);
            msgBtn = (ImageButton) itemView.findViewById(R.id.btnMsgSwipe);
            mainRowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayoutMain);
            notificationIdentifierView = (View) itemView.findViewById(R.id.notification_identifier_view);
            confirmPurchaseOptions = (LinearLayout) itemView.findViewById(R.id.allConfirmPurchaseOptions);
            purchaseProgressOptions = (LinearLayout) itemView.findViewById(R.id.allPurchaseProgressOptions);
            listingOptions = (LinearLayout) itemView.findViewById(R.id.allListingOptions);
            // The selling panel's id is also used by the Sold drag edge in bind, so both refer to
            // the same panel.
            bottomWrapper = (LinearLayout) itemView.findViewById(R.id.selling_bottom_wrapper);
            swipeIndicatorArrow = (TextView) itemView.findViewById(R.id.all_swipe_indicator_arrow);
            allArrowBtnSwipeLayout = (RelativeLayout) itemView.findViewById(R.id.allArrowBtnSwipeLayout);

            buyer_profile_img = (ImageView) itemView.findViewById(R.id.allBuyer_profile_img);
            buyerUserName = (TextView) itemView.findViewById(R.id.allBuyerUserName);
            confirmCancelBtnSwipe = (ImageButton) itemView.findViewById(R.id.allConfirmCancelBtnSwipe);
            cancelPurchaseBtnSwipe = (ImageButton) itemView.findViewById(R.id.allCancelPurchaseBtnSwipe);

            // The buying panel's id is also used by the drag edge for non-Sold entries in bind.
            buyingBottomWrapper = (LinearLayout) itemView.findViewById(R.id.all_buying_bottom_wrapper);
            allBtnBuyingMsgSwipe = (ImageButton) itemView.findViewById(R.id.allBtnBuyingMsgSwipe);
            allBuyingConfirmPurchaseBtnSwipe = (ImageButton) itemView.findViewById(R.id.allBuyingConfirmPurchaseBtnSwipe);

            msgBtnLayout = (RelativeLayout) itemView.findViewById(R.id.allMsgBtnSwipeLayout);
            buyingMsgBtnLayout = (RelativeLayout) itemView.findViewById(R.id.allBuyingMsgBtnSwipeLayout);

            otherUserRatingBar = (RatingBar) itemView.findViewById(R.id.allUserRatingBar);
            newBuyerRatingTextAll = (TextView) itemView.findViewById(R.id.newBuyerRatingTextAll);

            allShowQRcodeBtnSwipe = (ImageButton) itemView.findViewById(R.id.allShowQRcodeBtnSwipe);
        }
    }
}
