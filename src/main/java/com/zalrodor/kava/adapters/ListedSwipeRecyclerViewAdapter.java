/*
 * Shows the signed-in user's book listings as swipeable rows, each with a hidden action panel that
 * depends on the seller status. onBindViewHolder fills each row from its BookOnSaleFull. It reads
 * the book's chat message count and notifications from the local DatabaseManager, picks the action
 * panel through changeSwipeLayouts, and sets the message badges through chatSubscribe. The row
 * buttons either open another activity with the book as an extra, or update local notifications
 * and report the action through AccountServices. The fields notification and itemsMessageCount are
 * shared by every row and by the dialogs, so each holds whatever the last bind or click wrote. The
 * constructor casts the context to HomeActivity, so the adapter can only be built from that
 * activity.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zalrodor.kava.R;
import com.zalrodor.kava.activities.HomeActivity;
import com.zalrodor.kava.activities.MessagingActivity;
import com.zalrodor.kava.activities.QRCodeViewActivity;
import com.zalrodor.kava.activities.SellABookActivity;
import com.zalrodor.kava.dao.Notification;
import com.zalrodor.kava.db.DatabaseManager;
import com.zalrodor.kava.json.models.ProfileRequest;
import com.zalrodor.kava.models.BookOnSaleFull;
import com.zalrodor.kava.services.AccountServices;
import com.zalrodor.kava.utils.ServerSettings;
import com.zalrodor.kava.utils.Utilities;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/** RecyclerView adapter for users listings */
public class ListedSwipeRecyclerViewAdapter
    extends RecyclerSwipeAdapter<ListedSwipeRecyclerViewAdapter.SimpleViewHolder> {

  /**
   * Created in the constructor and used for chat message counts, notification lookups and updates,
   * and deleting a book's chat messages.
   */
  DatabaseManager databaseManager = null;
  /**
   * Replaced on every bind with the notifications of the row being bound, so it only holds the
   * last bound row's list.
   */
  private ArrayList<Notification> notifications = new ArrayList<Notification>();
  private Context mContext;
  private ArrayList<BookOnSaleFull> bookList;
  /**
   * Shared working notification: the bind loop and the confirm and cancel handlers each overwrite
   * it before reading or saving it.
   */
  private Notification notification = null;
  HomeActivity homeActivity;
  AccountServices accountServices;
  /**
   * The four fields below hold the state of the cancel-reason dialog; showCancelDialog resets the
   * selection each time it opens, and selectedId -1 means no reason has been picked yet.
   */
  RadioButton currentRadioButton;
  RadioButton prevRadioButton;
  int selectedId = -1;
  String selectedCancelText = null;
  int colorDisabled;
  int colorEnabled;
  ProfileRequest profileRequest;
  /**
   * Shared by all rows; each bind overwrites it with that row's count, and the message button sets
   * it back to 0.
   */
  Integer itemsMessageCount = 0;

  /**
   * The list is kept by reference, so removing a row on delete also removes it from the caller's
   * list; the context must be a HomeActivity or the cast throws ClassCastException.
   */
  public ListedSwipeRecyclerViewAdapter(
      Context context, ArrayList<BookOnSaleFull> listedBooks, AccountServices accountServices) {
    this.mContext = context;
    this.homeActivity = (HomeActivity) context;
    this.bookList = listedBooks;
    this.databaseManager = new DatabaseManager(mContext);
    this.accountServices = accountServices;
    colorDisabled = mContext.getResources().getColor(R.color.menu);
    colorEnabled = mContext.getResources().getColor(R.color.transparent);
    profileRequest = Utilities.getUserKeys(homeActivity);
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Passing false for attachToRoot leaves attaching to the RecyclerView; parent is only used for
    // layout params.
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.recycler_swipe_layout, parent, false);
    return new SimpleViewHolder(v);
  }

  /**
   * Holders are recycled, so every visible property (texts, image, colors, panels, badges,
   * listeners) is set again here for the current book.
   */
  @Override
  public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
    BookOnSaleFull curBookOnSale = null;
    // For the list's element type this only filters out null entries; a null book leaves the
    // recycled holder's views as they were.
    if (bookList.get(position) instanceof BookOnSaleFull) {
      curBookOnSale = bookList.get(position);
    }

    if (curBookOnSale != null) {
      String status = "";
      // A "Confirmed" seller status shows as "Bought"; changeSwipeLayouts later overwrites this
      // text for Confirmed, Bought and Sold, so it stands only for other statuses such as
      // "Listed".
      if ("Confirmed".equals(curBookOnSale.getSellerStatus())) {
        status = "Bought";
      } else {
        status = curBookOnSale.getSellerStatus();
      }
      viewHolder.tvBookStatus.setText(status);
      viewHolder.tvBookTitle.setText(curBookOnSale.getBookName());
      // Formats to two decimals with the default locale, e.g. 12.5 becomes "$12.50".
      String price = String.format("%.2f", curBookOnSale.getPrice());
      viewHolder.tvBookPrice.setText("$" + price);

      // fit() scales the download to the view's bounds; the else branch cancels any pending load
      // so a recycled holder does not later receive the previous row's picture over the
      // placeholder.
      if (curBookOnSale.getBookImgPath() != null && !curBookOnSale.getBookImgPath().equals("")) {
        Picasso.with(mContext).load(curBookOnSale.getBookImgPath()).fit().into(viewHolder.bookImage);
        viewHolder.bookImage.setAdjustViewBounds(true);
      } else {
        Picasso.with(mContext).cancelRequest(viewHolder.bookImage);
        viewHolder.bookImage.setImageResource(R.drawable.empty_picture);
      }
      // Each badge is created once per holder and reused across binds; one is anchored to the
      // message button layout and one to the arrow layout.
      if(viewHolder.badgeView == null)
        viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);
      if(viewHolder.rowBadgeView == null)
        viewHolder.rowBadgeView = new BadgeView(mContext, viewHolder.arrowBtnSwipeLayout);

      // A missing rating and a rating of 0 both count as an unrated buyer and show the text
      // instead of the bar; e.g. 3.5 shows the bar with three and a half stars.
      float userRating = 0.0f;
      if (curBookOnSale.getBuyerRating() != null) {
        userRating = curBookOnSale.getBuyerRating().floatValue();
      }
      if (userRating == 0) {
        viewHolder.listedBuyerRatingBar.setVisibility(View.GONE);
        viewHolder.newBuyerRatingText.setVisibility(View.VISIBLE);
      } else {
        viewHolder.listedBuyerRatingBar.setVisibility(View.VISIBLE);
        viewHolder.newBuyerRatingText.setVisibility(View.GONE);
      }
      viewHolder.listedBuyerRatingBar.setRating(userRating);

      // Stored in the shared field, so the message button and chatSubscribe read the count of
      // whichever row was bound last unless passed explicitly.
      itemsMessageCount = databaseManager.getChatMessagesCountByBookId(curBookOnSale.getBookId());

      // Books not yet actioned get the highlight color on the row, the action panel and the side
      // strip; actioned books clear only the row and strip, leaving the panel color from earlier
      // calls.
      if (!curBookOnSale.getIsActioned()) {
        viewHolder.swipeLayout.setBackgroundColor(
            mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.bottomWrapper.setBackgroundColor(
            mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.notificationIdentifierView.setBackgroundColor(
            mContext.getResources().getColor(R.color.pistaBgSwipe));
      } else {
        viewHolder.swipeLayout.setBackgroundColor(
            mContext.getResources().getColor(R.color.transparent));
        viewHolder.notificationIdentifierView.setBackgroundColor(
            mContext.getResources().getColor(R.color.transparent));
      }

      // A null status skips panel selection and badge handling entirely, so the holder keeps the
      // panels from its previous use.
      if (curBookOnSale.getSellerStatus() != null) {
      changeSwipeLayouts(curBookOnSale.getSellerStatus(), viewHolder, curBookOnSale);
      // Only confirmed sales show message badges; every other status hides the arrow badge, which
      // is never null here because it was created above.
      if (curBookOnSale.getSellerStatus().equals("Confirmed")) {
        chatSubscribe(curBookOnSale, viewHolder, itemsMessageCount);
      }else{
        if(viewHolder.rowBadgeView !=null && viewHolder.rowBadgeView.isShown()){
          viewHolder.rowBadgeView.hide();
        }
        viewHolder.rowBadgeView.hide();
      }

      }

      // Every unactioned notification writes its id onto the book, so the last unactioned one in
      // the list is the one the confirm and cancel buttons later act on.
      notifications = databaseManager.getNotificationsByBookId(curBookOnSale.getBookId());
      if (notifications != null && notifications.size() > 0) {
        for (Notification notfy : notifications) {
          if (!notfy.getSeen()) {
          }
          if (!notfy.getIsActioned()) {
            curBookOnSale.setNotificationId(notfy.getNotificationId() + "");
            notification = notfy;
            if (notfy.getNotificationType().equals("BuyBookInterest")) {
              notification = notfy;
            } else if (notfy.getNotificationType().equals("SellerConfirmation")) {}
          } else {
            // An actioned notification clears the highlight, but only when the book has no chat
            // messages and its book status is neither Bought nor Confirmed.
            if ((itemsMessageCount == null || itemsMessageCount < 1)
                && !curBookOnSale.getBookStatus().equals("Bought")
                && !curBookOnSale.getBookStatus().equals("Confirmed")) {
              viewHolder.swipeLayout.setBackgroundColor(
                  mContext.getResources().getColor(R.color.transparent));
              viewHolder.notificationIdentifierView.setBackgroundColor(
                  mContext.getResources().getColor(R.color.transparent));
            }
          }
        }
      } else {
        // With no notifications the same rule applies, e.g. an unactioned Listed book with 0
        // messages ends up transparent even though it was highlighted above.
        if ((itemsMessageCount == null || itemsMessageCount < 1)
            && !curBookOnSale.getBookStatus().equals("Bought")
            && !curBookOnSale.getBookStatus().equals("Confirmed")) {
          viewHolder.swipeLayout.setBackgroundColor(
              mContext.getResources().getColor(R.color.transparent));
          viewHolder.notificationIdentifierView.setBackgroundColor(
              mContext.getResources().getColor(R.color.transparent));
        }
      }

      // The bottom wrapper is pulled out from the right edge when the row is swiped.
      viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
      viewHolder.swipeLayout.addDrag(
          SwipeLayout.DragEdge.Right, viewHolder.swipeLayout.findViewById(R.id.bottom_wrapper));

      // Guarded so each holder registers only one arrow listener however often it is rebound; the
      // listener only swaps the arrow glyph and needs no per-book data.
      if (viewHolder.arrowSwipeListener == null) {
      viewHolder.arrowSwipeListener =
          new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
            }

            @Override
            public void onOpen(SwipeLayout layout) {
              // An open row shows a right-pointing arrow and a closed row a left-pointing one.
              viewHolder.swipeIndicatorArrow.setText("›");
            }

            @Override
            public void onStartClose(SwipeLayout layout) {}

            @Override
            public void onClose(SwipeLayout layout) {
              //when user's swipeLayout have totally close, will reach here.
              viewHolder.swipeIndicatorArrow.setText("‹");
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
              //you are swiping.
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
              //when user's hand released.

            }
          };
      viewHolder.swipeLayout.addSwipeListener(viewHolder.arrowSwipeListener);
      }

      // setOnClickListener replaces the previous listener, so every handler below is rebound to
      // this row's book on each bind.
      final BookOnSaleFull full = curBookOnSale;
      viewHolder.swipeLayout
          .getSurfaceView()
          .setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Sold rows never toggle; changeSwipeLayouts also disables swiping and hides the
                  // arrow for them.
                  if (!full.getBookStatus().equals("Sold")) {
                    viewHolder.swipeLayout.toggle();
                  }
                }
              });

      viewHolder.msgBtn.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Opening the chat counts as reading it: the count is reset to 0 and chatSubscribe
              // hides both badges before the row closes with animation.
              Intent intent = new Intent(mContext, MessagingActivity.class);
              intent.putExtra("curBookOnSale", full);
              homeActivity.startActivity(intent);
              itemsMessageCount = 0;
              chatSubscribe(full, viewHolder, itemsMessageCount);
              viewHolder.swipeLayout.close(true);

            }
          });
      viewHolder.confirmBtn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // Nothing happens when the book has no notification id; a non-numeric id makes
              // parseInt throw NumberFormatException.
              if (!TextUtils.isEmpty(full.getNotificationId())) {
                Integer notificationId = Integer.parseInt(full.getNotificationId());
                notification =
                    databaseManager.getNotificationsByNotificationId(notificationId);
                if (notification != null) {
                  // The notification is marked seen and actioned both locally and on the server
                  // before the tab badge is refreshed and all rows are rebound.
                  notification.setSeen(true);
                  notification.setIsActioned(true);
                  databaseManager.updateNotification(notification);
                  accountServices.updateUserNotification(notification);
                }
                homeActivity.setTabAndBadge();
                ListedSwipeRecyclerViewAdapter.this.notifyDataSetChanged();

                // The sale is reported as "confirmed" with no reason text.
                accountServices.confirmInterestToSellBook(
                    full.getBookId(),
                    full.getBuyerServerId(),
                    full.getBuyerClientId(),
                    "confirmed",
                    notificationId,
                    full,
                    null);
              }
            }
          });

      viewHolder.confirmCancelBtnSwipe.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {

              // The dialog cannot be dismissed without choosing an answer; "No" simply closes it.
              AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
              builder.setMessage("Are you sure you want to cancel this sale?");
              builder.setCancelable(false);
              builder.setNegativeButton(
                  "No",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                  });
              builder.setPositiveButton(
                  "Yes",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Stays 0 when the book has no notification id or the stored notification is
                      // not found, and that 0 is sent to the server.
                      int notificationId = 0;
                      if (!TextUtils.isEmpty(full.getNotificationId())) {
                        Integer nid = Integer.parseInt(full.getNotificationId());
                        notification = databaseManager.getNotificationsByNotificationId(nid);
                        if (notification != null) {
                          notification.setSeen(true);
                          notification.setIsActioned(true);
                          databaseManager.updateNotification(notification);
                          accountServices.updateUserNotification(notification);
                          notificationId = notification.getNotificationId();
                        }
                        homeActivity.setTabAndBadge();
                        ListedSwipeRecyclerViewAdapter.this.notifyDataSetChanged();
                      }

                      // Local chat messages for the book are deleted before the cancellation is
                      // sent, whether or not a notification was found.
                      databaseManager.deleteChatMessagesByBookId(full.getBookId());

                      accountServices.confirmInterestToSellBook(
                          full.getBookId(),
                          full.getBuyerServerId(),
                          full.getBuyerClientId(),
                          "cancelled",
                          notificationId,
                          full,
                          null);
                    }
                  });
              AlertDialog alert = builder.create();
              alert.show();
            }
          });

      viewHolder.showQRcodeBtnSwipe.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent qrCodeIntent = new Intent(mContext, QRCodeViewActivity.class);
              qrCodeIntent.putExtra("curBookOnSale", full);
              homeActivity.startActivity(qrCodeIntent);
            }
          });

      // Unlike the swipe-panel cancel above, this path asks for a reason first through
      // showCancelDialog.
      viewHolder.cancelPurchaseBtnSwipe.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              showCancelDialog(full);
            }
          });

      viewHolder.editBtn.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // The flag and the book tell the sell screen to open the existing listing for
              // editing.
              Intent intent = new Intent(mContext, SellABookActivity.class);
              boolean editListing = true;
              intent.putExtra("idEditListing", editListing);
              intent.putExtra("editBookOnSale", full);
              homeActivity.startActivity(intent);
            }
          });
      viewHolder.swipeIndicatorArrow.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Same toggle rule as tapping the row surface.
              if (!full.getBookStatus().equals("Sold")) {
                viewHolder.swipeLayout.toggle();
              }
            }
          });

      viewHolder.deleteBtn.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              AlertDialog.Builder builder = new AlertDialog.Builder(homeActivity);
              builder.setMessage("Are you sure you want to delete this listing?");
              builder.setCancelable(false);
              builder.setNegativeButton(
                  "No",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                  });
              builder.setPositiveButton(
                  "Yes",
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // The position is the one captured at bind time; notifying the range from
                      // that index onward rebinds the later rows so their listeners capture their
                      // new positions, e.g. deleting index 1 of 5 rebinds the rows now at 1 to 3.
                      mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                      bookList.remove(position);
                      notifyItemRemoved(position);
                      notifyItemRangeChanged(position, bookList.size());
                      mItemManger.closeAllItems();

                      // The server delete is requested only after the row is gone from the list.
                      accountServices.deleteListing(full.getBookId());
                    }
                  });
              AlertDialog alert = builder.create();
              alert.show();
            }
          });
      // Lets the swipe item manager restore whether this position's row is open or closed.
      mItemManger.bindView(viewHolder.itemView, position);
    }
  }

  /**
   * Asks for a cancellation reason with a radio list and sends it with the cancellation; the
   * selection fields are reset first so a reason from an earlier dialog is not reused.
   */
  public void showCancelDialog(final BookOnSaleFull item) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(homeActivity);
    selectedId = -1;
    selectedCancelText = null;
    dialogBuilder.setMessage("");
    // The layout is inflated with no parent because the dialog supplies its own container.
    final View dialogView = homeActivity.getLayoutInflater().inflate(R.layout.fragment_cancel_checkout, null);
    dialogBuilder.setView(dialogView);
    final RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.cancelSaleOptionsRadioGroup);
    Button submitCancelOption = (Button) dialogView.findViewById(R.id.submitCancelSaleOptions);
    Button cancelOptionCancelBtn = (Button) dialogView.findViewById(R.id.cancelSaleOptionCancel);

    final AlertDialog alertDialog = dialogBuilder.create();

    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // highlight the selected reason and reset the previously selected one
        currentRadioButton = (RadioButton) dialogView.findViewById(checkedId);
        // The newly checked reason gets the primary color and the previously checked one, if any,
        // is set back; e.g. choosing A then B resets A and leaves selectedId at B.
        currentRadioButton.setTextColor(homeActivity.getResources()
            .getColor(R.color.colorPrimary));
        selectedCancelText = currentRadioButton.getText().toString();
        if(selectedId != -1){
          prevRadioButton = (RadioButton) dialogView.findViewById(selectedId);
          prevRadioButton.setTextColor(homeActivity.getResources()
              .getColor(R.color.cardview_dark_background));
        }
        selectedId = checkedId;
      }
    });



    // The dialog is not cancelable, so outside taps do nothing, but this key listener still lets
    // the back key close it by cancelling explicitly.
    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          dialog.cancel();
          handled = true;
        }
        return handled;
      }
    });
    alertDialog.setCancelable(false);

    submitCancelOption.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Submitting without a reason only shows a toast and keeps the dialog open.
        if(TextUtils.isEmpty(selectedCancelText)){
          Utilities.showtoast("Please select a reason canceling the sale", homeActivity);
        }else{
          int notificationId = 0;
          if(item.getNotificationId()!=null){
            Integer nid = Integer.parseInt(item.getNotificationId());
            notification = databaseManager.getNotificationsByNotificationId(nid);
            // An already seen and actioned notification is left alone and its id is not sent
            // (notificationId stays 0); otherwise it is marked and saved to the local store only.
            if(notification!=null && notification.getSeen() && notification.getIsActioned()){

            }else if(notification!=null) {
              notification.setSeen(true);
              notification.setIsActioned(true);
              notificationId = notification.getNotificationId();
              databaseManager.updateNotification(notification);
            }
          }
          ListedSwipeRecyclerViewAdapter.this.notifyDataSetChanged();

          // As in the swipe-panel cancel, local chat messages are removed before the server call,
          // which here carries the chosen reason text.
          databaseManager.deleteChatMessagesByBookId(item.getBookId());

          accountServices.confirmInterestToSellBook(
              item.getBookId(),
              item.getBuyerServerId(),
              item.getBuyerClientId(),
              "cancelled",
              notificationId,
              item,
              selectedCancelText);
          alertDialog.dismiss();
        }
      }
    });

    // Closes the dialog without sending anything.
    cancelOptionCancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        alertDialog.dismiss();
      }
    });

    alertDialog.show();
  }

  /**
   * Shows or hides the unread-message badges for a row from the count passed in, not the shared
   * field; a count of 3 shows "3" on both the message button and the arrow, while null or 0 hides
   * them.
   */
  public void chatSubscribe(
      BookOnSaleFull curBookOnSale, SimpleViewHolder viewHolder, Integer itemsMessageCount) {
    if (itemsMessageCount != null && itemsMessageCount > 0) {
      // A positive count also highlights the row, the action panel and the side strip.
      viewHolder.swipeLayout.setBackgroundColor(
          mContext.getResources().getColor(R.color.pistaBgSwipe));
      viewHolder.bottomWrapper.setBackgroundColor(
          mContext.getResources().getColor(R.color.pistaBgSwipe));
      viewHolder.notificationIdentifierView.setBackgroundColor(
          mContext.getResources().getColor(R.color.pistaBgSwipe));
      // Badges are created here when missing so this method also works for a holder that was never
      // fully bound.
      if(viewHolder.badgeView == null)
        viewHolder.badgeView = new BadgeView(mContext, viewHolder.msgBtnLayout);
      if(viewHolder.rowBadgeView == null)
      viewHolder.rowBadgeView = new BadgeView(mContext, viewHolder.arrowBtnSwipeLayout);
      // Message-button badge: round background, primary-color text, 12sp.
      viewHolder.badgeView.setText("" + itemsMessageCount);
      viewHolder.badgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
      viewHolder.badgeView.setBackgroundResource(R.drawable.round_shape);
      viewHolder.badgeView.setTextColor(homeActivity.getResources().getColor(R.color.colorPrimary));
      viewHolder.badgeView.setTextSize(12);
      viewHolder.badgeView.setPadding(0,0,0,0);
      viewHolder.badgeView.setBadgeMargin(0,0);
      viewHolder.badgeView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      viewHolder.badgeView.setGravity(Gravity.CENTER);
      viewHolder.badgeView.setTop(0);
      viewHolder.badgeView.show();

      // Arrow badge: red round background, white text, 15sp, with a small vertical margin.
      viewHolder.rowBadgeView.setText("" + itemsMessageCount);
      viewHolder.rowBadgeView.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
      viewHolder.rowBadgeView.setBackgroundResource(R.drawable.round_shape_red);
      viewHolder.rowBadgeView.setTextColor(homeActivity.getResources().getColor(R.color.bt_white));
      viewHolder.rowBadgeView.setTextSize(15);
      viewHolder.rowBadgeView.setPadding(0,0,0,0);
      viewHolder.rowBadgeView.setBadgeMargin(0,2);
      viewHolder.rowBadgeView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
      viewHolder.rowBadgeView.setGravity(Gravity.CENTER);
      viewHolder.rowBadgeView.setTop(0);
      viewHolder.rowBadgeView.show();
    } else {
      if(viewHolder.badgeView !=null && viewHolder.badgeView.isShown()){
        viewHolder.badgeView.hide();
      }
      viewHolder.badgeView.hide();
      if(viewHolder.rowBadgeView !=null && viewHolder.rowBadgeView.isShown()){
        viewHolder.rowBadgeView.hide();
      }
      viewHolder.rowBadgeView.hide();
    }
  }

  /**
   * Chooses which action panel the swipe area shows for the given seller status. The arrow, the
   * action area and swiping are restored first so that the Sold case can turn them off again. Any
   * other status leaves the panels as this holder last had them.
   */
  public void changeSwipeLayouts(
      final String sellerStatus, final SimpleViewHolder viewHolder, final BookOnSaleFull booksOnSale) {
    // Restored on every call because the Sold case hides and disables them and the holder may be
    // reused for a non-sold book.
    viewHolder.swipeIndicatorArrow.setVisibility(View.VISIBLE);
    viewHolder.bottomWrapper.setVisibility(View.VISIBLE);
    viewHolder.swipeLayout.setRightSwipeEnabled(true);
    viewHolder.swipeLayout.setBottomSwipeEnabled(true);
    viewHolder.swipeLayout.setLeftSwipeEnabled(true);
    viewHolder.swipeLayout.setTopSwipeEnabled(true);
    // The caller skips this method for a null status, which would otherwise make the string switch
    // throw NullPointerException.
    switch (sellerStatus) {
      // A confirmed sale shows the purchase-progress panel (QR code, cancel purchase) and the
      // highlight color.
      case "Confirmed":
        viewHolder.listingOptions.setVisibility(View.GONE);
        viewHolder.confirmPurchaseOptions.setVisibility(View.GONE);
        viewHolder.purchaseProgressOptions.setVisibility(View.VISIBLE);
        viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_confirmed));
        viewHolder.tvBookTitle.setText(booksOnSale.getBookName());
        viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        break;
      // A bought book shows the confirm panel with the buyer's picture and first name so the
      // seller can confirm or cancel.
      case "Bought":
        viewHolder.listingOptions.setVisibility(View.GONE);
        viewHolder.confirmPurchaseOptions.setVisibility(View.VISIBLE);
        viewHolder.purchaseProgressOptions.setVisibility(View.GONE);
        // The buyer's picture URL is built from the backend base URL and the buyer's server and
        // client ids.
        String buyerProfileImage =
            ServerSettings.BACKEND_URL + "mobile/getProfileImageByUserId?serverId="
                + booksOnSale.getBuyerServerId()
                + "&clientId="
                + booksOnSale.getBuyerClientId();
        // Load failures, including OutOfMemoryError, are only logged, so binding continues and the
        // placeholder stays.
        try {
          Glide.with(mContext)
              .load(buyerProfileImage)
              .placeholder(R.drawable.ic_buyer_img_confirm_sale)
              .diskCacheStrategy(DiskCacheStrategy.RESULT)
              .into(viewHolder.buyer_profile_img);
        } catch (Exception e) {
          e.printStackTrace();
        } catch(OutOfMemoryError error) {
          error.printStackTrace();
        }
        viewHolder.buyer_profile_img.setAdjustViewBounds(true);
        // The built URL is also stored on the book object, which the button handlers pass on to
        // other activities.
        booksOnSale.setBuyerImagePath(buyerProfileImage);
        viewHolder.tvBookStatus.setText(mContext.getResources().getString(R.string.book_status_text_bought));
        viewHolder.tvBookTitle.setText(booksOnSale.getBookName());
        // The first name is the text before the first space, e.g. "ana lopez" gives "ana"; a name
        // without a space is used whole before going through capitalizeFirstLetter.
        int nameSpace = booksOnSale.getBuyerName().indexOf(" ");
        String firstName = nameSpace >= 0
            ? booksOnSale.getBuyerName().substring(0, nameSpace)
            : booksOnSale.getBuyerName();
        viewHolder.buyerUserName.setText(
            Utilities.capitalizeFirstLetter(firstName));
        viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.pistaBgSwipe));
        break;
      // A listed book shows the edit and delete panel with no highlight.
      case "Listed":
        viewHolder.listingOptions.setVisibility(View.VISIBLE);
        viewHolder.confirmPurchaseOptions.setVisibility(View.GONE);
        viewHolder.purchaseProgressOptions.setVisibility(View.GONE);
        viewHolder.swipeLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        viewHolder.notificationIdentifierView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        viewHolder.bottomWrapper.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        break;
      // A sold book has no action panel or arrow and cannot be swiped in any direction.
      case "Sold":
        viewHolder.bottomWrapper.setVisibility(View.GONE);
        viewHolder.swipeIndicatorArrow.setVisibility(View.GONE);
        viewHolder.swipeLayout.setRightSwipeEnabled(false);
        viewHolder.swipeLayout.setBottomSwipeEnabled(false);
        viewHolder.swipeLayout.setLeftSwipeEnabled(false);
        viewHolder.swipeLayout.setTopSwipeEnabled(false);
        viewHolder.tvBookStatus.setText("Sold");
        viewHolder.tvBookTitle.setText(booksOnSale.getBookName());
        break;
    }
  }

  @Override
  public int getItemCount() {
    return bookList.size();
  }

  /**
   * The swipe item manager uses this id to find each row's SwipeLayout, the same id the view
   * holder looks up.
   */
  @Override
  public int getSwipeLayoutResourceId(int position) {
    return R.id.swipe;
  }

  public void disableItem(int position, int item) {
  }

  /**
   * Replaces the list reference, so later deletes remove items from the new list, then rebinds
   * every row.
   */
  public void refresh(ArrayList<BookOnSaleFull> books) {
    bookList = books;
    notifyDataSetChanged();
  }

  /**
   * Looks up every row view once when the holder is created; the badges and arrow listener start
   * as null and are created by the first bind so they persist while the holder is recycled.
   */
  public static class SimpleViewHolder extends RecyclerView.ViewHolder {
    SwipeLayout swipeLayout;
    ImageView bookImage;
    TextView tvBookPrice, tvBookStatus, tvBookTitle;
    ImageButton deleteBtn, editBtn, confirmBtn, msgBtn;
    LinearLayout mainRowLayout;
    RelativeLayout msgBtnLayout;
    RelativeLayout arrowBtnSwipeLayout;
    View notificationIdentifierView;
    LinearLayout confirmPurchaseOptions;
    LinearLayout purchaseProgressOptions;
    LinearLayout listingOptions;
    LinearLayout bottomWrapper;
    TextView swipeIndicatorArrow;
    ImageView buyer_profile_img;
    TextView buyerUserName;
    ImageButton confirmCancelBtnSwipe;
    ImageButton cancelPurchaseBtnSwipe;
    RatingBar listedBuyerRatingBar;
    TextView newBuyerRatingText;
    ImageButton showQRcodeBtnSwipe;
    BadgeView badgeView = null;
    BadgeView rowBadgeView = null;
    SwipeLayout.SwipeListener arrowSwipeListener = null;

    public SimpleViewHolder(View itemView) {
      super(itemView);
      swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
      bookImage = (ImageView) itemView.findViewById(R.id.listingBookImg);
      tvBookPrice = (TextView) itemView.findViewById(R.id.listingBookPrice);
      tvBookStatus = (TextView) itemView.findViewById(R.id.tv_book_status);
      tvBookTitle = (TextView) itemView.findViewById(R.id.tv_book_title);
      deleteBtn = (ImageButton) itemView.findViewById(R.id.deleteBtnSwipe);
      editBtn = (ImageButton) itemView.findViewById(R.id.editBtnSwipe);
      confirmBtn = (ImageButton) itemView.findViewById(R.id.confirmBtnSwipe);
      msgBtn = (ImageButton) itemView.findViewById(R.id.btnMsgSwipe);
      mainRowLayout = (LinearLayout) itemView.findViewById(R.id.rowLayoutMain);
      msgBtnLayout = (RelativeLayout) itemView.findViewById(R.id.msgBtnSwipeLayout);
      arrowBtnSwipeLayout = (RelativeLayout) itemView.findViewById(R.id.arrowBtnSwipeLayout);
      notificationIdentifierView = itemView.findViewById(R.id.notification_identifier_view);
      confirmPurchaseOptions = (LinearLayout) itemView.findViewById(R.id.confirmPurchaseOptions);
      purchaseProgressOptions = (LinearLayout) itemView.findViewById(R.id.purchaseProgressOptions);
      listingOptions = (LinearLayout) itemView.findViewById(R.id.listingOptions);
      bottomWrapper = (LinearLayout) itemView.findViewById(R.id.bottom_wrapper);
      swipeIndicatorArrow = (TextView) itemView.findViewById(R.id.swipe_indicator_arrow);
      buyer_profile_img = (ImageView) itemView.findViewById(R.id.buyer_profile_img);
      buyerUserName = (TextView) itemView.findViewById(R.id.buyerUserName);
      confirmCancelBtnSwipe = (ImageButton) itemView.findViewById(R.id.confirmCancelBtnSwipe);
      cancelPurchaseBtnSwipe = (ImageButton) itemView.findViewById(R.id.cancelPurchaseBtnSwipe);
      listedBuyerRatingBar = (RatingBar) itemView.findViewById(R.id.listedBuyerRatingBar);
      newBuyerRatingText = (TextView) itemView.findViewById(R.id.newBuyerRatingText);
      showQRcodeBtnSwipe = (ImageButton) itemView.findViewById(R.id.showQRcodeBtnSwipe);

    }
  }
}
