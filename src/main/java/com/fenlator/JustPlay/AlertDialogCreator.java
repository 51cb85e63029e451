/*
 * Builds and shows themed AlertDialogs for the app: a generic title and description prompt, two
 * name-entry prompts that turn the typed name into a Player, a plain message alert and a fixed
 * no-network prompt. Each method makes a builder with MyAlertDialogTheme, inflates a layout where
 * it uses one, attaches button listeners that forward to the caller's completion handler, then
 * creates and shows the dialog straight away. Nothing is kept between calls; the caller learns of
 * a choice only through the handler, which runs when a button is tapped, after the method has
 * already returned.
 */
package com.fenlator.JustPlay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenlator.JustPlay.PickUp.AppUser;

public class AlertDialogCreator {

    /**
     * Shows a dialog with an optional title and description; the positive button is always added,
     * the negative one only when negativeButtonString is non-null. savedHandler may be null, in
     * which case tapping the positive button just closes the dialog.
     */
    public static void makeAlertDialog(final Activity activity, String title, String description, String positiveButtonString, String negativeButtonString, final CompletionHandlerAlert savedHandler, boolean isCancelable) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
        // With false, back presses and taps outside the dialog do not close it, so the user has to
        // pick a button.
        mBuilder.setCancelable(isCancelable);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the builder receives the view through setView and places
        // it inside the dialog itself.
        ConstraintLayout alertLayout = (ConstraintLayout)layoutInflater.inflate(R.layout.alert_dialog, null);
        TextView alertDialogTitle = (TextView) alertLayout.getViewById(R.id.alert_dialog_title);
        alertDialogTitle.setText(title);
        // A null title is hidden with GONE rather than shown empty, so it takes no space and the
        // description moves up; the description is treated the same way below.
        if(title == null) {
            alertDialogTitle.setVisibility(View.GONE);
        }
        TextView alertDialogDescription = (TextView) alertLayout.getViewById(R.id.alert_dialog_description);
        alertDialogDescription.setText(description);
        if(description == null) {
            alertDialogDescription.setVisibility(View.GONE);
        }



        mBuilder.setView(alertLayout);

        mBuilder.setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(savedHandler != null) {
                    savedHandler.onPositiveButtonPressed();
                }
                // Closes the dialog only after the handler has been told of the choice.
                dialog.cancel();

            }
        });
        // With a null label no negative button is added at all, leaving a one-button dialog.
        if(negativeButtonString != null) {
            mBuilder.setNegativeButton(negativeButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    if(savedHandler != null) {
                        savedHandler.onNegativeButtonPressed();
                        dialog.cancel();
                    }

                }
            });
        }
        AlertDialog alert = mBuilder.create();
        alert.show();
    }

    /**
     * Builds a Player from the typed name plus the given photo and passes it to handleAddFriend.
     * The Cancel button and its handleCancel call exist only when isCancelable is true; otherwise
     * back and outside taps do not close the dialog either.
     */
    public static void makeAlertDialogForAddFriend(final Activity activity, final AppUser currentUser, boolean isCancelable, final String photo, final CompletionHandlerAddFriend savedHandler) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
        mBuilder.setCancelable(isCancelable);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The add-friend and add-team dialogs share this layout and differ only in title, hint and
        // what the Add button builds.
        ConstraintLayout alertLayout = (ConstraintLayout)layoutInflater.inflate(R.layout.add_friend_pop_up, null);
        mBuilder.setView(alertLayout);

        TextView alertDialogTitle = (TextView) alertLayout.getViewById(R.id.addFriendTitle);
        alertDialogTitle.setText(R.string.add_friend_title);

        final EditText inputName = (EditText) alertLayout.getViewById(R.id.friendsNameInput);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/ping_fang_light.ttf");
        inputName.setTypeface(type);
        inputName.setHint(R.string.friends_name);

        inputName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        inputName.setMaxLines(1);
        // This second setInputType call replaces the first, so the field ends up as person-name
        // text whose sentences start with a capital letter.
        inputName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        // Returning false for every key, Enter included, leaves all key handling to the EditText
        // itself.
        inputName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) && (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    }
                }
                return false;
            }
        });

        // Read once while the dialog is built, so the click listener only concatenates it.
        final String sFriendLabel = activity.getString(R.string.s_friend);
        mBuilder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String name = inputName.getText().toString();
                // An empty field falls back to the user's first name plus the s_friend label, so a
                // first name "Ana" gives "Ana" followed by that label; if the first name is also
                // empty the player keeps the empty name.
                if(name.equals("") && !currentUser.getFirstName().equals("")) {
                    name = currentUser.getFirstName() + sFriendLabel;
                }
                Player player = new Player(currentUser, name, photo);
                // savedHandler must be non-null here and in the Cancel listener below, since both
                // call it without a check.
                savedHandler.handleAddFriend(player);
            }
        });
        if(isCancelable) {
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    savedHandler.handleCancel();
                }
            });
        }
        final AlertDialog dialog = mBuilder.create();

        dialog.show();


    }

    /**
     * Same name-entry dialog as makeAlertDialogForAddFriend but titled and hinted for adding a
     * player; the Player it builds gets an empty string as its first argument and an empty photo,
     * so only the typed name comes from input.
     */
    public static void makeAlertDialogForAddTeam(final Activity activity, boolean isCancelable, final CompletionHandlerAddFriend savedHandler) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
        mBuilder.setCancelable(isCancelable);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout alertLayout = (ConstraintLayout)layoutInflater.inflate(R.layout.add_friend_pop_up, null);
        mBuilder.setView(alertLayout);

        TextView alertDialogTitle = (TextView) alertLayout.getViewById(R.id.addFriendTitle);
        alertDialogTitle.setText(R.string.add_player_title);

        final EditText inputName = (EditText) alertLayout.getViewById(R.id.friendsNameInput);

        Typeface type = Typeface.createFromAsset(activity.getAssets(), "fonts/ping_fang_light.ttf");
        inputName.setTypeface(type);
        inputName.setHint(R.string.player_name);

        inputName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        inputName.setMaxLines(1);
        inputName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        inputName.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                if ((event.getAction() == android.view.KeyEvent.ACTION_DOWN) && (event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                    }
                }
                return false;
            }
        });

        final String sFriendLabel = activity.getString(R.string.s_friend);
        mBuilder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String name = inputName.getText().toString();
                String photo = "";
                if(name.equals("")) {
                    name = "";
                }
                Player player = new Player("", name, photo);
                savedHandler.handleAddFriend(player);
            }
        });
        if(isCancelable) {
            mBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    savedHandler.handleCancel();
                }
            });
        }
        final AlertDialog dialog = mBuilder.create();

        dialog.show();


    }

    /**
     * Message-only alert whose positive button passes a Player built from three empty strings to
     * handleAddFriend; savedHandler must be non-null.
     */
    public static void showDefaultAlert(Activity activity, String alertText, boolean isCancelable, String positiveButton, String negativeButton, final CompletionHandlerAddFriend savedHandler) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
        // The chained setCancelable(isCancelable) below replaces this value, so isCancelable alone
        // decides.
        mBuilder.setCancelable(true);
        mBuilder.setMessage(alertText)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Player player = new Player("", "", "");

                        savedHandler.handleAddFriend(player);

                    }
                });

        // The negative button exists only when the dialog is cancelable; otherwise negativeButton
        // is ignored.
        if(isCancelable) {
            mBuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    savedHandler.handleCancel();
                }
            });
        }
        AlertDialog dialog = mBuilder.create();
        dialog.show();

    }

    /**
     * Uses the same alert_dialog layout as makeAlertDialog with fixed English title and text, and
     * is always cancelable. Retry reports onPositiveButtonPressed and Okay reports
     * onNegativeButtonPressed; savedHandler may be null.
     */
    public static void makeNoNetworkDialog(final Activity activity, final CompletionHandlerAlert savedHandler) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogTheme);
        mBuilder.setCancelable(true);

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout alertLayout = (ConstraintLayout)layoutInflater.inflate(R.layout.alert_dialog, null);
        TextView alertDialogTitle = (TextView) alertLayout.getViewById(R.id.alert_dialog_title);
        alertDialogTitle.setText("Alert");
        TextView alertDialogDescription = (TextView) alertLayout.getViewById(R.id.alert_dialog_description);
        alertDialogDescription.setText("Please turn on your internet");



        mBuilder.setView(alertLayout);

        // Button labels here are literals, not string resources, so they stay in English whatever
        // the device language.
        mBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if(savedHandler != null) {
                    savedHandler.onPositiveButtonPressed();
                }
                dialog.cancel();

            }
        });
        mBuilder.setNegativeButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                if(savedHandler != null) {
                    savedHandler.onNegativeButtonPressed();
                    dialog.cancel();
                }

            }
        });

        AlertDialog alert = mBuilder.create();
        alert.show();
    }


}
