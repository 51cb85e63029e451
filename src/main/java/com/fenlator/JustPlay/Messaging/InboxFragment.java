/*
 * Shows the inbox tab as a loading view, a no-chats message, or a list of chats. updateView reads
 * the chats and loading flag from the shared AppData cache and picks which of the three views to
 * show. It runs on resume and whenever a local broadcast on gamesPitchesUpdated or chatsUpdated
 * arrives while the fragment is resumed. showChats filters and sorts the chats, then feeds them to
 * InboxCustomAdapter. Clicking a row opens a ChatFragment. onCreateView must have set up the views
 * before onResume calls updateView.
 */
package com.fenlator.JustPlay.Messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.ChatMessageData;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.FragmentHelper;
import com.fenlator.JustPlay.PickUp.UserRole;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.TabBarFrag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class InboxFragment extends Fragment implements TabBarFrag {
    private View loadingView;
    private View noChatsView;
    private View chatsView;
    private ListView list;
    private InboxCustomAdapter inboxCustomAdapter;

    private TextView noChatsText;


    /**
     * Fetched once, when the fragment is constructed.
     */
    private AppData appData = AppDataSingleton.getAppData();

    private View view;

    public static InboxFragment newInstance(){
        return new InboxFragment();
    }

    public InboxFragment(){};


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it.
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        setUpView();


        return view;
    }

    /**
     * Registering in onResume and unregistering in onPause limits refreshes to the time the
     * fragment is visible; the direct updateView call catches changes made while it was paused.
     */
    @Override
    public void onResume() {
        // Register to receive messages.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("gamesPitchesUpdated"));

        // One receiver serves both filters, so the single unregisterReceiver call in onPause
        // removes both registrations.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("chatsUpdated"));
        updateView();
        super.onResume();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    private void setUpView(){

        FragmentHelper.removeActionBarButtons(this);
        // Requires the host to be an AppCompatActivity whose action bar has a custom view
        // containing statusBarTitle.
        TextView titleText = ((AppCompatActivity)getActivity()).getSupportActionBar().getCustomView().findViewById(R.id.statusBarTitle);
        titleText.setText(R.string.menu_inbox);

        noChatsText = view.findViewById(R.id.noChatsText);

        loadingView = view.findViewById(R.id.loadingView);
        noChatsView = view.findViewById(R.id.noChatsView);
        chatsView = view.findViewById(R.id.chatsView);

        inboxCustomAdapter = new InboxCustomAdapter(getActivity(),appData.getCurrentUserDataCache().getCurrentUser());
        list = view.findViewById(R.id.listView);

        list.setAdapter(inboxCustomAdapter);
        setOnItemClicked();
    }

    private void setOnItemClicked(){

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every adapter item is a Chat, so the cast holds for any row.
                Chat chat = (Chat) parent.getAdapter().getItem(position);
                if(chat != null){
                    goToChatID(new ChatMessageData(chat.getChatUser(), chat.getFirebaseMessageID() ) );
                }
            }
        });
    }



    /**
     * Removes this fragment's action-bar buttons before swapping in ChatFragment. addToBackStack
     * lets the back button return to the inbox.
     */
    public void goToChatID(ChatMessageData chatMessageData){
        fragmentLeft();
        ChatFragment fragment = ChatFragment.newInstance(chatMessageData);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, fragment, "chat").addToBackStack(null).commit();
    }

    @Override
    public void fragmentLeft() {
        FragmentHelper.removeActionBarButtons(this);
    }

    /**
     * The loading flag takes precedence; the logged-in check comes next, and an empty chat list
     * only counts once a user exists.
     */
    private void updateView(){
        ArrayList<Chat> chats =  appData.getPickUpDataCache().getChats();
        if(appData.getPickUpDataCache().getDataLoading()){
            showLoadingView();
        } else if(appData.getCurrentUserDataCache().getCurrentUser() != null) {
            if (chats.size() > 0) {
                showChats(chats);
            } else {
                showNoChatsView(R.string.no_chats_description);
            }
        }
        else {
            showNoChatsView(R.string.you_are_not_logged_in);
        }
    }

    private void showLoadingView() {
        hideAllViews();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the text before the view becomes visible, so a stale message is never shown.
     */
    private void showNoChatsView(int descriptionID) {
        noChatsText.setText(descriptionID);

        hideAllViews();
        noChatsView.setVisibility(View.VISIBLE);
    }

    private void showChats(ArrayList<Chat> chats    ) {
        hideAllViews();
        chatsView.setVisibility(View.VISIBLE);

        // Clearing before refilling keeps repeated refreshes from duplicating rows.
        inboxCustomAdapter.clear();
        // The user may still have been loading when the adapter was made.
        inboxCustomAdapter.setCurrentUser(appData.getCurrentUserDataCache().getCurrentUser());

        // For admins, keeps only chats whose last message is at most 14 days old; one from 15 days
        // ago, or one with no date, is removed from the list that getChats returned.
        if(appData.getCurrentUserDataCache().getCurrentUser().getUserRole().equals(UserRole.ADMIN)){

            Iterator<Chat> iterator = chats.iterator();
            while (iterator.hasNext()) {
                Chat chat = iterator.next();
                Date lastMessageDate = chat.getLastMessage().getDate();

                if(lastMessageDate != null &&  DateHelper.getDaysSince(lastMessageDate) <=14) {

                } else {
                    iterator.remove();
                }
            }
        }

        // Sort by date
        Collections.sort(chats,new Comparator<Chat>() {
            // Newest first: comparing date2 with date1 gives descending order. Chats whose last
            // message has no date go last.
            @Override
            public int compare(final Chat o1, final Chat o2) {
                Date date1 = o1.getLastMessage().getDate();
                Date date2 = o2.getLastMessage().getDate();
                Log.d("inbox", "compare: " +date1);
                Log.d("inbox", "compare: " +date2);
                if(date1 == null){
                    return date2 == null ? 0 : 1;
                }

                if(date2 == null){
                    return -1;
                }
                return date2.compareTo(date1);
            }
        });

        // Rows are added after sorting, so seen and unseen chats are interleaved in newest-first
        // order rather than grouped by kind.
        for(Chat chat : chats){
            if(chat.isUnseenByUser()){
                inboxCustomAdapter.addUnseenChat(chat);
            } else {
                inboxCustomAdapter.addChat(chat);
            }

        }

    }


    /**
     * Each show method hides all three views first, so only one is visible at a time.
     */
    private void hideAllViews() {
        loadingView.setVisibility(View.GONE);
        noChatsView.setVisibility(View.GONE);
        chatsView.setVisibility(View.GONE);
    }
}
