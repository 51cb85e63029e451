/*
 * Watches one user's balance in one currency at
 * users/allUsers/usersDetailed/<userID>/payment/balances/<currency> and passes each value to a
 * handler as an int. The constructor builds the reference. observeUserCredit then attaches a
 * listener that fires with the current value and again on every change.
 */
package com.fenlator.JustPlay.PickUp;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerInt;

class FirUserCreditRead {

    String userID;
    DatabaseReference creditReference;
    ValueEventListener valueEventListener;

    FirUserCreditRead(String userID, String currency) {
        this.userID = userID;
        String credit = "balances/" + currency;
        creditReference = C.database.child("users/allUsers/usersDetailed/" + userID + "/payment/" + credit);
    }

    void observeUserCredit(final CompletionHandlerInt savedHandler) {

        // Each call creates a new listener and overwrites the field with it. The stored instance
        // is the one that can be passed to removeEventListener.
        valueEventListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing balance produces no callback at all, while a value that is not a Long
                // is reported as 0.
                if (dataSnapshot.getValue() == null) return;
                try {

                    // A stored 1250 gives 1250. Values outside the int range wrap through the
                    // long-to-int narrowing.
                    Integer pence = (int) (long)((Long)dataSnapshot.getValue());
                    savedHandler.handle(pence);

                } catch (ClassCastException e) {
                    savedHandler.handle(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };

        creditReference.addValueEventListener(valueEventListener);
    }
}
