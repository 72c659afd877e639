/*
 * Shows chat messages as a list of rows. A message whose unique id is "Kavaimg" is shown as a
 * fixed demo image; any other message is shown as an HTML-rendered text bubble. The bubble is
 * green and right-aligned for the user's own messages, and blue and left-aligned for everyone
 * else's. Scheduler messages get a location link appended to their text, and tapping their text
 * opens Google Maps at the stored coordinates when that app is installed.
 */
package com.zalrodor.kava.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.kava.R;
import com.zalrodor.kava.dao.ChatMessage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChatArrayAdapter extends RecyclerView.Adapter<ChatArrayAdapter.MyViewHolder> {
    /**
     * Holds the last message whose text was tapped. It is written by the click handler and shared
     * by all holders.
     */
    ChatMessage selected = null;
    private List<ChatMessage> chatMessageList = new ArrayList<>();
    Context mContext;
    public ChatArrayAdapter(List<ChatMessage> chatMessageList, Context mContext) {
        this.mContext = mContext;
        this.chatMessageList = chatMessageList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView chatText;
        public ImageView meetup_img_demo_view;
        public LinearLayout singleMessageContainer,imageview_layout;


        public MyViewHolder(View view) {
            super(view);
            chatText = (TextView) view.findViewById(R.id.singleMessage);
            meetup_img_demo_view = (ImageView) view.findViewById(R.id.meetup_img_demo_view);
            singleMessageContainer = (LinearLayout) view.findViewById(R.id.singleMessageContainer);
            imageview_layout = (LinearLayout) view.findViewById(R.id.imageview_layout);
            // The image is the same fixed drawable for every row, so it is loaded once when the
            // holder is created and is not loaded again on each bind.
            Picasso.with(mContext)
                    .load(R.drawable.meetup_img_demo)
                    .placeholder(R.drawable.meetup_img_demo)
                    .error(R.drawable.round_account)
                    .into(meetup_img_demo_view);

            chatText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // This reads the message at the holder's current position, so the handler
                    // always acts on the message now bound to the row.
                    selected = chatMessageList.get(pos);

                    // All three conditions must hold before the map is opened; for any other
                    // message, a tap on the text does nothing.
                    if(selected.getIsScheduler() && selected.getLatitude() != null && selected.getLongitude() != null) {
                        // Create a Uri from an intent string. Use the result to create an Intent.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+selected.getLatitude()+","+selected.getLongitude()+"&z=15");
                        // For example, latitude 40.1 and longitude -75.2 give
                        // "geo:0,0?q=40.1,-75.2&z=15".
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // setPackage limits the intent to the Maps app. resolveActivity returns
                        // null when that app is not installed, so startActivity is skipped and no
                        // ActivityNotFoundException is thrown.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(mapIntent);
                        }
                    }
                }
            });
        }
    }


    @Override
    public ChatArrayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_chat_single_message, parent, false);

        return new ChatArrayAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChatArrayAdapter.MyViewHolder holder, int position) {
        ChatMessage obj = chatMessageList.get(position);

        // The id is compared with the literal "Kavaimg". Because equals is called on the id
        // itself, every message must have a non-null unique id.
        if(obj.getMessageUniqueId().equals("Kavaimg")) {
            holder.imageview_layout.setVisibility(View.VISIBLE);
            holder.singleMessageContainer.setVisibility(View.GONE);
        }
        else {
            // Each branch sets both layouts' visibility, because a recycled holder keeps whatever
            // visibility the previous row left behind.
            holder.imageview_layout.setVisibility(View.GONE);
            holder.singleMessageContainer.setVisibility(View.VISIBLE);
            String m = obj.getMessage();

            if(obj.getIsScheduler()) {
                // The anchor uses the geo: scheme with the raw coordinates. For example, message
                // "Meet" with latitude 1.5 and longitude 2.5 renders as "Meet-Click for Location",
                // linking to "geo:1.5,2.5".
                m += "-<a href=\"geo:"+obj.getLatitude()+","+obj.getLongitude()+"\" target=\"_blank\">Click for Location</a>";
            }

            // Html.fromHtml also interprets any markup that appears in the message text itself,
            // not only the appended anchor.
            holder.chatText.setText(Html.fromHtml(m));
            holder.chatText.setBackgroundResource(obj.getIsMine() ? R.drawable.green_chat_bubble : R.drawable.blue_bubble_schat);
            holder.singleMessageContainer.setGravity(obj.getIsMine() ? Gravity.RIGHT : Gravity.LEFT);
        }
    }

    @Override
    public int getItemCount() {
        return chatMessageList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for any index outside 0 to getItemCount()-1.
     */
    public ChatMessage getItem(int index) {
        ChatMessage message = chatMessageList.get(index);
        return message;
    }

    /**
     * Decodes the whole array. BitmapFactory returns null when the bytes are not a decodable
     * image.
     */
    public Bitmap decodeToBitmap(byte[] decodedByte) {
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }
}
