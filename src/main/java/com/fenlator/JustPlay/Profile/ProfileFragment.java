/*
 * Shows a user's profile as a list: a header row, then for each day a date row followed by that
 * day's games. In the current user's tab it shows the logged-in user from the cache. Otherwise it
 * loads the user for the ID passed in through UsersDataCache. setUpView decides the state, and
 * updateView shows one of the loading, profile or no-profile views. setUpView runs on view
 * creation, on resume, on each "gamesPitchesUpdated" broadcast and after the adapter reports
 * changed data. gamesInTableView keeps the grouped games so list clicks can be mapped back to a
 * game.
 */
package com.fenlator.JustPlay.Profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.CompletionHandlerUser;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBoolean;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.MainActivity;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.CurrentUserDataCache;
import com.fenlator.JustPlay.PickUp.PickUpCustomAdapter;
import com.fenlator.JustPlay.PickUp.PickUpDataCache;
import com.fenlator.JustPlay.PickUp.PickUpFragHelper;
import com.fenlator.JustPlay.PickUp.PickUpGame;
import com.fenlator.JustPlay.PickUp.PickUpGameData;
import com.fenlator.JustPlay.PickUp.Pitch;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.callback.OnIntentReceived;

import java.util.ArrayList;

public class ProfileFragment extends Fragment implements AdapterView.OnItemClickListener, BackButton, PickUpCustomAdapter.onDataChangedCallback {

    private View loadingView;
    private View noProfileView;
    private TextView noProfileText;
    private View view;
    private View profileView;

    private Button backButton;
    private ActionBar actionBar;

    /**
     * Set true at the start of each setUpView. If the current user is missing while the data cache
     * is still loading, no view is changed and a later setUpView decides.
     */
    private boolean profileLoading = false;

    private AppUser user;

    private ListView list;
    private PickUpCustomAdapter pickUpCustomAdapter;

    /**
     * Both caches are taken from the singleton when the fragment is built. The current user cache
     * is fetched again in dataChnged.
     */
    private PickUpDataCache pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
    private CurrentUserDataCache currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();

    /**
     * The outer list holds the days and each inner list holds that day's games. It is replaced on
     * every showProfileView.
     */
    private ArrayList<ArrayList<PickUpGame>> gamesInTableView = new ArrayList<>();

    /**
     * Comes from the arguments, but in the current user's tab it is overwritten with the logged-in
     * user's uid.
     */
    private String userID;
    private boolean isCurrentUsersProfileTab;

    public static ProfileFragment newInstance(String userID, boolean isCurrentUsersProfileTab) {

        ProfileFragment f = new ProfileFragment();
        // Passed as arguments, so a fragment recreated by the system gets them back in onCreate.
        Bundle arguments = new Bundle();
        arguments.putString("userID", userID);
        arguments.putBoolean("isCurrentUsersProfileTab", isCurrentUsersProfileTab);
        f.setArguments(arguments);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is assumed non-null, so the fragment must be created through newInstance.
        userID = getArguments().getString("userID");
        isCurrentUsersProfileTab = getArguments().getBoolean("isCurrentUsersProfileTab");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver calls setUpView, so the screen rebuilds whenever games or pitches change
        // while it is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("gamesPitchesUpdated"));

        // Rebuilds from the caches without reloading data, as broadcasts sent while paused are not
        // received.
        setUpView();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no broadcast reaches a paused fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setUpView();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);

        loadingView = view.findViewById(R.id.loadingView);
        noProfileView = view.findViewById(R.id.noProfileView);
        profileView = view.findViewById(R.id.profileView);

        noProfileText = view.findViewById(R.id.noProfileText);

        this.pickUpCustomAdapter = new PickUpCustomAdapter(getActivity(), this);
        list = view.findViewById(R.id.listView);
        list.setAdapter(this.pickUpCustomAdapter);
        list.setOnItemClickListener(this);

        // Needs an AppCompatActivity whose action bar has a custom view containing backButton and
        // statusBarTitle. Without it, these lookups fail.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        backButton = actionBar.getCustomView().findViewById(R.id.backButton);

        this.pickUpCustomAdapter.setOnShareClickedListener(this);
        // Lets onActivityResult hand image-picker results to the adapter.
        this.mIntentListener=pickUpCustomAdapter;
        // Fills the view before it is first shown. onResume will run setUpView again.
        setUpView();

        return view;
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    private void setUpView() {
        this.profileLoading = true;

        configureBackButton();

        if (isCurrentUsersProfileTab) {
            AppUser currentUser = this.currentUserDataCache.getCurrentUser();
            if (currentUser == null) {
                // While games are still loading, nothing is shown yet. The broadcast that follows
                // the load runs setUpView again.
                if (!this.pickUpDataCache.getDataLoading()) {
                    this.user = null;
                    this.profileLoading = false;
                    updateView();
                }
            } else {
                this.userID = currentUser.getUid();
                this.user = currentUser;
                this.profileLoading = false;
                updateView();
            }

        } else {

            if (this.userID == null) {
                this.user = null;
                this.profileLoading = false;
                updateView();
                return;
            }

            // The callback may arrive later. A null user ends in the no-profile view.
            UsersDataCache.getUserWith(this.userID, new CompletionHandlerUser() {
                @Override
                public void handle(AppUser user) {
                    ProfileFragment.this.user = user;
                    ProfileFragment.this.profileLoading = false;
                    updateView();
                }
            });
        }
    }

    private void updateView() {

        // Loading is checked first, so a stale user is not shown while a reload is pending.
        if (profileLoading) {
            showLoadingView();
        } else if (user != null) {
            showProfileView(user);
        } else {
            showNoProfileView();
        }
    }

    private void showLoadingView() {

        TextView title = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        title.setText(R.string.menu_profile);

        hideAllViews();
        this.loadingView.setVisibility(View.VISIBLE);
    }

    private void showNoProfileView() {

        hideAllViews();
        this.noProfileView.setVisibility(View.VISIBLE);

        TextView title = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        title.setText(R.string.menu_profile);

        if (isCurrentUsersProfileTab) {
            noProfileText.setText(R.string.you_are_not_logged_in);
        } else {
            noProfileText.setText(R.string.no_profile_text);
        }
    }

    private void showProfileView(AppUser user) {

        hideAllViews();
        // Clearing first keeps rows from piling up when setUpView runs repeatedly.
        this.pickUpCustomAdapter.clear();
        this.profileView.setVisibility(View.VISIBLE);

        TextView title = actionBar.getCustomView().findViewById(R.id.statusBarTitle);
        title.setText(user.getName());

        AppUser currentUser = this.currentUserDataCache.getCurrentUser();

        this.pickUpCustomAdapter.setCurrentUser(currentUser);
        this.pickUpCustomAdapter.setCurrentUsersProfileTab(isCurrentUsersProfileTab);

        gamesInTableView.clear();
        // Each inner list is treated as one day. The date of its first game labels the day row, so
        // no inner list may be empty.
        gamesInTableView = PickUpFragHelper.getMyGamesFrom(pickUpDataCache.getPickUpGames(), this.user);

        // Depends only on there being a day group, even if all its games are later dropped for
        // missing pitches.
        ProfileInfo profileInfo = new ProfileInfo(user, gamesInTableView.size() > 0);
        this.pickUpCustomAdapter.addProfile(profileInfo);

        for (int i = 0; i < gamesInTableView.size(); i++) {

            String date = DateHelper.getReadableDateAndDayOfTheWeekString(gamesInTableView.get(i).get(0).getDate(), getActivity());

            this.pickUpCustomAdapter.addDate(date);

            for (int j = 0; j < gamesInTableView.get(i).size(); j++) {

                PickUpGame pickUpGame = gamesInTableView.get(i).get(j);

                // The current user's photo is shown only on games they have joined. A logged-out
                // viewer gets null and false.
                String playerIsInGameImageName = null;
                Boolean isInGame = false;

                if (currentUser != null) {
                    isInGame = pickUpGame.hasMemberWith(currentUser.getUid());
                    if (isInGame)
                        playerIsInGameImageName = currentUser.getPhotoString();
                }

                // Games whose pitch is not in the cache get no row. onItemClick skips them the
                // same way, so positions stay aligned.
                Pitch pitch = this.pickUpDataCache.getPitches().get(pickUpGame.getLocationID());

                if (pitch != null) {
                    PickUpGameData pickUpGameData = new PickUpGameData(pickUpGame, playerIsInGameImageName, pitch);

                    this.pickUpCustomAdapter.addGame(pickUpGameData);
                }
            }
        }

        // A trailing empty row, which onItemClick never matches.
        this.pickUpCustomAdapter.addEmptySpace();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row layout: position 0 is the profile, then each day has a date row followed by its
        // games. With days of 2 and 1 games: date 1, games 2 and 3, date 4, game 5. Games whose
        // pitch is not in the cache have no row and are not counted. Clicks on the profile, date or
        // trailing empty rows match nothing and are ignored.
        int item = 1;

        for (int i = 0; i < gamesInTableView.size(); i++) {

            item++;

            for (int j = 0; j < gamesInTableView.get(i).size(); j++) {

                if (this.pickUpDataCache.getPitches().get(gamesInTableView.get(i).get(j).getLocationID()) == null) {
                    continue;
                }

                if (item == position) {
                    PickUpGame pickUpGame = gamesInTableView.get(i).get(j);

                    // Needs a MainActivity host to jump to the tapped game.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.goToGameID(pickUpGame.getGameID());
                    return;
                }

                item++;
            }
        }
    }

    private void configureBackButton() {

        // The user's own tab is a root screen, so it has no back button.
        if (isCurrentUsersProfileTab) {
            this.backButton.setVisibility(View.GONE);
        } else {
            this.backButton.setVisibility(View.VISIBLE);
        }

        this.backButton.setText(R.string.back);
        // Replaces the listener on every setUpView, so only one is ever attached.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void onBackPressed() {
        // Goes back by popping the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }
    private void hideAllViews() {
        this.loadingView.setVisibility(View.GONE);
        this.noProfileView.setVisibility(View.GONE);
        this.profileView.setVisibility(View.GONE);
    }

    /**
     * Set to the adapter in onCreateView. It stays null before that, and image results are then
     * dropped.
     */
    private OnIntentReceived mIntentListener;

    /**
     * A false value does nothing. A true value reloads the current user from Firebase, takes the
     * cache again from the singleton and rebuilds the view. On failure, a toast is shown instead.
     */
    @Override
    public void dataChnged(boolean changed) {

        if (changed) {

            this.currentUserDataCache.updateCurrentUserFromFirebase(new CompletionHandlerBoolean() {
                @Override
                public void handle(Boolean success) {

                    if (success) {
                        currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();
                        setUpView();
                    } else {
                        Toast.makeText(getActivity(), "Image not update, problem with internet!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only REQUEST_SELECT_IMAGE_IN_ALBUM is handled. Its result is passed to the adapter.
            case PickUpCustomAdapter.REQUEST_SELECT_IMAGE_IN_ALBUM:

                if (mIntentListener != null) {
                    // From Android R onward, the result is forwarded only while the app has
                    // all-files access. Otherwise a toast is shown and the picked image is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {
                            mIntentListener.onIntent(data, resultCode);
                        } else {
                            Toast.makeText(getContext(), "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        mIntentListener.onIntent(data, resultCode);
                    }
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Results 0 and 1 are read as the read and write storage permissions, in request
            // order. A toast shows unless both were granted. An empty result, as from a cancelled
            // request, shows nothing.
            case 1: {

                if (grantResults.length > 0) {

                    boolean READ_EXTERNAL_STORAGE = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean WRITE_EXTERNAL_STORAGE = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (!(READ_EXTERNAL_STORAGE && WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(getContext(), "Allow permission for storage access!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
