package com.fenlator.JustPlay.Messaging;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.DateHelper;

import java.util.Date;
import java.util.HashMap;

public class FirMessagesRead {

    /**
     * Attaches a child listener on the chat's "mess" node; a null chat ID attaches nothing. Each
     * existing message is delivered once when attached, then each new one. Returns the listener
     * (null when nothing was attached), for removing it from the chat's "mess" node.
     */
    public static ChildEventListener observeMessages(String firebaseMessageID, CompletionHandlerMessageToShowAndUse savedHandler) {
        if(firebaseMessageID != null) {


            ChildEventListener childEventListener = new ChildEventListener() {
                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    try {

                        // A child whose fields have other types throws ClassCastException and is
                        // skipped without a callback.
                        HashMap<String, Object> messageValue = (HashMap<String, Object>) dataSnapshot.getValue();

                        String userID = (String) messageValue.get("usi");
                        String userName = (String) messageValue.get("unm");
                        String message = (String) messageValue.get("mes");

                        Date date = DateHelper.getDateFromString((String) messageValue.get("tim"));
                        Boolean isWelcomeMessage =  (Boolean)(messageValue.get("welcomeMessage"));

                        // A missing sender ID, name or text passes null. An empty text passes
                        // nothing.
                        if (userName == null || message == null || userID == null) {
                            savedHandler.handle(null);
                            return;
                        }

                        if (message.length() > 0) {
                            // seenBy is not read here, and null becomes an empty list in
                            // MessageToShow. The child key becomes the message id.
                            MessageToShowAndUse messageToShowAndUse = new MessageToShowAndUse(userName, message, userID, date, null, dataSnapshot.getKey(), isWelcomeMessage);
                            savedHandler.handle(messageToShowAndUse);
                        }
                    } catch (ClassCastException e) {
                    }
                }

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

            return C.database.child(firebaseMessageID)
                    .child("mess")
                    .addChildEventListener(childEventListener);
        }
        return null;
    }
}
