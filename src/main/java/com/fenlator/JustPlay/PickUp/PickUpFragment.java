/*
 * Lists pick-up games for the chosen city and sport, grouped into date sections, and opens a game
 * when its row is tapped. onViewCreated wires the list and adapter. onResume fills the action
 * bar's city and sport buttons, then updateView asks PickUpFragHelper for the allowed games, and
 * makeGames picks a loading, no-games or list state. While the fragment is resumed, a local
 * "gamesPitchesUpdated" broadcast reruns updateView. onItemClick maps a row position back to a
 * game by replaying the row order that showGames builds.
 */
package com.fenlator.JustPlay.PickUp;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.PickCityActivity;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.FragmentHelper;
import com.fenlator.JustPlay.MainActivity;
import com.fenlator.JustPlay.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PickUpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */

public class PickUpFragment extends Fragment implements AdapterView.OnItemClickListener, BackButton {
    String TAG = "pickUpFrag";

    private ActionBar actionBar;
    private PickUpCustomAdapter pickUpCustomAdapter;
    /**
     * The outer list holds one section per date header and each inner list holds the games under
     * it. showGames reads each section's first game for its date, so every section must hold at
     * least one game.
     */
    private ArrayList<ArrayList<PickUpGame>> gamesInTableView = new ArrayList<>();
    private TextView noGamesMessage;
    private ConstraintLayout linlaHeaderProgress;
    private ListView list;
    private PickUpDataCache pickUpDataCache;
    private CurrentUserDataCache currentUserDataCache;
    private AppData appData;

    String gameBeingReviewedID;

    public static PickUpFragment newInstance() {
        PickUpFragment fragment = new PickUpFragment();
        return fragment;
    }

    /**
     * Back starts the home screen instead of popping a fragment or finishing the activity.
     */
    @Override
    public void goBack() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_pick_up, container, false);
        return v;
    }

    /**
     * The caches are read from AppDataSingleton at construction, so the app data must be set up
     * before any instance is made, including when the system recreates the fragment.
     */
    public PickUpFragment() {
        // Required public no-argument constructor
        pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
        currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
        appData = AppDataSingleton.getAppData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AppCompatActivity whose support action bar has a custom view,
        // because loadView and onPause look up their buttons in it.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        linlaHeaderProgress = (ConstraintLayout) view.findViewById(R.id.linlaHeaderProgress);
        noGamesMessage = (TextView) view.findViewById(R.id.noGamesMessage);

        pickUpCustomAdapter = new PickUpCustomAdapter(this.getActivity(), this);

        list = (ListView) view.findViewById(R.id.listView);
        list.setAdapter(pickUpCustomAdapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadView needs the actionBar set in onViewCreated. updateView runs before the receiver
        // is registered, so the first draw does not wait for a broadcast.
        loadView();
        updateView();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("gamesPitchesUpdated"));
    }

    private void loadView() {
        FragmentHelper.removeActionBarButtons(this);

        TextView statusBarTitle = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        LinearLayout cityAndSportButtonLayout = actionBar.getCustomView().findViewById(R.id.cityAndSportButtonLayout);
        TextView cityButton = actionBar.getCustomView().findViewById(R.id.cityButton);
        TextView sportButton = actionBar.getCustomView().findViewById(R.id.sportButton);

        statusBarTitle.setVisibility(View.INVISIBLE);
        cityAndSportButtonLayout.setVisibility(View.VISIBLE);

        // Both buttons open PickCityActivity; only the sport button adds the
        // START_WITH_CHOSEN_CITY flag.
        cityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PickCityActivity.class);
                getActivity().startActivity(intent);
            }
        });
        sportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PickCityActivity.class);
                intent.putExtra("START_WITH_CHOSEN_CITY", true);
                getActivity().startActivity(intent);
            }
        });

        City city = appData.getCity();
        Sport sport = appData.getCurrentSport();

        String cityText = city.getDisplayName();
        // The sport label is the sport's name, then the connector string, then a trailing space,
        // shown on the button beside the city name.
        String sportText = getString(sport.getDisplayResourceName()) + " " + getString(R.string.pick_up_vc_title_connector) + " ";

        cityButton.setText(cityText);
        sportButton.setText(sportText);

        statusBarTitle.setText("");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Reverses loadView so other screens get the plain title back. Unregistering here pairs
        // with the registration in onResume.
        FragmentHelper.removeActionBarButtons(this);

        TextView statusBarTitle = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        LinearLayout cityAndSportButtonLayout = actionBar.getCustomView().findViewById(R.id.cityAndSportButtonLayout);

        statusBarTitle.setVisibility(View.VISIBLE);
        cityAndSportButtonLayout.setVisibility(View.GONE);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    private void makeGames()
    {
        // The adapter is emptied in every case, so the loading and no-games states leave no stale
        // rows. Loading is checked first, so a refresh in progress shows the spinner even when
        // games from an earlier load exist.
        pickUpCustomAdapter.clear();

        if(pickUpDataCache.getDataLoading())
        {
            showLoading();
        }
        else if(gamesInTableView.isEmpty())
        {
            showNoGames();
        }
        else
        {
            showGames();
        }
    }

    private void showGames() {
        linlaHeaderProgress.setVisibility(View.INVISIBLE);
        noGamesMessage.setVisibility(View.INVISIBLE);
        list.setVisibility(View.VISIBLE);
        // onItemClick depends on this row order: one description row for the current user
        // (possibly null), then a date row and its game rows for each section, then a trailing
        // empty-space row.
        pickUpCustomAdapter.addDescription(currentUserDataCache.getCurrentUser());

        for (int sectionCounter = 0; sectionCounter < gamesInTableView.size(); sectionCounter++){

            String dateString = DateHelper.getReadableDateAndDayOfTheWeekString(gamesInTableView.get(sectionCounter).get(0).getDate(), getContext());
            pickUpCustomAdapter.addDate(dateString);

            for(int counter = 0; counter < gamesInTableView.get(sectionCounter).size(); counter++)
            {
                PickUpGame pickUpGame = gamesInTableView.get(sectionCounter).get(counter);

                AppUser currentUser = currentUserDataCache.getCurrentUser();
                // Stays null unless there is a current user who is a member of this game, so a row
                // shows the user's photo only on games they are in.
                String photoURLForSquare = null;

                if(currentUser != null)
                {
                    Boolean isPlayerInGame = pickUpGame.hasMemberWith(currentUser.getUid());
                    if(isPlayerInGame)
                    {
                        photoURLForSquare = currentUser.getPhotoString();
                    }
                }

                // A game whose location is missing from the pitch cache gets no row, but its
                // section's date row is still added.
                Pitch pitch = pickUpDataCache.getPitches().get(pickUpGame.getLocationID());
                if(pitch != null)
                {
                    PickUpGameData pickUpGameData = new PickUpGameData(pickUpGame, photoURLForSquare, pitch);
                    pickUpCustomAdapter.addGame(pickUpGameData);
                }
            }
        }
        pickUpCustomAdapter.addEmptySpace();
    }

    private void showNoGames() {
        String noGamesText = getString(R.string.no_games_this_week);

        linlaHeaderProgress.setVisibility(View.INVISIBLE);
        noGamesMessage.setText(noGamesText);
        noGamesMessage.setVisibility(View.VISIBLE);
        list.setVisibility(View.INVISIBLE);
    }

    private void showLoading()
    {
        linlaHeaderProgress.setVisibility(View.VISIBLE);
        noGamesMessage.setVisibility(View.INVISIBLE);
        list.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemClick: timings");
        // Row 0 is the description and row 1 the first date, so counting starts at 1 and each
        // section adds one for its date row before its games. Example: sections of 2 and 1 games
        // give rows 0 description, 1 date, 2 and 3 games, 4 date, 5 game. The loop yields 2 and 3
        // for the first section and 5 for the second. The description, date and empty-space rows
        // never match, so tapping them does nothing.
        int sectionPosition = 1;
        for (int x = 0; x < gamesInTableView.size(); x++){
            sectionPosition++;
            for(int y = 0; y < gamesInTableView.get(x).size(); y++)
            {
                // Games whose location is not in the pitch cache have no row, as in showGames.
                if (pickUpDataCache.getPitches().get(gamesInTableView.get(x).get(y).getLocationID()) == null) continue;
                if  (sectionPosition == position) {
                    PickUpGame pickUpGame = gamesInTableView.get(x).get(y);
                    Log.d(TAG, "onItemClick:got timings");
                    MainActivity activity = (MainActivity) getActivity();
                    activity.goToGameID(pickUpGame.getGameID());
                }
                sectionPosition++;
            }
        }
    }

    /**
     * Rebuilds the list on each local "gamesPitchesUpdated" broadcast. It is only registered
     * between onResume and onPause.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateView();
        }
    };

    private void updateView()
    {
        // A new GameReviewController is made on each refresh and gets this fragment, so it can
        // show reviews before the list is rebuilt.
        GameReviewController gameReviewController = new GameReviewController(appData);
        gameReviewController.showReviewsIfPossible(this);

        AppUser currentUser = currentUserDataCache.getCurrentUser();
        pickUpCustomAdapter.setCurrentUser(currentUser);
        showAllGames();
    }

    private void showAllGames()
    {
        gamesInTableView.clear();

        // The filtered, date-grouped games replace the list. makeGames then chooses what to show
        // from this list and the cache's loading flag.
        ArrayList<ArrayList<PickUpGame>> pickUpGamesToShow = PickUpFragHelper.getAllowedGames(getContext(), pickUpDataCache.getPickUpGames(), currentUserDataCache.getCurrentUser());
        gamesInTableView = pickUpGamesToShow;

        makeGames();
    }
}
