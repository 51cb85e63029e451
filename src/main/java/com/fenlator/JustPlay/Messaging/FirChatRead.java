/*
 * Reads chat data from the database through listeners that stay attached. observeChatIDsOfUser
 * reports each chat ID listed under a user's chats node. observeChatAt starts two value listeners
 * for one chat: getLastMessage fills the last-message half of a shared ChatUpdated, and
 * getChatInfo fills the chat-partner half. Each listener then calls ifBothGotOnSuccess, which
 * builds a Chat only once both halves have come back. Because the listeners stay attached, later
 * data changes deliver fresh results to the same handler. The static childEventListeners map is
 * the only state shared across calls.
 */
package com.fenlator.JustPlay.Messaging;

import android.util.Log;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;
import com.fenlator.JustPlay.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FirChatRead {


    /**
     * Holds one listener per watched path, so a repeated observeChatIDsOfUser call for the same
     * user can find and detach the earlier listener.
     */
    private static HashMap<String, ChildEventListener> childEventListeners = new HashMap<>();

    public static void observeChatIDsOfUser( String currentUserID, CompletionHandlerString savedHandler ){
        String path = "users/allUsers/usersDetailed/" + currentUserID + "/userBasics/chats";
        Query query = C.database.child(path);

        // Detaching the previous listener first keeps repeated calls from stacking, which would
        // otherwise report every chat ID once per call.
        if(childEventListeners.containsKey(path)){
              query.removeEventListener(childEventListeners.get(path));
        }


        ChildEventListener childEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // onChildAdded fires once for each existing chat entry when the listener attaches,
                // and then once for each new entry; only the key (the chat ID) is passed on, and
                // the entry's value is ignored.
                String key = dataSnapshot.getKey();
                if(key != null) {
                    savedHandler.handle(key);
                }
            }

            // Changed, removed and moved chat entries are not reported to savedHandler.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
        // Registering under the path is what lets the next call for this user find and remove this
        // listener.
        childEventListeners.put(path, childEventListener );

        query.addChildEventListener(childEventListener);
    }
    public static void observeChatAt(String firebaseMessageID, String currentUserID, CompletionHandlerChat savedHandler ) {

        // Both callbacks below write into this one object, and either may arrive first.
        ChatUpdated chatUpdated = new ChatUpdated();
        getLastMessage(firebaseMessageID, new CompletionHandlerMessageToShow() {
            @Override
            public void handle(MessageToShow messageToShow) {
                        chatUpdated.setLastMessage(messageToShow);
                        ifBothGotOnSuccess(firebaseMessageID, chatUpdated, currentUserID, savedHandler);
            }
        });

        getChatInfo(currentUserID, firebaseMessageID, new CompletionHandlerChatUser() {
            @Override
            public void handle(ChatUser chatUser) {
                chatUpdated.setChatUser(chatUser);
                ifBothGotOnSuccess(firebaseMessageID, chatUpdated, currentUserID, savedHandler);
            }
        });
    }

    /**
     * Returns early until ChatUpdated reports that both halves have arrived. After that, the
     * handler gets a Chat, or null if either half came back null. For example, a chat whose users
     * node lists only the current user yields a null ChatUser, so savedHandler receives null.
     */
    private static void ifBothGotOnSuccess(String firebaseMessageID, ChatUpdated chatUpdated, String currentUserID, CompletionHandlerChat savedHandler) {
        if(!chatUpdated.chatUserHasReturned() || !chatUpdated.lastMessageHasReturned()){
            return;
        }

        ChatUser chatUser = chatUpdated.getChatUser();
        MessageToShow messageToShow = chatUpdated.getLastMessage();

        if( chatUser == null || messageToShow == null){
            savedHandler.handle(null);
            return;
        }

        Chat chat = new Chat(firebaseMessageID, messageToShow, chatUser,  currentUserID);

        savedHandler.handle( chat);
    }

    static private void getLastMessage(final String firebaseMessageID, CompletionHandlerMessageToShow savedHandler){
        // limitToLast(1) keeps only the child with the greatest key under mess. Keys created by
        // push sort by creation time, so this is the newest pushed message.
        Query query = C.database.child(firebaseMessageID).child("mess").limitToLast(1);

        query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Even with a single child, the value is a map from message key to that message's
                // fields, so iterator().next() below takes the only entry.
                HashMap<String, HashMap<String, Object>> snapshotValue = (HashMap< String, HashMap< String, Object>>) dataSnapshot.getValue();
                Log.d("TAG", "onDataChange: " + firebaseMessageID);
                // A chat with no messages reports null, which ifBothGotOnSuccess then passes on as
                // a null chat.
                if(snapshotValue == null){
                    savedHandler.handle(null);
                    return;
                }
                HashMap<String, Object> messageDetails =  snapshotValue.entrySet().iterator().next().getValue();

                String userID = (String) messageDetails.get("usi");
                String userName = (String) messageDetails.get("unm");
                String message = (String) messageDetails.get("mes");
                Date date = DateHelper.getDateFromString((String) messageDetails.get("tim"));
                Boolean isWelcomeMessage =  (Boolean)(messageDetails.get("welcomeMessage"));

                ArrayList<String> usersWhoHaveSeenMessage = new ArrayList<>();

                Object seenByCheckObject = messageDetails.get("seenBy");

                // seenBy maps user IDs to Booleans; only users whose entry is true are counted as
                // having seen the message.
                if(seenByCheckObject != null){
                    HashMap<String, Boolean> seenByUsers =  (HashMap<String, Boolean>) seenByCheckObject;
                    for (Map.Entry<String, Boolean> entry : seenByUsers.entrySet()) {
                        String key = entry.getKey();
                        Boolean value = entry.getValue();
                        if(value) {
                            usersWhoHaveSeenMessage.add(key);
                        }
                    }
                }

                // Sender ID, name and text are required; the date and the welcome flag are not
                // checked here.
                if( userName == null || message == null || userID == null){
                    savedHandler.handle(null);
                    return;
                }

                // When the text is empty, savedHandler is not called at all, so for this update
                // ifBothGotOnSuccess never runs.
                if(message.length() > 0) {
                    MessageToShow messageToShow = new MessageToShow(userName, message, userID, date, usersWhoHaveSeenMessage, isWelcomeMessage );
                    savedHandler.handle(messageToShow);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("TAG", "onDataChange: " + firebaseMessageID);
            }
        });
    }


    static private void getChatInfo(final String currentUserID, final String firebaseMessageID, CompletionHandlerChatUser savedHandler){
        // The listener sits on the whole chat node, so any change under it, including each new
        // message, runs this again and rebuilds the chat partner.
        C.database.child(firebaseMessageID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                HashMap<String, HashMap<String, HashMap<String,String>>> snapshotValue = (HashMap<String, HashMap< String, HashMap<String, String>>>) dataSnapshot.getValue();
                Log.d("TAG", "onDataChange: " + firebaseMessageID);
                if(snapshotValue == null){
                    savedHandler.handle(null);
                    return;
                }

                // The users node is keyed by user ID, and each entry holds that user's string
                // details.
                HashMap<String, HashMap<String,String>> userMap = snapshotValue.get("users");

                if(userMap == null ){
                    savedHandler.handle(null);
                    return;
                }
                ChatUser chatUser = null;

                // Skips the current user. If several other users are present, the last one
                // iterated wins; with users {current, X}, the result is X.
                for(Map.Entry<String, HashMap<String,String>> entry : userMap.entrySet()){
                    String userID = entry.getKey();
                    if(userID.equals(currentUserID)){
                        continue;
                    }

                    HashMap<String,String> userDetails = entry.getValue();

                    Log.d("TAG", "onDataChange: " + userID);

                    String userName = userDetails.get("userName");
                    String photo = userDetails.get("pho");
                    String latestCity = userDetails.get("latCity");


                   chatUser = new ChatUser(userName, userID, photo, latestCity);
                }

                // Passes null when no user other than the current one is listed.
                savedHandler.handle(chatUser);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d("TAG", "onDataChange: ");
            }
        });
    }

}
