/*
 * Shows one pick-up game: it finds the game by ID in the shared pick-up cache, then fills a
 * scrolling screen with the pitch map, pitch details and photos, the player list, host, chat, and
 * the join, remove and admin controls. Data arrives in two stages. onCreate looks the game up and
 * starts observing chat messages. If the cache does not hold the game yet, onResume shows a
 * loading view and waits for a local "gamesPitchesUpdated" broadcast, whose receiver repeats the
 * lookup and builds the view. initiateView finds views and wires listeners;
 * updateViewAfterDataChange then redraws every section from the latest cached game after each
 * cache reload or user action.
 */
package com.fenlator.JustPlay.PickUp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.fenlator.JustPlay.AppData;
import com.fenlator.JustPlay.AppDataSingleton;
import com.fenlator.JustPlay.BackButton;
import com.fenlator.JustPlay.ChatMessageData;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerString;
import com.fenlator.JustPlay.DateHelper;
import com.fenlator.JustPlay.DownloadImageTask;
import com.fenlator.JustPlay.FragmentHelper;
import com.fenlator.JustPlay.HelperFunctions;
import com.fenlator.JustPlay.LoginActivity;
import com.fenlator.JustPlay.Messaging.ChatFragment;
import com.fenlator.JustPlay.Messaging.ChatUser;
import com.fenlator.JustPlay.Messaging.CompletionHandlerMessageToShowAndUse;
import com.fenlator.JustPlay.Messaging.FirMessagesRead;
import com.fenlator.JustPlay.Messaging.FirMessagesWrite;
import com.fenlator.JustPlay.Messaging.MessageToSend;
import com.fenlator.JustPlay.Messaging.MessageToShow;
import com.fenlator.JustPlay.Messaging.MessageToShowAndUse;
import com.fenlator.JustPlay.Player;
import com.fenlator.JustPlay.Profile.ProfileFragment;
import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.SavedPreferences;
import com.fenlator.JustPlay.ShareableController;
import com.fenlator.JustPlay.TabBarFrag;
import com.fenlator.JustPlay.analytics.managers.AnalyticsManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;

/**
 * Implementing OnMapReadyCallback lets configureMap pass this fragment to the map fragment. The
 * overridden goBack and fragmentLeft are the hooks the other two interfaces require.
 */
public class GameFragment extends Fragment implements OnMapReadyCallback, BackButton, TabBarFrag {

    private static final String TAG = "GameFragment";
    /**
     * Read from the shared singleton when the fragment is constructed. It supplies the current
     * city and sport, which every database path and write in this class uses.
     */
    private AppData                 appData = AppDataSingleton.getAppData();
    private ConstraintLayout        contentView;
    private ConstraintLayout        gamePhotosContainer;
    private View                    view;
    private ActionBar               actionBar;
    /**
     * Holds the keyboard watcher so configureMessages can replace it and fragmentLeft can detach
     * it from contentView's tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    /**
     * Stays null until the first layout pass. That makes the first pass in handleLayoutChanging
     * always record and apply a keyboard state.
     */
    private Boolean keypadWasShown;
    /**
     * The pitch of the game, taken from the cache's pitch map in initiateMainThings.
     * configureLocation, showGamePhotosIfAllowed, the share text and the add-friend rule read it
     * without a null check, so it must be set before they run.
     */
    private Pitch                   location;
    private SliderLayout            gamePhotosSlider;
    private ScrollView              gameScrollView;

    // Buttons
    private Button                  backButton;
    private Button                  addFriendButton;
    private Button                  removeButton;
    private Button                  joinButton;
    private Button                  removeSelfButton;
    private Button                  hostButton;
    private Button                  loginButton;

    private TextView                cancelledTitle;
    private TextView                cancelledDescription;
    private TextView                leftButtonLabel;
    private TextView                rightButtonLabel;
    private TextView                topButtonLabel;
    private Button                  spotFreeNotificationButton;


    // Chat section
    private String                  gameID;
    private ListView                messagesListView;
    private EditText                messageInputText;
    private ChatCustomAdapter       messagesAdapter;
    /**
     * Built once in initiateMessages. The same path is used to observe messages, to write them in
     * onSendPressed and to stop observing in onDestroy.
     */
    private String                  messagesFirebaseID;
    private ChildEventListener      messagesListener;
    /**
     * Every message received since observing began, in arrival order. updateMessages rebuilds the
     * adapter from this list, so messages that arrive before the view exists are not lost.
     */
    private ArrayList<MessageToShow> messages = new ArrayList<>();
    /**
     * Read from the fragment arguments. Only when it is true does addUserToGroupOfGameIfApplicable
     * add the user to the game's group.
     */
    private Boolean                 fromLinkOrNotification;

    // remove friend view
    private AlertDialog             removeFriendDialog;
    private RemoveFriendListAdapter removeFriendAdapter;
    private ListView                removeFriendListView;
    private TextView                removeFriendText;
    /**
     * Recomputed by updateFriendsOfUser on every refresh while a user is signed in. It feeds the
     * remove dialog's list and decides whether the remove-self button there is enabled.
     */
    private ArrayList<Player>       playersAllowedToBeRemovedByUser = new ArrayList<>();

    /**
     * Null until initiateGameFromGameID finds the ID in the cache. updateGame later swaps it for
     * the cache's current instance of the same game, so readers always see the latest data after a
     * refresh.
     */
    private PickUpGame              game;
    private FirGameAdmin            firGameAdmin;
    private GameAddingController    gameAddingController;
    private AnalyticsManager        analyticsManager;

    // Caches
    private PickUpDataCache         pickUpDataCache = AppDataSingleton.getAppData().getPickUpDataCache();
    private CurrentUserDataCache    currentUserDataCache = AppDataSingleton.getAppData().getCurrentUserDataCache();

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        Bundle  bundle =this.getArguments();
        // Requires arguments that carry "gameID", because getArguments is dereferenced directly. A
        // missing "fromLinkOrNotification" key reads as false.
        this.gameID = bundle.getString("gameID");
        this.fromLinkOrNotification = bundle.getBoolean("fromLinkOrNotification");
        analyticsManager = new AnalyticsManager(requireActivity());
        Log.d(TAG, "timings onCreate: ");
        // If the cache has not loaded yet, nothing matches. game, firGameAdmin and
        // gameAddingController then stay null until the broadcast receiver repeats the lookup.
        initiateGameFromGameID(this.gameID);
        // Observation starts before any view exists. updateMessages returns early until
        // configureMessages creates the adapter, but the messages list keeps filling in the
        // meantime.
        initiateMessages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: timings");
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_game, container, false);
        contentView = (ConstraintLayout) view.findViewById(R.id.activity_root);
        Log.d(TAG, "onCreateView: timings1");
        // The activity's action bar must have a custom view containing backButton, because
        // showBackButton and handleLayoutChanging use this field.
        initiateActionBarButtons();
        // The view can only be built once the game is known. Otherwise onResume shows the loading
        // view and the broadcast receiver calls initiateView later.
        if (game != null) {
            initiateView();
        }
        Log.d(TAG, "onCreateView: timings2");
        return view;
    }

    private void initiateActionBarButtons(){
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        View mCustomView = actionBar.getCustomView();
        backButton =  (Button)  mCustomView.findViewById(R.id.backButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: timings");
        // Passing View.VISIBLE shows the loading view and hides the content until the
        // broadcast arrives.
        if (game == null) {
            // Wait until games and pitches are loaded
            LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver((mMessageReceiver),
                    new IntentFilter("gamesPitchesUpdated")
            );
            // Start loading bar
            configureLoadingBar(View.VISIBLE);
        } else {
            // Redraws from the cache at once, then asks the cache to reload this one game and
            // redraws again when the reload answers. The user sees cached data first and fresh
            // data shortly after.
            updateViewAfterDataChange();
            addUserToGroupOfGameIfApplicable();
            pickUpDataCache.updateFor(game.getGameID(), new CompletionHandlerGame() {
                @Override
                public void handle(PickUpGame game) {
                    updateViewAfterDataChange();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Action-bar buttons and the broadcast receiver are torn down on every pause. onResume
        // re-registers the receiver only when the game is still missing.
        FragmentHelper.removeActionBarButtons(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The bottom navigation bar is hidden while this screen is started, and onStop shows it
        // again.
        getActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (gamePhotosSlider != null) {
            // The slider exists only after initiateGamePhotos has run, so a screen that never left
            // the loading state has nothing to stop.
            gamePhotosSlider.stopAutoCycle();
        }
        getActivity().findViewById(R.id.bottom_navigation).setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the listener that initiateMessages registered, using the same path and listener
        // object.
        FirMessagesRead.stopObservingMessages(messagesFirebaseID, messagesListener);
    }

    /**
     * The argument is a View visibility constant applied to the loading view. Only VISIBLE hides
     * the content; any other value shows it.
     */
    private void configureLoadingBar(int visibility) {
        ConstraintLayout overallLayout = (ConstraintLayout) view.findViewById(R.id.overallLayout);
        ConstraintLayout loadingViewLayout = (ConstraintLayout) view.findViewById(R.id.loadingViewLayout);
        loadingViewLayout.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            overallLayout.setVisibility(View.GONE);
        } else {
            overallLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    public void fragmentLeft() {
        // Every navigation away from this screen calls this first, so the keyboard listener stops
        // reacting to layout passes of a view that is no longer shown.
        FragmentHelper.removeActionBarButtons(this);
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.onGlobalLayoutListener);
    }

    private void onBackPressed() {
        fragmentLeft();
        // Pops this fragment off the activity's back stack and returns to the screen that opened
        // it.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void updateNavBarButtons() {
        showBackButton();
    }

    private void showBackButton () {
        // Resets the shared action-bar back button each time, because handleLayoutChanging hides
        // it while the keyboard is open.
        this.backButton.setVisibility(View.VISIBLE);
        this.backButton.setText(R.string.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initiateMessages(){
        // Observed once: the games-loaded broadcast calls this again.
        if (messagesListener != null) return;
        // For example, city "CityA", sport "SportB" and game "g1" give
        // "games/cities/CityA/SportB/pickUp/gamesDetailed/g1". City and sport are read now, so the
        // path keeps the values that were current when the fragment was created.
        messagesFirebaseID = "games/cities/" + appData.getCity().getName() + "/" + appData.getCurrentSport().getName() + "/pickUp" + "/gamesDetailed/" + gameID;
        // Each callback appends one message and redraws the whole list, so the list grows with
        // every message the database sends.
        messagesListener = FirMessagesRead.observeMessages(messagesFirebaseID, new CompletionHandlerMessageToShowAndUse() {
            @Override
            public void handle(MessageToShowAndUse messageToShow) {
                messages.add(messageToShow);
                updateMessages();
            }
        });
    }

    private void updateMessages(){
        if(messagesAdapter == null) return;
        // The adapter is cleared and refilled from the full list on every call. The current user
        // is passed with each message, so it takes whoever is signed in at redraw time.
        messagesAdapter.clear();
        for (MessageToShow messageToShow : messages){
            messagesAdapter.addMessageItem(messageToShow, currentUserDataCache.getCurrentUser());
        }
        scrollListViewToBottom();
    }

    private void scrollListViewToBottom() {
        // Posted to the list's queue so the selection runs after the new rows are in the adapter's
        // layout, putting the last message in view.
        messagesListView.post(new Runnable() {
            @Override
            public void run() {
                int index = messagesAdapter.getCount() - 1;
                messagesListView.setSelection(index);
            }
        });
    }

    private void initiateGameFromGameID(String gameID) {
        this.gameID = gameID;
        // The cache holds games as a list of lists; both levels are scanned. gameID must be
        // non-null, because equals is called on it.
        for (int k = 0; k < pickUpDataCache.getPickUpGames().size(); k++) {
            for (int l = 0; l < pickUpDataCache.getPickUpGames().get(k).size(); l++) {
                PickUpGame game = pickUpDataCache.getPickUpGames().get(k).get(l);
                if (gameID.equals(game.getGameID())) {
                    this.game = game;
                    // The admin writer and the adding controller are created only for a found
                    // game. The admin buttons and the remove flows depend on them being non-null.
                    firGameAdmin = appData.firGameAdminConstructor(game.getGameID());
                    gameAddingController = new GameAddingController(appData.getPickUpDataCache());
                    break;
                }
            }
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // By the time the broadcast arrives the cache has data, so the lookup now sets
                // game. The steps that follow build the view, start chat observation if needed,
                // and hide the loading view through updateViewAfterDataChange.
                initiateGameFromGameID(gameID);
                addUserToGroupOfGameIfApplicable();
                initiateView();
                initiateMessages();
                updateViewAfterDataChange();
            } catch (Exception e) {
                // Any failure during this setup is only logged, so the screen stays in whatever
                // state it reached.
                Log.d("GameFragment", e.getMessage());
            }
        }
    };

    /**
     * Builds and shows a dialog that lists the players this user may remove, with a separate
     * button for removing the user themself. Each row removal and the self-removal go through
     * gameAddingController and then redraw the screen.
     */
    private void showRemoveMenu(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.alert_list_remove_friends, null, false);

        removeFriendListView = (ListView) dialogLayout.findViewById(R.id.lvAlertList);
        removeFriendText = (TextView) dialogLayout.findViewById(R.id.removeFriendText);
        removeSelfButton = (Button) dialogLayout.findViewById(R.id.removeSelf);
        View removeSelfLoadingView = dialogLayout.findViewById(R.id.removeSelfLoadingView);
        // Fills the list and sets the enabled state of the remove-self button before any listener
        // is attached.
        updateRemoveMenu();

        removeFriendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                View loadingView = view.findViewById(R.id.removeFriendLoadingView);
                loadingView.setVisibility(ConstraintLayout.VISIBLE);
                // Each row view carries the removable player's ID as its tag. The adapter is
                // expected to set it.
                String playerID = (String) view.getTag();
                // When the connection checker refuses, the row's spinner is hidden again and
                // nothing is sent.
                if(!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) {
                    loadingView.setVisibility(ConstraintLayout.INVISIBLE);
                    return;
                }
                // Builds a Player from the row's ID alone, with empty name and photo strings.
                Player playerObj = new Player(playerID, "", "");
                // The success flag and the error message are not read. The spinner is hidden and
                // both the screen and the dialog list are redrawn whatever the outcome.
                gameAddingController.tryToRemovePlayerFrom(playerObj, game.getGameID(), appData.getCity(), appData.getCurrentSport().getName(), currentUserDataCache.getCurrentUser().getUid(), new CompletionHandlerBooleanStringInteger() {
                    @Override
                    public void handle(Boolean success, String errorMessage, Integer amountToSpendOnStripe) {
                        loadingView.setVisibility(ConstraintLayout.INVISIBLE);
                        updateViewAfterDataChange();
                        updateRemoveMenu();
                    }
                });
            }
        });
        removeFriendListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        builder.setView(dialogLayout);
        // add a button
        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });
        removeSelfLoadingView.setVisibility(ConstraintLayout.INVISIBLE);
        // Signed-out users get a disabled button and no click handler.
        if(currentUserDataCache.getCurrentUser() == null) {
            removeSelfButton.setEnabled(false);
        } else {
            removeSelfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeSelfButton.setVisibility(ConstraintLayout.INVISIBLE);
                    removeSelfLoadingView.setVisibility(ConstraintLayout.VISIBLE);
                    builder.setCancelable(true);

                    AppUser user = currentUserDataCache.getCurrentUser();
                    if (!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), user)) {
                        removeSelfButton.setVisibility(ConstraintLayout.VISIBLE);
                        removeSelfLoadingView.setVisibility(ConstraintLayout.INVISIBLE);
                        return;
                    }
                    // Removal is requested only if the user is still a member. Otherwise the
                    // button simply comes back.
                    if(game.hasMemberWith(user.getUid())) {
                        gameAddingController.tryToRemovePlayerFrom(user, game.getGameID(), appData.getCity(), appData.getCurrentSport().getName(), user.getUid(), new CompletionHandlerBooleanStringInteger() {
                            @Override
                            public void handle(Boolean success, String errorMessage, Integer amountToSpendOnStripe) {
                                removeSelfButton.setVisibility(ConstraintLayout.VISIBLE);
                                removeSelfLoadingView.setVisibility(ConstraintLayout.INVISIBLE);
                                updateViewAfterDataChange();
                                // removeFriendDialog is assigned when the dialog is shown, below,
                                // which happens before any click can reach this handler.
                                removeFriendDialog.dismiss();
                            }
                        });
                    } else {
                        removeSelfButton.setVisibility(ConstraintLayout.VISIBLE);
                        removeSelfLoadingView.setVisibility(ConstraintLayout.INVISIBLE);
                    }
                }
            });
        }
        removeFriendDialog = builder.show();
    }

    private void updateRemoveMenu() {
        AppUser user = currentUserDataCache.getCurrentUser();
        ArrayList<Player> playersAllowedToBeRemovedByUserEdited = new ArrayList<>();
        for (Player player: playersAllowedToBeRemovedByUser) {
            Player playerEdited = player;
            // For admins, players whose ID starts with "FAKE" get "NR " before their name. For
            // example, ID "FAKE7" named "Sam" shows as "NR Sam". The ID must have at least four
            // characters, or substring throws.
            if(user != null && user.getUserRole() == UserRole.ADMIN && player.getUid().substring(0,4).equals("FAKE")) {
                playerEdited = new Player(player.getUid(), "NR " + player.getName(), player.getPhotoString());
            }
            playersAllowedToBeRemovedByUserEdited.add(playerEdited);
        }
        // A new adapter is built on every call, over the edited copies. The field list itself
        // keeps the unedited players.
        removeFriendAdapter = new RemoveFriendListAdapter(playersAllowedToBeRemovedByUserEdited, getActivity());
        removeFriendListView.setAdapter(removeFriendAdapter);
        // Remove-self is enabled only when the user has nobody else to remove and is a member of
        // the game. This line calls getUid on the current user, so it needs a signed-in user.
        if(playersAllowedToBeRemovedByUser.size() == 0 && game.hasMemberWith(currentUserDataCache.getCurrentUser().getUid())) {
            removeSelfButton.setEnabled(true);
            removeFriendText.setVisibility(View.GONE);
        } else {
            removeSelfButton.setEnabled(false);
            removeFriendText.setVisibility(View.VISIBLE);
        }
    }

    private void initiateMainThings(){
        if(game != null) {
            // Resolves the pitch through the game's location ID. Every section that shows pitch
            // data reads the field set here.
            location = pickUpDataCache.getPitches().get(game.getLocationID());
        }
        gameScrollView = (ScrollView) view.findViewById(R.id.gameScrollView);
        gameScrollView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
    private void initiateView(){
        // initiateMainThings must come first, because later steps read location. configureMessages
        // creates the adapter that updateMessages needs. configureJoinButtons fills the button
        // fields that hideAllJoinButtons and updateJoinButtons use without null checks.
        initiateMainThings();
        configureMap();
        configureTitle();
        configureMessages();
        configureLocation();
        configureJoinButtons();
        configureSpotFreeNotificationButton();
        initiateGamePhotos();

    }

    private void initiateGamePhotos() {
        gamePhotosSlider = (SliderLayout) view.findViewById(R.id.gamePhotos);
        gamePhotosContainer = (ConstraintLayout) view.findViewById(R.id.gamePhotosContainer);
        showGamePhotosIfAllowed();
    }

    private void showGamePhotosIfAllowed() {
        // The container is hidden first, so a pitch with no photos leaves no empty slider space.
        gamePhotosContainer.setVisibility(View.GONE);
        if (location.getPhotos().size() > 0) {
            gamePhotosContainer.setVisibility(View.VISIBLE);
            updateGamePhotos();
        }
    }

    private void updateGamePhotos() {
        // Existing slides are cleared first, so repeated calls do not duplicate photos.
        gamePhotosSlider.removeAllSliders();
        for (String photoURL : location.getPhotos()) {
            TextSliderView textSliderView = new TextSliderView(this.getContext());
            textSliderView
                    .image(photoURL)
                    .setScaleType(BaseSliderView.ScaleType.CenterCrop);
            //add your extra information
            textSliderView.bundle(new Bundle());
            // Each slide's bundle stores its own photo URL under "extra".
            textSliderView.getBundle()
                    .putString("extra", photoURL);

            gamePhotosSlider.addSlider(textSliderView);
        }
        gamePhotosSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        gamePhotosSlider.setCustomAnimation(new DescriptionAnimation());
        // Each slide is shown for 4000 ms before the slider moves on.
        gamePhotosSlider.setDuration(4000);
    }

    private void configureMap(){
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.mapFromGoogle);
        // The map loads asynchronously and calls onMapReady on this fragment later, when location
        // has already been set by initiateMainThings.
        mapFragment.getMapAsync(this);
    }

    private void configureMessages(){
        // Tapping a message's sender opens that player's profile, through the same filter the
        // player list uses.
        this.messagesAdapter = new ChatCustomAdapter(this.getActivity(), true, new CompletionHandlerString() {
            @Override
            public void handle(String playerID) {
                showProfileFragment(playerID);
            }
        });

        messagesListView = (ListView) view.findViewById(R.id.messageListView);
        messagesListView.setAdapter(messagesAdapter);

        messageInputText = (EditText) view.findViewById(R.id.messageInputText);
        Button sendButton = (Button) view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendPressed();
            }
        });
        // Loads the font from the app's assets and applies it to the input field.
        Typeface typeFace = Typeface.createFromAsset(this.getContext().getAssets(),"fonts/ping_fang_light.ttf");
        messageInputText.setTypeface(typeFace);
        // Watches every layout pass to detect the soft keyboard opening or closing. It replaces any
        // earlier one and is removed again in fragmentLeft.
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout () {
                handleLayoutChanging(contentView);
            }
        };

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private void updateGameInfo() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The info section is inflated anew on every refresh. The holder is emptied first, so only
        // one copy is ever shown.
        ConstraintLayout gameInfo = (ConstraintLayout) layoutInflater.inflate(R.layout.game_vc_info_section, null);
        LinearLayout infoLayoutHolder = (LinearLayout) this.view.findViewById(R.id.infoLayoutHolder);
        infoLayoutHolder.removeAllViews();
        infoLayoutHolder.addView(gameInfo);

        // Add game title
        TextView titleText = (TextView) gameInfo.findViewById(R.id.title);
        titleText.setText(game.getTitle());

        // Add date:
        String dateString = DateHelper.getReadableDateAndTime(game.getDate(), getContext());
        TextView dateText = (TextView) gameInfo.findViewById(R.id.date);
        dateText.setText(dateString);

        // Add cost:
        TextView costText = (TextView) gameInfo.findViewById(R.id.cost);
        String currencyCode = appData.getCity().getCurrencySymbol();
        // Formats the game's cost together with the current city's currency symbol.
        String costString = HelperFunctions.costWithComma(game.getGamePaymentInfo().getCost(), currencyCode);
        costText.setText(costString);

        // Add duration:
        TextView durationText = (TextView) gameInfo.findViewById(R.id.duration);
        durationText.setText(game.getDuration());

        // Add optional description:
        TextView description = (TextView) gameInfo.findViewById(R.id.description);
        String descriptionString = game.getDescription();
        // The description stays hidden when it is null or empty.
        description.setVisibility(View.GONE);
        if(descriptionString != null && !descriptionString.equals("")) {
            description.setText(descriptionString);
            description.setVisibility(View.VISIBLE);
        }
    }

    private void updateHost() {
        LinearLayout hostLayoutHolder = (LinearLayout) this.view.findViewById(R.id.hostLayoutHolder);
        // The holder is emptied before the null check, so a game that loses its host info also
        // loses this section.
        hostLayoutHolder.removeAllViews();
        GameHostInfo gameHostInfo = game.getGameHostInfo();
        if(gameHostInfo == null) return;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ConstraintLayout hostInfo = (ConstraintLayout) inflater.inflate(R.layout.game_vc_host_section, null);
        hostLayoutHolder.addView(hostInfo);

        // Add title
        TextView titleText = (TextView) hostInfo.findViewById(R.id.hostTitle);
        titleText.setText(getString(R.string.game_vc_host_title));

        // Add name of host:
        TextView hostName = (TextView) hostInfo.findViewById(R.id.hostName);
        // For example, nickname "Sam" with the super-host flag gives "Sam - " followed by the
        // super-host title; without the flag the name is just "Sam".
        String superHostText = (gameHostInfo.getIsSuperHost()) ? " - " + getString(R.string.super_host_title) : "";
        String hostNameString = gameHostInfo.getHostNickname() + superHostText;
        hostName.setText(hostNameString);

        // Add image of host
        ImageView imageView = (ImageView) hostInfo.findViewById(R.id.hostImage);
        // The photo comes from the game's host player entry, not from gameHostInfo.
        DownloadImageTask.setURLAsImageView(getActivity(), imageView, game.getHost().getUrl());

        // Add description
        TextView hostDescription = (TextView) hostInfo.findViewById(R.id.hostDescription);
        hostDescription.setText(gameHostInfo.getHostDescription());

        // Add Contact button
        Button contactHostButton = (Button) hostInfo.findViewById(R.id.contactHostButton);
        AppUser appUser = currentUserDataCache.getCurrentUser();
        contactHostButton.setVisibility(View.VISIBLE);
        PlayerEntryInGame host = game.getHost();
        // The contact button is hidden when nobody is signed in, or when the viewer is the host.
        if(appUser == null || Objects.equals(host.getId(), appUser.getUid())) {
            contactHostButton.setVisibility(View.GONE);
        }
        contactHostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a direct chat with the host entry captured when this section was drawn.
                showChatFragment(host);
            }
        });


    }

    private void configureLocation() {
        TextView title = (TextView) view.findViewById(R.id.button2);
        TextView address = (TextView) view.findViewById(R.id.ratingNumber);
        TextView info = (TextView) view.findViewById(R.id.sportInfo);
        TextView locationName = (TextView) view.findViewById(R.id.locationName);
        String infoString = this.location.getInfo();
        info.setText(infoString);
        // A null info string leaves the info line hidden.
        if(infoString == null) info.setVisibility(View.GONE);
        address.setText(this.location.getAddress());

        title.setText(this.getString(R.string.infovc_location_title));
        locationName.setText(this.location.getFieldName());
    }

    private void configureTitle(){
        View mCustomView = actionBar.getCustomView();
        TextView title = (TextView) mCustomView.findViewById(R.id.statusBarTitle);
        // The action-bar title shows the pitch name and is left unchanged while no pitch is known.
        if(this.location != null) {
            title.setText(this.location.getName());
        }
    }

    /**
     * Treats a visible-frame bottom more than 15% above the root view's bottom as an open
     * keyboard. For example, with a root height of 2000 px and a frame bottom of 1200 px, the
     * keypad height is 800, which is above 300, so it counts as open. While open, the back and
     * join buttons are hidden and the chat scrolls to the end; on close they are restored. Only a
     * change of that state acts: the buttons' own changes start another layout pass.
     */
    private void handleLayoutChanging(ConstraintLayout activityRootView) {
        Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);

        int screenHeight = activityRootView.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;

        // A fragment that is no longer attached ignores the layout pass.
        if (getActivity() == null) return;
        boolean keypadShown = keypadHeight > screenHeight * 0.15; // 0.15 ratio is perhaps enough to determine keypad height.
        if (keypadWasShown != null && keypadWasShown == keypadShown) return;
        keypadWasShown = keypadShown;
        if (keypadShown) {
            backButton.setVisibility(View.INVISIBLE);
            scrollListViewToBottom();
            hideAllJoinButtons();
        } else {
            // Closing the keyboard runs the normal update paths again, so the back and join
            // buttons match the current data, not the state from before the keyboard opened.
            updateNavBarButtons();
            updateJoinButtons();
        }
    }

    private void updateViewAfterDataChange() {
        // Cache reloads can answer after the fragment has left its activity. In that case nothing
        // is redrawn.
        if(getActivity() == null) return;
        // Hides the loading view and shows the content.
        configureLoadingBar(View.GONE);
        // updateGame runs first, so every following section reads the newest cached instance of
        // the game.
        updateGame();
        updateFriendsOfUser();
        updateGameInfo();
        updateHost();
        updateMessages();
        updateTeams();
        updateJoinButtons();
        updateShareGameButton();
        updateNavBarButtons();
        updateAdminSection();
        updateHostConfirmSection();
        updateLocationInfo();
    }

    private void updateAdminSection() {
        AppUser user = currentUserDataCache.getCurrentUser();
        // Only admins and organisers get the admin section. For other users it is neither built
        // nor hidden here.
        if (user != null && user.isAdminOrOrganiser()) {
            loadAdminSection(user);
        }
    }

    private void updateHostConfirmSection() {
        AppUser user = currentUserDataCache.getCurrentUser();
        // Uses the same role check as the admin section. loadHostConfirmSection then applies its
        // own, narrower conditions.
        if (user != null && user.isAdminOrOrganiser()) {
            loadHostConfirmSection(user);
        }
    }

    private void updateFriendsOfUser() {
        if(currentUserDataCache.getCurrentUser() != null) {
            // When nobody is signed in, the previously computed list is kept.
            playersAllowedToBeRemovedByUser = RemovalFriendsFinder.findGameMembersAllowedToBeDeleted(game, currentUserDataCache.getCurrentUser());
        }
    }

    private void updateGame(){
        for (int k = 0; k < pickUpDataCache.getPickUpGames().size(); k++) {
            // Only groups whose first game has the same date string are searched, so every group
            // must be non-empty for get(0).
            if (pickUpDataCache.getPickUpGames().get(k).get(0).getDateString().equals(this.game.getDateString())) {
                for (int l = 0; l < pickUpDataCache.getPickUpGames().get(k).size(); l++) {
                    if (pickUpDataCache.getPickUpGames().get(k).get(l).getGameID().equals(game.getGameID())) {
                        // The stored game is replaced by the cache's instance with the same ID.
                        this.game = pickUpDataCache.getPickUpGames().get(k).get(l);
                    }
                }
            }
        }
    }

    private void updateShareGameButton() {
        ConstraintLayout shareGameLayout = (ConstraintLayout) view.findViewById(R.id.shareGameLayout);
        LinearLayout shareGameLine = (LinearLayout) view.findViewById(R.id.shareGameLine);
        Button shareGameButton = (Button) view.findViewById(R.id.shareGameButton);

        URL shareButtonURL = game.getShareButtonURL();
        // Sharing is offered only for games that have a share URL and are not cancelled, and only
        // to signed-in users.
        if(shareButtonURL == null || currentUserDataCache.getCurrentUser() == null || game.getCancelled()) {
            shareGameLayout.setVisibility(View.GONE);
            shareGameLine.setVisibility(View.GONE);
        } else {
            shareGameLayout.setVisibility(View.VISIBLE);
            shareGameLine.setVisibility(View.VISIBLE);
            shareGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String textToShare = getShareTextForShareButton(game, shareButtonURL);
                    ShareableController.share(textToShare, getContext());
                }
            });
        }

    }

    private String getShareTextForShareButton(PickUpGame game, URL shareButtonURL) {
        String date = DateHelper.getOnDayText(game.getDate(), getContext());
        String location = getLocationName(game);
        Sport sport = AppDataSingleton.getAppData().getCurrentSport();
        // Built as the "want to play" text, the sport's display name, " in ", the pitch name, the
        // day text, two further resource strings and the URL, in that order.
        String shareText = getString(R.string.want_to_play) + " " + getString(sport.getDisplayResourceName()) + " in " +
                location + " " + date + getString(R.string.spielen) + getString(R.string.join_the_game_message) + " " + shareButtonURL;
        return shareText;
    }

    private String getLocationName(PickUpGame game) {
        // Returns the name of the pitch loaded for this screen.
        return this.location.getName();
    }

    private void loadAdminSection(AppUser user) {
        LinearLayout adminLayout = (LinearLayout) view.findViewById(R.id.adminLayout);
        adminLayout.setVisibility(View.VISIBLE);
        // The admin view is emptied and inflated again on each refresh, so its buttons' listeners
        // read the current game.
        adminLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ConstraintLayout adminLayoutView = (ConstraintLayout) inflater.inflate(R.layout.admin_layout, null);
        adminLayout.addView(adminLayoutView);

        LinearLayout adminSection = (LinearLayout) adminLayoutView.findViewById(R.id.adminSection);
        // Only full admins see the cancel and NR controls. Organisers get the section with its
        // inner part hidden.
        if(user != null && user.isAdmin()) {
            adminSection.setVisibility(View.VISIBLE);
            configureCancelButton(adminLayoutView);
            configureNRButton(adminLayoutView);
        } else {
            adminSection.setVisibility(View.GONE);
        }
    }

    private void loadHostConfirmSection(AppUser user) {
        LinearLayout hostConfirmLayout = (LinearLayout) view.findViewById(R.id.hostConfirmLayout);
        hostConfirmLayout.setVisibility(View.VISIBLE);
        hostConfirmLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ConstraintLayout hostConfirmLayoutView = (ConstraintLayout) inflater.inflate(R.layout.host_confirm_layout, null);
        hostConfirmLayout.addView(hostConfirmLayoutView);

        LinearLayout hostConfirmSection = (LinearLayout) hostConfirmLayoutView.findViewById(R.id.hostConfirmSection);
        // The confirm section appears only when the viewer is an admin or organiser who is this
        // game's host, and the game is not cancelled, not yet confirmed and flagged to show the
        // button.
        if(
                user == null ||
                !user.isAdminOrOrganiser() ||
                game.getHost() == null ||
                !game.getHost().getId().equals(user.getUid()) ||
                game.getCancelled() ||
                game.getHostConfirmed() ||
                !game.getShowHostConfirmButton()
        ) {
            hostConfirmSection.setVisibility(View.GONE);
        } else {
            hostConfirmSection.setVisibility(View.VISIBLE);
            configureHostConfirmButton(hostConfirmLayoutView);
        }
    }

    private void configureNRButton(ConstraintLayout adminLayout) {
        Button cancelGameButton = (Button) adminLayout.findViewById(R.id.nrButton);
        TextView nrText = (TextView) adminLayout.findViewById(R.id.nrText);
        // For example, with fake players enabled the text reads "NR is Turned On".
        nrText.setText("NR is Turned " + ((game.getFakePlayersEnabled()) ? "On" : "Off" ));
        cancelGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the opposite of the current flag, then reloads the game from the cache so
                // the label follows the new state.
                firGameAdmin.setNRTo(!game.getFakePlayersEnabled());
                updateGameAndReloadView();
            }
        });
    }

    private void configureCancelButton(ConstraintLayout adminLayout) {
        Button cancelGameButton = (Button) adminLayout.findViewById(R.id.cancelGameButton);
        // The cancel button is shown only while the game is not cancelled.
        if(!game.getCancelled()) {
            cancelGameButton.setVisibility(View.VISIBLE);
            cancelGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Are you sure?")
                            .setPositiveButton("CANCEL GAME", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Writes the cancellation, then reloads. The reloaded game
                                    // makes updateJoinButtons show the cancelled titles.
                                    firGameAdmin.setGameToCancelled();
                                    updateGameAndReloadView();
                                }
                            })
                            .setNegativeButton("Don't Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("If you cancel this game, you can't change that decision and everyone gets a notification. (Even for games in the past)");
                    builder.show();
                }
            });
        } else {
            cancelGameButton.setVisibility(View.GONE);
        }
    }

    private void configureHostConfirmButton(ConstraintLayout adminLayout) {
        // The host-confirm layout reuses the cancelGameButton ID for its confirm button.
        Button cancelGameButton = (Button) adminLayout.findViewById(R.id.cancelGameButton);
        cancelGameButton.setVisibility(View.VISIBLE);
        cancelGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Are you sure?")
                        .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // After confirming, the reload makes getHostConfirmed true, which
                                // hides this section on the next refresh.
                                firGameAdmin.setHostConfirmed();
                                updateGameAndReloadView();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("Are you sure you can host this game?");
                builder.show();
            }
        });
    }

    private void updateGameAndReloadView() {
        // Asks the cache to reload this game by ID and then redraws the whole screen from it.
        pickUpDataCache.updateFor(game.getGameID(), new CompletionHandlerGame() {
            @Override
            public void handle(PickUpGame game) {
                updateViewAfterDataChange();
            }
        });
    }

    private void updateTeams(){
        // Players are sorted, paired with any second image, then laid out. The count line reads,
        // for example, "7 / 10" followed by the players label.
        ArrayList<PlayerEntryInGame> players = game.getAllPlayers();
        players = sortPlayersInTeam(players);
        players = addSecondImageURLToPlayersInTeam(players);
        loadPlayerViews(players);
        TextView numberOfPlayers = (TextView) view.findViewById(R.id.numberOfPlayers);
        numberOfPlayers.setText(game.getNumberOfCurrentPlayers() + " / " + game.getNumberOfMaxPlayers() + " " + getString(R.string.players));
    }

    private ArrayList<PlayerEntryInGame> sortPlayersInTeam(ArrayList<PlayerEntryInGame> players) {
        Collections.sort(players, new Comparator<PlayerEntryInGame>() {
            @Override
            public int compare(PlayerEntryInGame p1, PlayerEntryInGame p2) {
                // Organisers come first; otherwise names are compared case-insensitively. For
                // example, Bob, alice (organiser) and Carl sort as alice, Bob, Carl.
                if(p1.getOrganiser() == true && p2.getOrganiser() == false) return -1;
                if(p2.getOrganiser() == true && p1.getOrganiser() == false) return 1;
                return p1.getName().compareToIgnoreCase(p2.getName());
            }
        });
        return players;
    }

    private ArrayList<PlayerEntryInGame> addSecondImageURLToPlayersInTeam(ArrayList<PlayerEntryInGame> players) {
        for (PlayerEntryInGame  playerInTeam : players) {
            String playerID = playerInTeam.getId();
            // Only IDs longer than 39 characters that start with "FRIEND101" are paired. Their
            // text from index 39 on is taken as a second ID, and the player with exactly that ID
            // lends their image URL as the second image.
            if(playerID.length() > 39) {
                String prefix = playerID.substring(0, 9);
                String secondPlayerID = playerID.substring(39);
                if(prefix.equals("FRIEND101")) {
                    // Every player is compared against the second ID, so this pass is quadratic in
                    // the number of players.
                    for (PlayerEntryInGame  playerThatCouldBeSecond : players) {
                        if(playerThatCouldBeSecond.getId().equals(secondPlayerID)) {
                            playerInTeam.setSecondImageUrl(playerThatCouldBeSecond.getUrl());
                        }
                    }
                }
            }
        }
        return players;
    }

    private void loadPlayerViews(ArrayList<PlayerEntryInGame> players) {
        LinearLayout team1Layout = (LinearLayout) view.findViewById(R.id.team1Layout);
        LinearLayout team2Layout = (LinearLayout) view.findViewById(R.id.team2Layout);

        // Both columns are emptied before the activity check, so a detached fragment ends with
        // empty columns.
        team1Layout.removeAllViews();
        team2Layout.removeAllViews();

        Activity activity = getActivity();
        if(activity == null) return;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int  index = 0;

        for (PlayerEntryInGame playerInTeam : players) {
            final String playerID = playerInTeam.getId();
            String playerText = playerInTeam.getName();
            String url = playerInTeam.getUrl();

            ConstraintLayout playerLayout = (ConstraintLayout) inflater.inflate(R.layout.player_view, null);
            final TextView playerName = (TextView) playerLayout.findViewById(R.id.playerName);
            TextView number = (TextView) playerLayout.findViewById(R.id.playerNumber);
            AppUser appUser = currentUserDataCache.getCurrentUser();
            // Admins and organisers see extra labels. Only admins get the "Nr " prefix, for IDs
            // starting with "FAKE", which need at least four characters for substring.
            if(appUser != null && appUser.isAdminOrOrganiser()) {
                if(appUser.getUserRole().equals(UserRole.ADMIN) && playerID.substring(0,4).equals("FAKE")) {
                    playerText = "Nr " + playerText;
                }
                final String playerTextFinal = playerText;
                // Looks up the player's user type. A non-empty answer is shown in brackets after
                // the name, for example "Nr Sam (type)".
                appData.playerStateDataCacheConstructor(playerID).getUserTypeForGame(new CompletionHandlerString() {
                    @Override
                    public void handle(String userType) {
                        if(!userType.equals("")) {
                            playerName.setText(playerTextFinal + " (" + userType + ")");
                        }
                    }
                });
            }
            playerName.setText(playerText);

            // Numbers start at 1, so rows read "1)", "2)" and so on.
            index++;
            number.setText(index + ")");
            CardView urlCard = (CardView) playerLayout.findViewById(R.id.roundedView);
            ImageView imageView = (ImageView) urlCard.findViewById(R.id.playerImage);
            DownloadImageTask.setURLAsImageView(getActivity(), imageView, url);
            Button playedButton = (Button) playerLayout.findViewById(R.id.playedButton);
            playedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileFragment(playerID);
                }
            });

            CardView friendCardView = (CardView) playerLayout.findViewById(R.id.cardViewFriend);
            String secondImageUrl = playerInTeam.getSecondImageUrl();
            // With no second image the friend card is made invisible rather than gone, so every
            // row keeps the same layout.
            if(secondImageUrl != null) {
                friendCardView.setVisibility(View.VISIBLE);
                ImageView friendImageView = (ImageView) friendCardView.findViewById(R.id.friendImage);
                DownloadImageTask.setURLAsImageView(getActivity(), friendImageView, secondImageUrl);
            } else {
                friendCardView.setVisibility(ConstraintLayout.INVISIBLE);
            }

            // Players alternate between the two columns, starting with the first
            if(index % 2 != 0) {
                team1Layout.addView(playerLayout);
            } else {
                team2Layout.addView(playerLayout);
            }
        }
    }

    private void configureJoinButtons() {
        // This step only finds the views and attaches listeners; which of them are shown is
        // decided by updateJoinButtons.
        configureJoinButton();
        configureRemoveButton();
        configureAddButton();
        configureOrganiserButton();
        configureLoginButton();
        configureCancelledTitles();
    }

    private void configureLoginButton() {

       loginButton = (Button) view.findViewById(R.id.loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The same button signs the user out when someone is signed in and opens
               // LoginActivity otherwise.
               if (currentUserDataCache.getCurrentUser() != null) {
                   currentUserDataCache.setCurrentUserToNullAndSignOutOfEverywhere();
               } else {
                   Intent intent = new Intent(getActivity(), LoginActivity.class);
                   getActivity().startActivity(intent);
               }
           }
       });
    }

    private void configureCancelledTitles() {
        cancelledTitle = (TextView) view.findViewById(R.id.cancelledTitle);
        cancelledDescription = (TextView) view.findViewById(R.id.cancelledDescription);
    }

    private void configureOrganiserButton() {
        hostButton = (Button) view.findViewById(R.id.organiserButton);
        hostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrganizerFragment();
            }
        });
        // Hidden at set-up; updateJoinButtons shows it for organisers.
        hostButton.setVisibility(View.GONE);
    }

    private void configureJoinButton() {
        joinButton = (Button) view.findViewById(R.id.joinButton);
        leftButtonLabel = (TextView) view.findViewById(R.id.leftButtonLabel);
        rightButtonLabel = (TextView) view.findViewById(R.id.rightButtonLabel);
        topButtonLabel = (TextView) view.findViewById(R.id.topButtonLabel);
        joinButton.setText(this.getText(R.string.join_game_button));
        joinButton.setOnClickListener(
                view -> {
                    // Records the join tap with city, sport, game ID and the cost converted by
                    // intValue, before the join screen opens.
                    analyticsManager.registerJoinGameEvent(appData.getCity().getName(), appData.getCurrentSport().getName(), game.getGameID(), game.getGamePaymentInfo().getCost().intValue());
                    // true opens the join screen for the user themself. The add-friend button
                    // passes false.
                    showJoinGameFragment(true);
                });
    }

    private void configureRemoveButton() {
        removeButton = (Button) view.findViewById(R.id.removeButton);
        removeButton.setText(this.getText(R.string.remove_button_title));

        removeButton.setOnClickListener(
                view -> showRemoveMenu());
    }

    private void configureAddButton() {
        addFriendButton = (Button) view.findViewById(R.id.addFriendButton);
        addFriendButton.setText(this.getText(R.string.game_frag_add_friend_button));
        addFriendButton.setOnClickListener(
                view -> showJoinGameFragment(false));
    }

    private void configureSpotFreeNotificationButton() {
        spotFreeNotificationButton = (Button) view.findViewById(R.id.spotFreeNotificationButton);
        spotFreeNotificationButton.setOnClickListener(
                view -> {
                    if(currentUserDataCache.getCurrentUser() == null) return;
                    if(!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) return;
                    // The user's ID is written to the game's spot-free list in the database, and
                    // also added to the local game object, so the redraw shows the waiting-list
                    // message straight away.
                    FirGameWrite gameObj = new FirGameWrite(appData.getCity().getName(), game.getGameID(), appData.getCurrentSport().getName());
                    gameObj.addSpotFreeNotificationPlayerID(currentUserDataCache.getCurrentUser().getUid());
                    game.addSpotFreeNotificationsPlayerID(currentUserDataCache.getCurrentUser().getUid());
                    updateViewAfterDataChange();

                });
    }

    private void hideAllJoinButtons() {
        // Every join-area control is hidden first, so updateJoinButtons only has to show the ones
        // that apply, and the keyboard handler can clear the area in one call.
        cancelledDescription.setVisibility(View.GONE);
        cancelledTitle.setVisibility(View.GONE);
        topButtonLabel.setVisibility(View.GONE);
        spotFreeNotificationButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);

        leftButtonLabel.setVisibility(View.GONE);
        rightButtonLabel.setVisibility(View.GONE);
        joinButton.setVisibility(View.GONE);
        addFriendButton.setVisibility(View.GONE);
        hostButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
    }

    private void updateJoinButtons() {
        hideAllJoinButtons();
        AppUser user = currentUserDataCache.getCurrentUser();
        // A cancelled game shows only the cancelled title and description. No join control
        // appears, for anyone.
        if(game.getCancelled()){
            updateGameIsCancelled();
            return;
        }
        boolean isFull = game.isFull();
        boolean spotFreeNotificationsEnabled = game.getSpotFreeNotificationsEnabled();
        boolean placeholderOrganiser = game.havePlaceholderOrganiser();
        if (user != null){
            boolean isAdmin = user.getUserRole().equals(UserRole.ADMIN);
            boolean isIn = game.hasMemberWith(user.getUid());
            boolean gameIsInFuture = game.getDate().after(new Date());
            boolean onWaitingList = game.hasPlayerWaitingForSpotFreeNotificationWith(user.getUid());
            boolean userIsOrganiser = user.isAdminOrOrganiser();
            // Remove appears for admins on any non-empty game, and for members of games that are
            // still to come.
            if ((isAdmin && !game.isEmpty()) || (isIn && gameIsInFuture && !game.getCancelled())) {
                removeButton.setVisibility(View.VISIBLE);
            }
            if (isIn){
                leftButtonLabel.setVisibility(View.VISIBLE);
                int numberOfFriendsUserBroughtAlong = RemovalFriendsFinder.getNumberOfFriendsInGame(game, user);
                // The label depends on how many friends the user brought. For example, 0 shows
                // "you joined", 1 shows the one-friend text, and 3 shows "you plus 3 friends
                // joined" built from three strings.
                if (numberOfFriendsUserBroughtAlong == 0) {
                    leftButtonLabel.setText(R.string.you_joined);
                } else if (numberOfFriendsUserBroughtAlong == 1) {
                    leftButtonLabel.setText(R.string.you_and_one_friend_joined);
                } else {
                    leftButtonLabel.setText(this.getString(R.string.you_plus) + " " + numberOfFriendsUserBroughtAlong+ " " + this.getString(R.string.friends) + " " +this.getString(R.string.joined));

                }

                // A full game shows the full label. Otherwise add-friend appears for future games
                // at pitches that allow it, and always for admins.
                if (isFull){
                    rightButtonLabel.setVisibility(View.VISIBLE);
                    rightButtonLabel.setText(R.string.game_full);                }
                else if ((gameIsInFuture && location.showAddFriendButton()) || isAdmin){
                    addFriendButton.setVisibility(View.VISIBLE);
                }
            } else {
                if (isFull) {
                    // When the game is full, organisers may still take over a placeholder
                    // organiser slot through the host button.
                    if(userIsOrganiser && placeholderOrganiser)   hostButton.setVisibility(View.VISIBLE);
                    if (spotFreeNotificationsEnabled) {
                        // A full game with spot-free notifications shows one of three states:
                        // already waiting, waiting list full, or full with the notify button.
                        if (onWaitingList){
                            topButtonLabel.setVisibility(View.VISIBLE);
                            topButtonLabel.setText(R.string.you_will_receive_a_notification);
                        } else {
                            if (game.getSpotFreeNotificationsWaitingListFull()) {
                                topButtonLabel.setVisibility(View.VISIBLE);
                                topButtonLabel.setText(R.string.game_and_waiting_list_full);
                            } else {
                                topButtonLabel.setVisibility(View.VISIBLE);
                                spotFreeNotificationButton.setVisibility(View.VISIBLE);
                                topButtonLabel.setText(R.string.game_full);
                            }
                        }
                    } else {
                        leftButtonLabel.setVisibility(View.VISIBLE);
                        leftButtonLabel.setText(R.string.game_full);                    }

                } else {
                    // A game with free spots offers join, plus the host button for organisers when
                    // the game has no host.
                    joinButton.setVisibility(View.VISIBLE);
                    if(userIsOrganiser && game.getHost() == null) {
                        hostButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Signed-out users see either the full label or the login button.
            if (isFull){
                leftButtonLabel.setVisibility(View.VISIBLE);
                leftButtonLabel.setText(this.getString(R.string.game_full));
            } else {
                loginButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateGameIsCancelled() {
        cancelledTitle.setText(R.string.game_cancelled);
        cancelledTitle.setVisibility(View.VISIBLE);
        String cancelledDescriptionString = game.getCancelledDescription();
        // The description is shown only when the game has one.
        if(cancelledDescriptionString != null) {
            cancelledDescription.setVisibility(View.VISIBLE);
            cancelledDescription.setText(cancelledDescriptionString);
        }
    }

    private void showChatFragment(PlayerEntryInGame host) {
        // fragmentLeft runs before the null checks, so the keyboard listener is removed even when
        // no chat opens.
        this.fragmentLeft();
        if(host == null) return;
        AppUser currentUser = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser();
        if(currentUser == null)  return;
        ChatUser hostUser =  new ChatUser(host.getName(), host.getId(), host.getUrl(), null);
        ArrayList<String> userIDs = new ArrayList<>();
        userIDs.add(hostUser.getUserID());
        userIDs.add(currentUser.getUid());
        // The two IDs are sorted case-insensitively, so both users build the same chat ID. For
        // example, "b2" and "A1" give "CHATA1b2" from either side.
        Collections.sort(userIDs, String.CASE_INSENSITIVE_ORDER);
        String chatID = "CHAT" + userIDs.get(0) + userIDs.get(1);
        String chatPath = "features/chats/chatList/" + chatID;

        ChatMessageData chatMessageData = new ChatMessageData(hostUser, chatPath);
        ChatFragment chatFragment = ChatFragment.newInstance(chatMessageData);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main,
                chatFragment, "chat").addToBackStack(null).commit();
    }

    private void showProfileFragment(String userProfileID) {
        // Placeholder players have no profile
        if(userProfileID.contains("FAKE12")) return;
        // IDs containing any of these markers return without navigating.
        if(userProfileID.contains("FRIEND")) return;
        if(userProfileID.contains("organiser")) return;

        this.fragmentLeft();
        ProfileFragment profileFragment = ProfileFragment.newInstance(userProfileID, false);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main,
                profileFragment, "profile").addToBackStack(null).commit();
    }

    private void showJoinGameFragment(Boolean userIsJoining) {
        if(!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) return;
        // A full game does not open the join screen, even if its button is tapped. For example, 10
        // of 10 players returns here.
        if(game.getNumberOfMaxPlayers() <= game.getNumberOfCurrentPlayers()) return;
        this.fragmentLeft();
        // Hands the join screen the shared app data, the game, the joining mode and the pitch.
        JoinGameFragment joinGameFragment = JoinGameFragment.newInstance(this.appData, game, userIsJoining, location);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main,
                joinGameFragment, "joinGame").addToBackStack(null).commit();
    }

    private void showOrganizerFragment() {
        if(!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) return;
        this.fragmentLeft();
        HostFragment organizerFragment = HostFragment.newInstance(this.appData, game);
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.activity_main,
                organizerFragment, "joinGame").addToBackStack(null).commit();
    }

    private void onSendPressed() {
        // The connection checker gets the current user before this method dereferences it below.
        if(!FirebaseConnectionChecker.checkIfInteractionsWithFirebaseAllowed(getActivity(), currentUserDataCache.getCurrentUser())) return;
        AppUser user = currentUserDataCache.getCurrentUser();
        String messageToSend = messageInputText.getText().toString();
        // Empty input sends nothing; any non-empty text, including spaces only, is sent as typed.
        if (messageToSend.length() <= 0) return;
        // Users without a first name send as "NoUserName".
        String firstName = "NoUserName";
        if(user.getFirstName() != null) {
            firstName = user.getFirstName();
        }
        // Sends to the same path this screen observes, so the new message comes back through the
        // listener and appears in the list.
        MessageToSend message = new MessageToSend(firstName, messageToSend, user.getUid(), null);
        FirMessagesWrite.write(messagesFirebaseID, message);
        // The input is cleared and the keyboard is closed, which lets handleLayoutChanging restore
        // the buttons.
        messageInputText.setText("");
        // hide the keyboard
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Add a marker at the pitch and move the camera
        int zoom = 11;
        int tilt = 0;
        // Signed-in members on the game's day get a hybrid map at zoom 16 with a 45 degree tilt.
        // Everyone else gets a normal map at zoom 11, flat.
        if (shouldZoomIn()) {
            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            zoom = 16;
            tilt = 45;
        } else {
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // The map type is set even when the pitch is unknown; camera and marker need its
        // coordinates.
        if(this.location == null) return;
        LatLng pitchPosition = new LatLng(this.location.getLatitude(), this.location.getLongitude());
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition
                (new CameraPosition.Builder().target(pitchPosition).zoom(zoom).bearing(0).tilt(tilt).build()));

        // The marker's info window opens at once, showing the pitch name.
        googleMap.addMarker(new MarkerOptions().position(pitchPosition).title(this.location.getName())).showInfoWindow();
    }

    private boolean shouldZoomIn() {
        // Is user signed in
        AppUser user = currentUserDataCache.getCurrentUser();
        if (user == null) return false;

        if (game == null) return false;

        // Users who are not members of the game get the distant view.
        if(game != null && user.getUid() != null && !game.hasMemberWith(user.getUid())) return false;

        // Date is today
        boolean dateIsToday = DateHelper.isDateToday(game.getDate());
        // Only a game date that falls today, as DateHelper judges it, zooms in.
        return dateIsToday;
    }

    private void updateLocationInfo() {
        LinearLayout locationInfoLayout = (LinearLayout) view.findViewById(R.id.locationInfoLayout);
        // The layout is cleared before the null check, so an unknown pitch shows no info sections.
        locationInfoLayout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(location == null) return;
        ArrayList<LocationInfoSection>gameInfos = location.getGameInfo();
        for (int i = 0; i < gameInfos.size(); i++ ) {
            LocationInfoSection gameInfo = gameInfos.get(i);
            final ConstraintLayout locationInfoSectionView = (ConstraintLayout) inflater.inflate(R.layout.location_info_section, null);
            // The flag is true for every section except the first.
            LocationViewController locationViewController = new LocationViewController(locationInfoSectionView, gameInfo, i != 0, getContext());
            // Each controller is kept in locationViewControllers, which is appended to on each
            // refresh.
            locationViewControllers.add(locationViewController);
            locationInfoLayout.addView(locationInfoSectionView);
        }
    }
    /**
     * Holds the controllers that updateLocationInfo creates for the pitch info sections.
     */
    private  ArrayList<LocationViewController> locationViewControllers = new ArrayList<>();

    private void addUserToGroupOfGameIfApplicable() {
        // Group membership is added only for screens opened from a link or notification, and only
        // for games that belong to a group.
        if(!fromLinkOrNotification) return;
        if(game == null) return;
        String groupID = game.getGroupID();
        if(groupID == null) return;
        AppUser user = currentUserDataCache.getCurrentUser();
        if(user != null) {
            if(!isUserInGroup(user, groupID)) {
                // A signed-in user who is not yet in the group is added in the database.
                FirUserWrite.addUserToGroupOfGame(user.getUid(), groupID);
            }
        } else {
            // With nobody signed in, the group ID is stored in local preferences.
            SavedPreferences.addGroupID(getContext(), groupID);
        }
    }

    private boolean isUserInGroup(AppUser user, String groupID) {
        // A user without a group list counts as not being in the group.
        ArrayList<String> groupIDs = user.getGroupIDs();
        if(groupIDs != null) {
            for (String groupIDToCompare : groupIDs) {
                if(groupIDToCompare.equals(groupID)) {
                    return true;
                }
            }
        }
        return false;
    }

}
