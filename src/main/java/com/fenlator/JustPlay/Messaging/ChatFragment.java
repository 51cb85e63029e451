/*
 * Shows one conversation, keeps it updated and sends new messages. onCreate reads the chat from
 * the arguments and starts observing the message node; each arrival is appended to messages and
 * the adapter is rebuilt through updateMessages. onViewCreated builds the list, the input and the
 * send button, onStart sets the action bar title and back button, and onDestroy stops the
 * observation. While the fragment is resumed, each rebuilt message the current user has not seen
 * is marked seen. A layout listener hides the bottom navigation and the back button while the soft
 * keyboard is open.
 */
package com.fenlator.JustPlay.Messaging;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.ChildEventListener;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.ChatMessageData;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;
import com.fenlator.JustPlay.FragmentHelper;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.ChatCustomAdapter;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.PickUp.FirebaseConnectionChecker;
import com.fenlator.JustPlay.Profile.ProfileFragment;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.TabBarFrag;

import java.util.ArrayList;

public class ChatFragment extends Fragment implements TabBarFrag, BackButton {

    private String messagesFirebaseID;
    private ChatUser otherUserInChat;
    ListView list;
    private ChatCustomAdapter messagesAdapter;
    private EditText messageInputText;
    /**
     * Taken from the app singleton when the fragment is constructed; supplies the current user for
     * sending messages and for seen marks.
     */
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
    private ConstraintLayout contentView;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private View view;
    private Button backButton;

    /**
     * Every message received so far; the adapter is cleared and rebuilt from this list on each
     * change.
     */
    private ArrayList<MessageToShowAndUse> messages = new ArrayList<>();
    /**
     * Returned by observeMessages and kept so onDestroy can stop that same observation.
     */
    private ChildEventListener messagesListener;

    /**
     * True between onResume and onPause; only then are messages marked seen, so messages that
     * arrive while the fragment is hidden stay unseen.
     */
    boolean fragmentShowing = false;

    /**
     * Passes the chat through fragment arguments, so a fragment recreated by the system gets it
     * back in onCreate.
     */
    public static ChatFragment newInstance(ChatMessageData chatData) {
        ChatFragment fragment = new ChatFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("otherUserInChat", chatData.getOtherUserInChat());
        arguments.putString("messagesFirebaseID", chatData.getMessagesFirebaseID());
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_chat, container, false);
        contentView = view.findViewById(R.id.activity_root);
        return view;
    }

    @Override
    public void onPause() {
        fragmentShowing = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        fragmentShowing = true;
        // Rebuilding on resume marks as seen any message that arrived while paused.
        updateMessages();
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        otherUserInChat = (ChatUser) getArguments().getSerializable("otherUserInChat");
        messagesFirebaseID = getArguments().getString("messagesFirebaseID");
        // Starts observing once per fragment creation, until onDestroy; each message is appended
        // and the whole list rebuilt.
        initiateMessages();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Uses the listener saved by initiateMessages together with the same node id it observed.
        FirMessagesRead.stopObservingMessages(messagesFirebaseID, messagesListener);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        initiateView();
        super.onStart();
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    /**
     * Removes the action bar buttons and the keyboard layout listener; it is called before leaving
     * by back or for a profile.
     */
    @Override
    public void fragmentLeft() {
        FragmentHelper.removeActionBarButtons(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpMessages();
    }

    private void initiateMessages() {
        // Emptied first so a new observation does not add to messages left from before.
        messages.clear();
        messagesListener = FirMessagesRead.observeMessages(messagesFirebaseID, new CompletionHandlerMessageToShowAndUse() {
            @Override
            public void handle(MessageToShowAndUse message) {
                if (message == null) {
                    return;
                }
                messages.add(message);
                updateMessages();
            }
        });
    }

    /**
     * Wires the view: an adapter whose user taps open a profile, the list, the input field with
     * its asset font, the send button and the layout listener that watches for the keyboard. It
     * must run before any updateMessages call, because that uses messagesAdapter and list.
     */
    private void setUpMessages() {

        messagesAdapter = new ChatCustomAdapter(getActivity(), false, new CompletionHandlerString() {
            @Override
            public void handle(String userIDSelected) {
                showProfileFragment(userIDSelected);
            }
        });

        list = view.findViewById(R.id.messageListView);
        list.setAdapter(messagesAdapter);

        messageInputText = view.findViewById(R.id.messageInputText);
        Typeface myCustomFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/ping_fang_light.ttf");
        messageInputText.setTypeface(myCustomFont);

        Button sendButton = view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendPressed();
            }
        });

        // Kept in a field so fragmentLeft can remove it.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    handleLayoutChanging(contentView);
                }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * Passes the shared list to the date sort, then re-adds every message, so the display follows
     * date order whatever order arrivals came in.
     */
    private void updateMessages() {

        messagesAdapter.clear();

        MessagesHelperFunctions.sortMessagesByDate(messages);

        for (MessageToShowAndUse message : messages) {

            messagesAdapter.addMessageItem(message, currentUserDataCache.getCurrentUser());

            // Seen marks are written only while the fragment is visible and the chat partner is
            // known.
            if (fragmentShowing && otherUserInChat != null) {
                setCurrentUsersHasSeenMessage(currentUserDataCache.getCurrentUser(), message);
            }

            // Runs once per message but only posts a task; each task selects whatever row is last
            // when it runs.
            scrollListViewToBottom();
        }
    }

    /**
     * Posted so the selection runs after the list has taken in the new items; a count of 5 selects
     * index 4.
     */
    private void scrollListViewToBottom() {
        list.post(new Runnable() {
            @Override
            public void run() {
                list.setSelection(messagesAdapter.getCount() - 1);
            }
        });
    }

    /**
     * Writes a seen mark only if the user's id is missing from the message's seen list, so
     * repeated rebuilds do not write it again; a null user writes nothing.
     */
    private void setCurrentUsersHasSeenMessage(AppUser currentUser, MessageToShowAndUse message) {
        if (currentUser == null) { return; }
        boolean seen = false;
        for (String userID : message.getUsersWhoHaveSeenMessage()) {
            if (userID.equals(currentUser.getUid())) { seen = true; }
        }
        if (!seen) {
            FirChatWrite.setChatUsersHasSeenMessage(messagesFirebaseID, currentUser.getUid(), message.getId());
        }
    }

    /**
     * Runs on every onStart, so the title and back button are set again when the fragment is shown
     * after the profile screen.
     */
    private void initiateView() {

        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView barTitle = bar.getCustomView().findViewById(R.id.statusBarTitle);
        barTitle.setText(otherUserInChat.getUserName());

        backButton = bar.getCustomView().findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);
        backButton.setText(R.string.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Detaches the listeners first, then pops back to the previous back-stack entry.
     */
    private void onBackPressed() {
        fragmentLeft();
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Treats the gap between the root view's height and the bottom of the visible window frame as
     * the keyboard. Example: root height 2000 and a visible bottom of 1300 give 700, which is
     * above 15% (300), so the keyboard counts as open; a bottom of 1900 gives 100 and counts as
     * closed.
     */
    private void handleLayoutChanging(ConstraintLayout contentView) {
        final Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        final int screenHeight = contentView.getRootView().getHeight();

        // rect.bottom is the position above soft keypad or device button.
        // if keypad is shown, the rect.bottom is smaller than that before.
        int keypadHeight = screenHeight - rect.bottom;

        // The listener can fire after the fragment has left its activity; then nothing is changed.
        if (getActivity() == null) { return; }

        BottomNavigationView navigation = getActivity().findViewById(R.id.bottom_navigation);

        if (keypadHeight > screenHeight * 0.15) {
            // keyboard is opened
            navigation.setVisibility(View.GONE);
            scrollListViewToBottom();
            // INVISIBLE keeps the button's space in the bar, unlike GONE.
            backButton.setVisibility(View.INVISIBLE);
        } else {
            navigation.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
    }

    private void showProfileFragment(String userIDOfProfileSelected) {

        // IDs containing any of these three markers open no profile.
        if (userIDOfProfileSelected.contains("FAKE12") || userIDOfProfileSelected.contains("FRIEND") || userIDOfProfileSelected.contains("organiser")) {
            return;
        }
        // Removes this screen's listeners before replacing it; addToBackStack lets back return to
        // the chat.
        fragmentLeft();
        Fragment fragment = ProfileFragment.newInstance(userIDOfProfileSelected, false);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, fragment, "profile").addToBackStack(null).commit();
    }

    /**
     * Sends the typed text as a new message unless the connection check refuses or the field is
     * empty; a field of only spaces has a length and is sent. Without a first name the sender name
     * falls back to a fixed string. After writing, the field is cleared and the keyboard hidden.
     */
    private void onSendPressed() {
        if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) { return; }

        AppUser user = currentUserDataCache.getCurrentUser();
        String messageInputString = messageInputText.getText().toString();
        if (messageInputString.length() > 0) {
            String userName;
            if (user.getFirstName() != null) {
                userName = user.getFirstName();
            }
            else {
                userName = "NoUserName";
            }
            MessageToSend messageToSend = new MessageToSend(userName, messageInputString, user.getUid(), otherUserInChat);
            FirMessagesWrite.write(messagesFirebaseID, messageToSend);
            messageInputText.setText("");
            // Hide keyboard
            View focusedView = getActivity().getCurrentFocus();
            // With no focused view the keyboard is left as is; otherwise it is hidden through that
            // view's window token.
            if (focusedView != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            }
        }
    }
}
