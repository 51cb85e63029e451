/*
 * Feeds a ListView with inbox chats of two row kinds, read and unseen. Callers add chats one at a
 * time, in display order, through addChat or addUnseenChat. Each of these records the new row's
 * position in one of two TreeSets, and getItemViewType reads those sets to choose the layout.
 * getView inflates the matching layout, caches its views in a ViewHolder, and fills them from the
 * Chat's partner and last message. clear resets the list and both sets together.
 */
package com.fenlator.JustPlay.Messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.DownloadImageTask;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;
import java.util.TreeSet;

public class InboxCustomAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;

    /**
     * Holds Chat objects; an item's index is its row position.
     */
    private ArrayList<Object> mData = new ArrayList<Object>();
    //For sectioning
    private TreeSet<Integer> sectionChats = new TreeSet<Integer>();
    /**
     * Filled only by addUnseenChat. getItemViewType checks only sectionChats, so any position
     * missing from sectionChats is drawn as unseen.
     */
    private TreeSet<Integer> sectionUnseenChats = new TreeSet<Integer>();
    private static final int TYPE_CHAT= 0;
    private static final int TYPE_UNSEEN_CHAT= 1;

    private AppUser currentUser;



    InboxCustomAdapter(Context context, AppUser currentUser){
        this.context = context;
        this.currentUser = currentUser;
        mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    void setCurrentUser(AppUser currentUser){
        this.currentUser = currentUser;
    }

    public void addChat(final Chat item){
        // The size before adding equals the new item's index; with two rows already present, the
        // new chat is recorded at position 2.
        sectionChats.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    public void addUnseenChat(final Chat item){
        sectionUnseenChats.add(mData.size());
        mData.add(item);
        notifyDataSetChanged();
    }

    /**
     * All three collections must be cleared together; a stale position left in a set would give a
     * later row the wrong layout.
     */
    public void clear(){
        mData.clear();
        sectionChats.clear();
        sectionUnseenChats.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned type must lie in 0..getViewTypeCount()-1.
        return sectionChats.contains(position) ? TYPE_CHAT : TYPE_UNSEEN_CHAT;
    }

    @Override
    public int getViewTypeCount() {
        // Declaring two types lets ListView hand back only a convertView inflated for the same row
        // type, so the holder read from its tag has that type's fields set.
        return 2;
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is just the position, so it is not stable across clear and refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int rowType = getItemViewType(position);


        // A new view is inflated only when no recycled view is available; the holder is stored in
        // the view's tag for reuse.
        if(convertView == null) {

            holder= new ViewHolder();
            switch (rowType) {
                case TYPE_CHAT:
                    convertView = mInflater.inflate(R.layout.cell_chat, null);
                    holder.userName = convertView.findViewById(R.id.userName);
                    holder.message = convertView.findViewById(R.id.message);
                    holder.timeStamp = convertView.findViewById(R.id.timeStamp);
                    holder.profilePicture = convertView.findViewById(R.id.profilePicture);
                    break;
                case TYPE_UNSEEN_CHAT:
                    convertView = mInflater.inflate(R.layout.cell_unseen_chat, null);
                    holder.unseenUserName = convertView.findViewById(R.id.unseenUserName);
                    holder.unseenMessage = convertView.findViewById(R.id.unseenMessage);
                    holder.unseenTimeStamp = convertView.findViewById(R.id.unseenTimeStamp);
                    holder.profilePicture = convertView.findViewById(R.id.profilePicture);
                    holder.unseenDotRoundedView =  convertView.findViewById(R.id.roundedView);
                    break;
            }

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }



        switch (rowType){
            case TYPE_CHAT:
                Chat item = (Chat) mData.get(position);
                String userName = item.getChatUser().getUserName();
                String cityID = item.getChatUser().getCityID();

                userName = HelperFunctions.capitalizeString(userName);

                // For admins, the partner's city ID is appended in parentheses after the
                // capitalized name.
                if(currentUser.isAdmin()){
                    userName = userName + " (" + cityID + ")";
                }

                holder.userName.setText(userName);
                holder.timeStamp.setText(DateHelper.readableTimeAndDateWithOutTodayAndOnlyPreviousYears(item.getLastMessage().getDate(), context));
                DownloadImageTask.setURLAsImageView(context, holder.profilePicture, item.getChatUser().getUserPicture());

                String messageText = item.getLastMessage().getMessage();

                // When the last message was sent by someone other than the chat partner, its text
                // is prefixed with the meMessage string.
                if(!item.getLastMessage().getUserID().equals(item.getChatUser().getUserID())){
                    messageText = context.getResources().getString(R.string.meMessage) + " " + item.getLastMessage().getMessage();
                }

                holder.message.setText(messageText);
                 break;
            case TYPE_UNSEEN_CHAT:
                Chat unseenItem = (Chat) mData.get(position);
                String unseenUserName = unseenItem.getChatUser().getUserName();
                String unseenCityID = unseenItem.getChatUser().getCityID();

                unseenUserName = HelperFunctions.capitalizeString(unseenUserName);

                if(currentUser.isAdmin()){
                    unseenUserName = unseenUserName + " (" + unseenCityID + ")";
                }

                holder.unseenUserName.setText(unseenUserName );
                // Unseen rows show the last message text without that prefix.
                holder.unseenMessage.setText(unseenItem.getLastMessage().getMessage());
                holder.unseenTimeStamp.setText(DateHelper.readableTimeAndDateWithOutTodayAndOnlyPreviousYears(unseenItem.getLastMessage().getDate(), context));
                DownloadImageTask.setURLAsImageView(context, holder.profilePicture, unseenItem.getChatUser().getUserPicture());

                break;

        }

        return convertView;
    }

    /**
     * A single holder class serves both layouts; only the fields for the row's own type are
     * filled, and profilePicture is used by both.
     */
    public static class ViewHolder {
        public TextView userName;
        public TextView message;
        public TextView timeStamp;
        public TextView unseenUserName;
        public TextView unseenMessage;
        public TextView unseenTimeStamp;
        public ImageView profilePicture;
        public View unseenDotRoundedView;
    }

}
