/*
 * Records and clears the current user's review of one game. sendReview writes game and host
 * ratings, a comment and a timestamp under the game's userReviews, keyed by the user's uid. It
 * finds the game's city and sport from its ID through CityGenerator. removeGameReviewFromUser
 * deletes the game from the user's gamesToReview, both in the database and in the cached AppUser's
 * list.
 */
package com.fenlator.JustPlay.PickUp;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.C;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.CityGenerator;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.DateHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FirGameReviewController {

    private String gameID;
    private AppData appData;

    FirGameReviewController(String gameID, AppData appData){
        this.gameID = gameID;
        this.appData = appData;
    }

    public void sendReview(float gameReview, float hostReview, String reviewText){

        AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("gameRating", gameReview);
        templateMap.put("hostRating", hostReview);
        templateMap.put("comment", reviewText);
        templateMap.put("dateString", DateHelper.getCurrentDateAndTimeString());

        // Without a uid there is no key to write under, so the review is dropped.
        if (currentUser.getUid() == null || currentUser.getUid().equals("")){
            return;
        }

        City city = CityGenerator.getCityFromGameID(gameID);
        Sport sport = CityGenerator.getSportFromGameIDAndCity(gameID);

        // Nothing is written when the game ID yields no city or sport, since the game's path
        // cannot be built.
        if (city == null || sport == null){
            return;
        }

        String detailedGameLocationString = "games/cities/" + city.getName() + "/" + sport.getName();
        // Keyed by uid, so a second review from the same user overwrites the first.
        C.database.child(detailedGameLocationString + "/pickUp/gamesDetailed/" + gameID + "/userReview/userReviews/" + currentUser.getUid()).setValue(templateMap);
    }

    public void removeGameReviewFromUser(){

        AppUser currentUser = appData.getCurrentUserDataCache().getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The database entry is removed before the local list is updated.
        C.database.child("users/allUsers/usersDetailed/" + currentUser.getUid() + "/userBasics/gamesToReview/" + gameID).removeValue();

        List<GameToReview> gamesToReview = currentUser.getGamesToReview();
        // Only the first entry with a matching game ID is removed. The break right after remove
        // stops the for-each from advancing over the changed list, which would throw
        // ConcurrentModificationException.
        for (GameToReview gameToReview: gamesToReview){
            if (gameToReview.getGameID().equals(gameID)){
                currentUser.getGamesToReview().remove(gameToReview);
                break;
            }
        }
    }
}
