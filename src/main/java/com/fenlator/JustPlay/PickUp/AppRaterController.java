/*
 * Shows a rate-the-app dialog a limited number of times and, if the user accepts, opens the app's
 * store listing. One saved integer counts prompts: each dialog shown adds 1, and accepting adds
 * 10, which puts the count well past the cutoff of 3. The store link first tries the market scheme
 * and falls back to a web URL when no activity can handle it.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.fenlator.JustPlay.AlertDialogCreator;
import com.fenlator.JustPlay.CompletionHandlerAlert;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.SavedPreferences;

class AppRaterController {

    public static void makeSendToPlayStorePopUp(Fragment fragment) {

        final Activity activity = fragment.getActivity();

        // The count is checked before it is raised, so the dialog appears while the stored value
        // is 0, 1 or 2, which is three prompts in total.
        if (phoneHasNotRequestedReviewMoreThanTwice(activity)) {
            // The count is raised before the dialog is shown, so a dismissed or ignored dialog
            // still uses up one of the three prompts.
            increaseRequestReviewBy1(activity);
            AlertDialogCreator.makeAlertDialog(activity, activity.getString(R.string.rate_app_title), activity.getString(R.string.rate_app_message),activity.getString(R.string.rate_app_positive_button_message), activity.getString(R.string.rate_app_negative_button_message), new CompletionHandlerAlert() {
                @Override
                public void onPositiveButtonPressed() {
                    // Adding 10 after, for example, a count of 1 gives 11, far above the cutoff of
                    // 3, so later calls never prompt again.
                    increaseRequestReviewBy10(activity);
                    rateApp(activity);
                }

                @Override
                public void onNegativeButtonPressed() {
                }
            }, true);
        }
    }

    private static boolean phoneHasNotRequestedReviewMoreThanTwice(Context context) {
        int numberOfRequests = SavedPreferences.getIntFromKey(context, "numberOfPlayStoreReviewAttempts");
        return numberOfRequests < 3;
    }

    private static void increaseRequestReviewBy1(Context context) {
        int numberOfRequests = SavedPreferences.getIntFromKey(context,"numberOfPlayStoreReviewAttempts");
        numberOfRequests+=1;
        SavedPreferences.saveInt(context,"numberOfPlayStoreReviewAttempts",numberOfRequests);
    }

 	private static void increaseRequestReviewBy10(Context context) {
        int numberOfRequests = SavedPreferences.getIntFromKey(context,"numberOfPlayStoreReviewAttempts");
        numberOfRequests+=10;
        SavedPreferences.saveInt(context,"numberOfPlayStoreReviewAttempts",numberOfRequests);
    }

    private static void rateApp(Context context) {
        try {
            Intent rateIntent = rateIntentForUrl("market://details", context);
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details", context);
            context.startActivity(rateIntent);
        }
    }


    private static Intent rateIntentForUrl(String url, Context context) {
        // The package name becomes the id query parameter, giving a URI of the form
        // "<url>?id=<package name>".
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, context.getPackageName())));
        // The store screen opens as its own document in a separate task and is left out of
        // history, so it is not returned to with the back button.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        intent.addFlags(flags);
        return intent;
    }
}
