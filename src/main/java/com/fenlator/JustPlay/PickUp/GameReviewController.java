/*
 * Asks the current user to review a finished game through a dialog and sends the answers.
 * showReviewsIfPossible takes the first pending game of the user loaded at construction and shows
 * the dialog for it. On a PickUpFragment it also records that game's ID. The positive button sends
 * the ratings and comment through FirGameReviewController and removes the pending review from the
 * user. It may then prompt for a Play Store rating.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;

class GameReviewController {
    AppUser currentUser;
    AppData appData;

    /**
     * The user is captured once here, so a later sign-in or a change to pending reviews is not
     * seen by this instance.
     */
    public GameReviewController(AppData appData){
        this.appData = appData;
        this.currentUser = appData.getCurrentUserDataCache().getCurrentUser();
    }

    public void showReviewsIfPossible(Fragment fragment) {
        if (currentUser == null) {
            return;
        }
        ArrayList<GameToReview> gamesToReview= currentUser.getGamesToReview();
        if (gamesToReview.size() == 0) {
            return;
        }

        // Only the first pending game is shown per call; the rest wait for later calls.
        GameToReview gameToReview = gamesToReview.get(0);
        makeReviewPopUp(gameToReview, fragment);

        if (fragment instanceof PickUpFragment) {
            PickUpFragment pickUpFragment = (PickUpFragment) fragment;
            pickUpFragment.gameBeingReviewedID = gameToReview.getGameID();
        }
    }

    private void makeReviewPopUp(final GameToReview gameToReview, final Fragment fragment) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragment.getActivity(), R.style.MyAlertDialogTheme);
        LayoutInflater layoutInflater = LayoutInflater.from(fragment.getActivity());
        View promptView = layoutInflater.inflate(R.layout.game_review_pop_up, null, false);
        final RatingBar gameRating = (RatingBar) promptView.findViewById(R.id.gameRating);
        final RatingBar hostRating = (RatingBar) promptView.findViewById(R.id.hostRating);
        final EditText commentsET = (EditText) promptView.findViewById(R.id.comments);
        TextView gameReviewTitle = (TextView) promptView.findViewById(R.id.gameReviewTitle);
        gameReviewTitle.setText(getDescriptionFromGameReview(gameToReview, fragment.getContext()));
        dialogBuilder.setView(promptView);

        // Only the positive button sends anything; closing the dialog another way neither sends a
        // review nor calls removeGameReviewFromUser.
        dialogBuilder.setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                FirGameReviewController fir = new FirGameReviewController(gameToReview.getGameID(), appData);
                float gameRatingVal = gameRating.getRating();
                float hostRatingVal = hostRating.getRating();
                String comments = commentsET.getText().toString();
                fir.sendReview(gameRatingVal, hostRatingVal, comments);
                fir.removeGameReviewFromUser();
                // Both ratings must be at least 4: ratings of 4 and 5 show the prompt, while 5 and
                // 3.5 do not.
                if (gameRatingVal >= 4 && hostRatingVal >= 4) {
                    AppRaterController.makeSendToPlayStorePopUp(fragment);
                }
            }
        });
        dialogBuilder.show();
    }

    private String getDescriptionFromGameReview(GameToReview gameToReview, Context context) {
        String dayString = DateHelper.getOnDayText(gameToReview.getDate(), context);
        String locationCopy = gameToReview.getLocationName();
        // Joins string resources and values with single spaces: the how_was_your_game text, the
        // day text, the at text, the location, then a question mark.
        String description = context.getString(R.string.how_was_your_game) + " " + dayString + " " +
                context.getString(R.string.at) + " " + locationCopy + "?";
        return description;
    }
}
