/*
 * Backs a chat list. Messages are appended one at a time, and each message's position goes into
 * one of two sets depending on whether the current user sent it; that set decides the row layout.
 * When a row is built, the message is compared with the one before it. Consecutive messages from
 * the same sender within five minutes hide the timestamp, and in game chat the sender's name shows
 * only when the sender changes. Tapping another user's name passes that user's ID to the callback
 * given to the constructor, except for one reserved sender ID.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.Messaging.MessageToShow;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

public class ChatCustomAdapter extends BaseAdapter {

    private static final int TYPE_OTHER_MESSAGE = 0;
    private static final int TYPE_OUR_MESSAGE = 1;
    /**
     * An index in mData is the list position, and the two sets hold those same indices. Messages
     * are only appended or all cleared, which keeps the sets in line with mData.
     */
    private ArrayList<MessageToShow> mData = new ArrayList<>();
    private TreeSet<Integer> sectionOurMessage = new TreeSet<>();
    private TreeSet<Integer> sectionOtherMessage = new TreeSet<>();
    private LayoutInflater mInflater;
    private Context context;
    private boolean isInGameChat;
    private CompletionHandlerString completionHandlerString;

    public ChatCustomAdapter(Context context, boolean isInGameChat, CompletionHandlerString completionHandlerString) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.completionHandlerString = completionHandlerString;
        this.isInGameChat = isInGameChat;
    }

    public void addMessageItem(final MessageToShow messageToShow, AppUser currentUser) {

        if (currentUser != null) {
            if (messageToShow.getUserID().equals(currentUser.getUid())) {
                // mData.size() before the add is the index the new message is about to get.
                sectionOurMessage.add(mData.size());
            } else {
                sectionOtherMessage.add(mData.size());
            }
        } else {
            // With no current user, every message is laid out as someone else's.
            sectionOtherMessage.add(mData.size());
        }

        mData.add(messageToShow);
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType only returns 0 or 1, and the adapter contract requires both values to be
        // below this count.
        return 4;
    }

    /**
     * All three collections are cleared together so that no stale position is left in the sets.
     */
    public void clear() {
        mData.clear();
        sectionOtherMessage.clear();
        sectionOurMessage.clear();

        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any position not in the own-message set is treated as another user's, so
        // sectionOtherMessage is never checked here.
        if (sectionOurMessage.contains(position))
            return TYPE_OUR_MESSAGE;
        else
            return TYPE_OTHER_MESSAGE;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public MessageToShow getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public static class ViewHolder {
        public TextView name;
        public TextView message;
        public TextView date;
        public Button userNameButton;
    }


    @Override
    public boolean isEnabled(int position) {
        // Rows cannot be selected as list items, but the name button inside a row still takes its
        // own clicks.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatCustomAdapter.ViewHolder holder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ChatCustomAdapter.ViewHolder();
            // A recycled view always matches this type because the list reuses views by
            // getItemViewType. The other-message layout has no name TextView and the own-message
            // layout has no userNameButton, which is why later code checks those holder fields for
            // null.
            switch (type) {
                case TYPE_OTHER_MESSAGE:
                    convertView = mInflater.inflate(R.layout.cell_other_message, null);
                    holder.userNameButton = (Button)convertView.findViewById(R.id.userNameButton);

                    holder.message = (TextView) convertView.findViewById(R.id.otherMessage);
                    holder.date = (TextView) convertView.findViewById(R.id.otherDate);
                    break;
                case TYPE_OUR_MESSAGE:
                    convertView = mInflater.inflate(R.layout.cell_our_message, null);
                    holder.name = (TextView) convertView.findViewById(R.id.ourName);
                    holder.message = (TextView) convertView.findViewById(R.id.ourMessage);
                    holder.date = (TextView) convertView.findViewById(R.id.ourDate);
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MessageToShow messageToShow = mData.get(position);
        holder.message.setText(messageToShow.getMessage());

        MessageToShow previousMessage = null;
        boolean isFromSameUser = false;
        boolean shouldHideDate = false;

        //Get the previous message to compare sender and time with
        if (position-1 >= 0) {
            previousMessage = mData.get(position-1);
        }

        Date currentDate = messageToShow.getDate();

        if (previousMessage != null) {
            isFromSameUser = previousMessage.getUserID().equals(messageToShow.getUserID());
            Date previousDate = previousMessage.getDate();

            if (currentDate != null && previousDate != null) {
                // The five-minute check runs only when both messages have dates; otherwise
                // shouldHideDate stays false here.
                shouldHideDate = DateHelper.dateIsWithin5MinutesOfDate(previousDate,currentDate);
            }
        }

        //Only show the user name in game chat when the sender differs from the previous message
        boolean shouldHideNameAndAvatar = !(isInGameChat && !isFromSameUser);


        //If the previous message is from the same user inside of 5 minutes, don't show the date
        if (isFromSameUser && (shouldHideDate || currentDate == null) ) {
            // The date is hidden only after a message from the same sender: for example, 10:00
            // then 10:03 hides it, while 10:07 shows it. A dateless message from the same sender
            // also hides it. A change of sender always shows it and overrides the earlier result.
            shouldHideDate = true;
        } else {
            shouldHideDate = false;
        }

        // The name shows only in game chat when the sender differs from the previous message;
        // outside game chat it is always hidden.
        if (shouldHideNameAndAvatar) {
            if (holder.name != null)
                holder.name.setVisibility(View.GONE);
            if (holder.userNameButton != null)
                holder.userNameButton.setVisibility(View.GONE);
        } else {
            if (holder.name != null)
                holder.name.setVisibility(View.VISIBLE);
            if (holder.userNameButton != null)
                holder.userNameButton.setVisibility(View.VISIBLE);
        }

        if (shouldHideDate) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
        }

        // A message without a date gets an empty string. Its visibility was already set above.
        String date = "";
        if (messageToShow.getDate() != null) {
            date = DateHelper.readableTimeAndDateWithOutTodayAndOnlyPreviousYears(messageToShow.getDate(),context);
        }

        holder.date.setText(date);

        String messageSenderName = HelperFunctions.capitalizeString(messageToShow.getUserName());

        // Only other-message rows have the button; own-message rows put the name in the plain
        // TextView.
        if (type == TYPE_OTHER_MESSAGE) {
            holder.userNameButton.setText(messageSenderName);

            //Enable text and show user page if not JustPlay
            if (!messageToShow.getUserID().equals("JustPlay12345")) {
                holder.userNameButton.setTextColor(context.getResources().getColor(R.color.small_button));
                holder.userNameButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the sender's user ID of the row that was bound, not of any row
                        // that used this view before.
                        completionHandlerString.handle(messageToShow.getUserID());
                    }
                });
                //Disable text and remove click function
            } else {
                // Rows are recycled, so the listener is cleared here; otherwise a reused row would
                // keep a previous sender's click handler.
                holder.userNameButton.setOnClickListener(null);
                holder.userNameButton.setTextColor(context.getResources().getColor(R.color.text));
            }
        } else {
            holder.name.setText( messageSenderName);
        }

        return convertView;
    }

}
