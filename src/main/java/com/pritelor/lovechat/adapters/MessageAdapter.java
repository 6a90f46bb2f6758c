/*
 * Renders a chat list: getItemViewType compares each message's sender id with currentUser to pick
 * the right-hand or left-hand layout. onBindViewHolder fills the time label and, for left-hand
 * rows, a date header through setTimeTextVisibility. It then shows text, an image with an optional
 * caption, or a video icon according to the message type. Tapping the image view opens
 * FullScreenViewActivity with the message content and type. The message list and current user id
 * passed to the constructor are the only state shared between these steps.
 */
package com.pritelor.lovechat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritelor.lovechat.R;
import com.pritelor.lovechat.activities.FullScreenViewActivity;
import com.pritelor.lovechat.entities.Messages;
import com.pritelor.lovechat.utils.Utils;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Calendar;
import java.util.List;

/**
 * Chooses the right-hand layout for the current user's messages and the left-hand one for others.
 * Shows a date header when consecutive messages fall on different days.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {
    /**
     * Read by position in getItemViewType and onBindViewHolder; binding also reads the element
     * before the current one to decide the date header.
     */
    private List<Messages> mMessageList;
    private Context mContext;
    /**
     * Compared with each message's from id to choose the side; only equality matters.
     */
    private String currentUser;
    private static final int SENDER = 0;
    private static final int RECEIVER = 1;

    public MessageAdapter(Context mContext, List<Messages> mMessageList, String currentUser) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
        this.currentUser = currentUser;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType yields only SENDER or RECEIVER, and its fallback, the default type 0,
        // equals SENDER, so one branch always inflates a view.
        View view = null;
        if (viewType == SENDER) {
               view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout_right,
                       parent, false);
        } else if (viewType == RECEIVER) {
               view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_single_layout_left,
                       parent, false);
        }
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageViewHolder holder, @SuppressLint("RecyclerView") int position) {
        final Messages messages = mMessageList.get(position);
        // A boxed Long because a message may have no stored time; null skips both the time label
        // and the date header.
        Long time = messages.getTime();
        if (time != null) {
            Log.e("time.....===>", time + "");
            holder.displayTime.setText(Utils.longToTime(time));
        }

        // 0 signals "no previous message" to setTimeTextVisibility, so the first row, and a row
        // after one with no stored time, always shows a date.
        long previousMessageTime = 0;
        if (position > 0 && mMessageList.get(position - 1).getTime() != null) {
            previousMessageTime = mMessageList.get(position - 1).getTime();
        }

        // Sender rows, and a row with no stored time, leave the date view as the holder had it.
        if (holder.getItemViewType() == RECEIVER && time != null) {
            setTimeTextVisibility(time, previousMessageTime, holder.date);
        }

        // A null type, or any value other than text, image or video, leaves the three content
        // views as a recycled holder had them.
        if (messages.getType() != null) {
            switch (messages.getType()) {
                case "text":
                    holder.messageText.setVisibility(View.VISIBLE);
                    holder.messageText.setText(messages.getMessage());
                    holder.messageImage.setVisibility(View.GONE);
                    holder.messageTextImage.setVisibility(View.GONE);
                    break;
                // Image rows load the picture from the message field and show the message_text
                // caption under it; a null or empty caption hides the caption view.
                case "image":
                    holder.messageText.setVisibility(View.GONE);
                    holder.messageImage.setVisibility(View.VISIBLE);
                    if (messages.getMessage_text()==null || messages.getMessage_text().isEmpty()) {
                        holder.messageTextImage.setVisibility(View.GONE);
                    }
                    else {
                        holder.messageTextImage.setVisibility(View.VISIBLE);
                        holder.messageTextImage.setText(messages.getMessage_text());
                    }
                    // DiskCacheStrategy.ALL keeps both the source and the resized image on disk
                    // for reuse when scrolling back; dontAnimate draws the image without a
                    // transition.
                    Glide.with(mContext)
                            .load(messages.getMessage())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.messageImage);

                    break;
                // Video rows show a fixed player icon, not a frame; the video location stays in
                // the message field and is handed on when the row is tapped.
                case "video":
                    holder.messageText.setVisibility(View.GONE);
                    holder.messageImage.setVisibility(View.VISIBLE);
                    if (messages.getMessage_text()==null || messages.getMessage_text().isEmpty()) {
                        holder.messageTextImage.setVisibility(View.GONE);
                    }
                    else {
                        holder.messageTextImage.setVisibility(View.VISIBLE);
                        holder.messageTextImage.setText(messages.getMessage_text());
                    }
                    Log.e("getMessage..", messages.getMessage() + "");
                    Glide.with(mContext)
                            .load(R.drawable.ic_video_player).placeholder(R.drawable.ic_video_player)
                            .into(holder.messageImage);
                    break;
            }
        }

        // Attached on every bind; text rows hide the image view, so taps only reach it on image
        // and video rows.
        holder.messageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FullScreenViewActivity.class);
                intent.putExtra("image", messages.getMessage());
                intent.putExtra("type", messages.getType());
                mContext.startActivity(intent);
            }
        });

    }

    /**
     * time is this message's time and previousTime the previous message's. The header shows this
     * message's date when the day differs from the previous message's.
     */
    private void setTimeTextVisibility(long time, long previousTime, TextView dateView) {
        if (previousTime == 0) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(Utils.longToDate(time));
        } else {
            // Both Calendars use the device's default time zone, so days follow local dates: 23:50
            // and 00:10 the next morning differ and show a header.
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            c1.setTimeInMillis(time);
            c2.setTimeInMillis(previousTime);

            // All three fields must match; comparing the day of month alone would treat the 5th of
            // two different months as one day.
            boolean sameDay = (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) &&
                    (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) &&
                    (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH));

            if (sameDay) {
                dateView.setVisibility(View.GONE);
                // Clearing the text as well as hiding the view keeps a recycled row from carrying
                // an old date.
                dateView.setText("");
            } else {
                dateView.setVisibility(View.VISIBLE);
                dateView.setText(Utils.longToDate(time));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // mRef.child(currentUser).getKey() is currentUser and mRef.getKey() is the from id, so the
        // test only compares those two strings; building references reads nothing from the
        // database. From "u1" with currentUser "u1" gives SENDER, from "u2" gives RECEIVER.
        Messages message = mMessageList.get(position);
        if (message.getFrom() != null) {

            DatabaseReference mRef = FirebaseDatabase.getInstance().getReference().child("Users")
                    .child(message.getFrom());
            if (mRef.child(currentUser).getKey().equals(mRef.getKey())) {
                return SENDER;
            } else {
                return RECEIVER;
            }
        }
        // A message with no from id gets the default type 0, which equals SENDER, so it is drawn
        // on the right.
        return super.getItemViewType(position);
    }

    /**
     * One holder class serves both layouts, so each layout must contain the ids the adapter writes
     * to.
     */
    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView displayName, displayTime, date;
        ImageView messageImage;
        TextView messageText;
        TextView messageTextImage;
        LinearLayout messageLayout;

        MessageViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.message_single_layout);
            messageText = view.findViewById(R.id.message_text_layout);
            date = view.findViewById(R.id.date);
            displayName = view.findViewById(R.id.name_text_layout);
            displayTime = view.findViewById(R.id.time_text_layout);
            messageImage = view.findViewById(R.id.message_image_layout);
            messageTextImage = view.findViewById(R.id.image_text_layout);
        }

    }
}
