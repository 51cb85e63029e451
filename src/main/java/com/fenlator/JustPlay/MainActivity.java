/*
 * Hosts the app's bottom-tab navigation and sends notifications and dynamic links to the right
 * screen. onCreate reads the stored city and sport. With both present, it reloads shared app data,
 * sets up Stripe, and lets checkForMessage decide when setUpViewNormally may build the tabs;
 * otherwise it opens PickCityActivity. Tab changes from the bar, links and the back button all go
 * through selectFragment, which swaps the fragment in R.id.activity_main via checkForFragment,
 * records the tab in selectedIndex and marks it checked. Game and chat screens from links or
 * notifications are pushed on top with a back-stack entry. A ".info/connected" listener is held
 * only between onResume and onPause.
 */
package com.fenlator.JustPlay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.fenlator.JustPlay.Cities.City;
import com.fenlator.JustPlay.Cities.CityGenerator;
import com.fenlator.JustPlay.Cities.CompletionHandlerCities;
import com.fenlator.JustPlay.Cities.FirCitiesRead;
import com.fenlator.JustPlay.Cities.PickCityActivity;
import com.fenlator.JustPlay.Cities.Sport;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandler;
import com.fenlator.JustPlay.CompletionHandlers.CompletionHandlerBuildVersion;
import com.fenlator.JustPlay.Messaging.ChatFragment;
import com.fenlator.JustPlay.Messaging.ChatUser;
import com.fenlator.JustPlay.Messaging.InboxFragment;
import com.fenlator.JustPlay.PickUp.AppUser;
import com.fenlator.JustPlay.PickUp.GameFragment;
import com.fenlator.JustPlay.PickUp.JoinGameFragment;
import com.fenlator.JustPlay.PickUp.MessageGenerator;
import com.fenlator.JustPlay.PickUp.PickUpFragment;
import com.fenlator.JustPlay.Profile.ProfileFragment;
import com.fenlator.JustPlay.Profile.SettingsFragment;
import com.fenlator.JustPlay.features.competition.view.home.CompetitionsHomeFragment;
import com.stripe.android.PaymentConfiguration;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    private final static String TAG = "Main Activity";
    /**
     * Bundle key under which onSaveInstanceState stores selectedIndex; setUpViewNormally reads it
     * back to reopen the same tab after the activity is recreated.
     */
    private final static String SELECTED_ITEM = "arg_selected_item";
    private BottomNavigationView bottomNavigationView;

    /**
     * Set from the isSportSocialApp boolean resource at the start of each onCreate, and false
     * until then.
     */
    public static Boolean isSportSocialApp = false;


    /**
     * Position of the checked bottom tab as assigned in selectFragment: 0 pick-up, 1 competitions,
     * 2 inbox, 3 profile, 4 settings.
     */
    private int selectedIndex = 0;

    /**
     * The ".info/connected" listener added at resume, removed again at pause.
     */
    private ValueEventListener connectedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the activity's window and
        // views are created.
        setTheme(R.style.app_theme);
        isSportSocialApp = getResources().getBoolean(R.bool.isSportSocialApp);

        // A missing stored city or sport, as on a first launch, sends the user to PickCityActivity
        // below instead of building the tabs.
        final City currentCity = CityGenerator.getCurrentCity(this);
        final Sport currentSport = CityGenerator.getCurrentSport(currentCity, this);
        // Starts observing the city list; the completion handler is empty, so nothing here waits
        // for the result.
        new FirCitiesRead().observeCities(new CompletionHandlerCities() {
            @Override
            public void handle() {
            }
        });

        if (currentCity != null && currentSport != null) {
            // Data reload and Stripe setup both need a city; Stripe is initialised with the
            // publishable key of the city's country.
            AppDataSingleton.reloadApp(LocalBroadcastManager.getInstance(this), currentCity, currentSport, MyApplication.userUpdateInfo);

            // init stripe
            PaymentConfiguration.init(
                    this,
                    currentCity.getCountry().getStripeCountryPublishableKey()
            );
        }

        Intent intentReceived = getIntent();
        // Notification extras are read before any view exists and are handed to setUpView once
        // checkForMessage lets setup run.
        final HandleIntent handleIntentOBJ = new HandleIntent(null, null, intentReceived).invoke();
        final String gameIDToGoTo = handleIntentOBJ.getGameIDToGoTo();
        final ChatMessageData chatMessageDataToGoTo = handleIntentOBJ.getChatMessageDataToGoTo();

        super.onCreate(savedInstanceState);

        if (currentCity != null && currentSport != null) {
            // Tabs and dynamic links are set up only inside this handler, so whether they appear
            // at once or wait for the server's build check is decided in checkForMessage.
            checkForMessage(new CompletionHandler() {
                @Override
                public void handle() {
                    setUpView(savedInstanceState, gameIDToGoTo, chatMessageDataToGoTo);
                    initialiseFirebaseDynamicLinks(intentReceived);

                }
            });
        } else {
            Intent intent = new Intent(this, PickCityActivity.class);
            intent.putExtra("FIRST_TIME_CITY", true);
            startActivity(intent);

            initialiseFirebaseDynamicLinks(intentReceived);

        }


    }

    private void initialiseFirebaseDynamicLinks(Intent intent) {
        // The listeners are tied to this activity, so the Tasks API removes them when it stops. A
        // null result means the intent carried no dynamic link.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Log.w(TAG, "getDynamicLink:Worked");

                        if (pendingDynamicLinkData != null) {
                            Uri deepLink = pendingDynamicLinkData.getLink();
                            Log.w(TAG, deepLink.toString());
                            handleDynamicLink(deepLink.toString());
                        }


                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w(TAG, "getDynamicLink:onFailure", e);
                    }
                });
    }

    /**
     * Two link shapes are handled. A league link opens the competitions tab, and any other link is
     * treated as ending in a game ID. Before a city and sport are stored there are no tabs yet, and
     * the link is dropped.
     */
    private void handleDynamicLink(String deepLink) {
        if (deepLink == null || bottomNavigationView == null) {
            return;
        }
        // Example: a link ending in data?staticLeagueItem=L7 splits so that split[1] is L7, which
        // goes to the competitions tab at position 1 as the league ID. Only the text between the
        // first and second '=' is used.
        if (deepLink.contains("data?staticLeagueItem=")) {
            String[] split = deepLink.split("=");
            selectFragment(bottomNavigationView.getMenu().getItem(1), null, null, split[1]);
        } else {
            try {
                int length = deepLink.length();
                // The last 39 characters are taken as the game ID. A link shorter than 39
                // characters makes substring throw; the catch below logs it and the link is
                // ignored.
                String gameID = deepLink.substring(length - 39, length);

                Log.w(TAG, "getDynamicLink:gameID" + gameID);

                selectFragment(bottomNavigationView.getMenu().getItem(0), gameID, null, "");
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-added on each resume because onPause removes it.
        setUpFirebaseConnectionObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume runs before every onPause, so connectedListener here is the listener added most
        // recently.
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(connectedListener);
    }

    private void setUpFirebaseConnectionObserver() {
        // ".info/connected" is the Realtime Database location reporting whether this client is
        // connected. Each change is copied into IsConnected.isConnected while this activity is
        // resumed.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedListener = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                // Shared flag read elsewhere in the app; while the activity is paused it keeps its
                // last value.
                IsConnected.isConnected = connected;
                if (connected) {
                    System.out.println("connected");
                } else {
                    System.out.println("not connected");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(SELECTED_ITEM, selectedIndex);
        super.onSaveInstanceState(outState);
    }

    private void setUpView(final Bundle savedInstanceState, final String gameIDToGoTo, final ChatMessageData chatMessageDataToGoTo) {
        Log.d(TAG, "set up view");

        setUpViewNormally(savedInstanceState, gameIDToGoTo, chatMessageDataToGoTo);
    }

    private void setUpViewWithOneProfileFragment() {
        setContentView(R.layout.activity_main);
        final Fragment fragmentToShow = ProfileFragment.newInstance("efw", true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, fragmentToShow)
                .addToBackStack(null)
                .commit();
    }

    private void setUpViewNormally(Bundle savedInstanceState, String gameIDToGoTo, ChatMessageData chatMessageDataToGoTo) {
        setContentView(R.layout.activity_main);

        // Must be assigned before any selectFragment or handleDynamicLink call, since both use it.
        bottomNavigationView = findViewById(R.id.bottom_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        selectFragment(item, null, null, "");
                        return true;
                    }
                });

        // Clearing first keeps the bar from holding two copies of the menu items if this setup
        // runs again.
        setToNormalMenu();

        MenuItem selectedItem;
        // A restored activity reopens the tab saved in onSaveInstanceState; a fresh start opens
        // position 0, which selectFragment numbers as the pick-up tab.
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt(SELECTED_ITEM, 0);
            selectedItem = bottomNavigationView.getMenu().getItem(selectedIndex);
        } else {
            selectedItem = bottomNavigationView.getMenu().getItem(0);
        }

        MenuItem fragmentToGoTo = selectedItem;

        // A chat from a notification overrides the restored tab: the inbox at position 2 opens,
        // and selectFragment pushes the chat on top of it.
        if (chatMessageDataToGoTo != null) {
            fragmentToGoTo = bottomNavigationView.getMenu().getItem(2);
        }

        selectFragment(fragmentToGoTo, gameIDToGoTo, chatMessageDataToGoTo, "");


        // Replaces the action bar's display options so that it shows the custom
        // status_bar_custom_view layout.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.status_bar_custom_view);
    }

    private void setToNormalMenu() {
        bottomNavigationView.getMenu().clear();
        bottomNavigationView.inflateMenu(R.menu.menu);
    }

    /**
     * A stored message means an earlier check found this build not allowed. In that case the
     * wrong-version screen opens at once, and the view is set up only if the new server check
     * allows the build, which also clears the message. Without a stored message, setup runs
     * straight away while the check runs alongside; a not-allowed answer stores the message and
     * opens the wrong-version screen.
     */
    private void checkForMessage(final CompletionHandler savedCompletionHandler) {
        MessageGenerator messageGenerator = new MessageGenerator(this);
        String wrongVersionMessage = messageGenerator.getMessage();
        if (wrongVersionMessage != null) {
            loadWrongVersionActivity(wrongVersionMessage);
            FirLoginRead.isBuildVersionAllowed(new CompletionHandlerBuildVersion() {
                @Override
                public void onNotAllowed(final String notAllowedMessage) {
                    new MessageGenerator(getApplicationContext()).saveMessage(notAllowedMessage);
                }

                @Override
                public void onAllowed() {
                    new MessageGenerator(getApplicationContext()).saveMessage(null);
                    savedCompletionHandler.handle();
                }
            });
        } else {
            FirLoginRead.isBuildVersionAllowed(new CompletionHandlerBuildVersion() {
                @Override
                public void onNotAllowed(final String notAllowedMessage) {
                    new MessageGenerator(getApplicationContext()).saveMessage(notAllowedMessage);
                    loadWrongVersionActivity(notAllowedMessage);
                }

                @Override
                public void onAllowed() {
                    new MessageGenerator(getApplicationContext()).saveMessage(null);
                }
            });
            // Runs without waiting for the server's answer, so the tabs appear even if the check
            // later reports the build as not allowed.
            savedCompletionHandler.handle();
        }
    }

    /**
     * staticLeagueID must not be null, because isEmpty is called on it; callers pass an empty
     * string when there is no league. An item ID that no case matches leaves selectedIndex
     * unchanged.
     */
    private void selectFragment(MenuItem item, String gameIDToGoTo, ChatMessageData chatMessageDataToGoTo, String staticLeagueID) {
        // The outgoing visible fragment is told it is being left before it is replaced.
        Fragment frag = getVisibleFragment();
        if (frag instanceof TabBarFrag) {
            ((TabBarFrag) frag).fragmentLeft();
        }

        switch (item.getItemId()) {
            case R.id.menu_competition:
                // A league link uses its own tag, so it never reuses a plain competitions fragment
                // cached under "Competitions", and the reverse.
                if (!staticLeagueID.isEmpty()) {
                    checkForFragment(CompetitionsHomeFragment.newInstance(staticLeagueID), "Competitions_league");
                } else {
                    checkForFragment(CompetitionsHomeFragment.newInstance(""), "Competitions");
                }

                selectedIndex = 1;
                break;
            case R.id.menu_pickUp:
                checkForFragment(PickUpFragment.newInstance(), getString(R.string.pick_up_fragment_tag));
                selectedIndex = 0;
                // The pick-up tab is committed first, so the game screen that goToGameID pushes
                // ends up on top of it.
                if (gameIDToGoTo != null) {
                    goToGameID(gameIDToGoTo);
                }
                break;
            case R.id.menu_inbox:
                checkForFragment(InboxFragment.newInstance(), getString(R.string.inbox_fragment_tag));
                if (chatMessageDataToGoTo != null) {
                    goToChat(chatMessageDataToGoTo);
                }
                selectedIndex = 2;
                break;
            case R.id.menu_profile:
                final AppUser currentUser = AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser();
                checkForFragment(ProfileFragment.newInstance(currentUser != null ? currentUser.getUid() : null, true), getString(R.string.profile_fragment_tag));
                selectedIndex = 3;
                break;
            case R.id.menu_settings:
                checkForFragment(SettingsFragment.newInstance(), getString(R.string.settings_fragment_tag));
                selectedIndex = 4;
                break;
        }

        // Checks the tab at selectedIndex, so tabs chosen in code, from a link or the back button,
        // also show as selected in the bar.
        bottomNavigationView.getMenu().getItem(selectedIndex).setChecked(true);

        updateToolbarText(item.getTitle());
    }

    public void goToGameID(String gameID) {
        // Replaces the current screen with a GameFragment tagged "game" whose arguments mark it as
        // opened from a link or notification; the back-stack entry lets the tab underneath be
        // restored by popping it.
        Fragment fragmentToShow = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gameID", gameID);
        bundle.putBoolean("fromLinkOrNotification", true);
        fragmentToShow.setArguments(bundle);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, fragmentToShow, "game")
                .addToBackStack(null)
                .commit();
    }

    public void goToChat(ChatMessageData chatMessageData) {
        ChatFragment fragmentToShow = ChatFragment.newInstance(chatMessageData);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, fragmentToShow, "chat")
                .addToBackStack(null)
                .commit();
    }

    /**
     * A fragment already registered under the tag is reused in place of the new instance and gets
     * no back-stack entry; only a tag not yet found commits the new fragment with a back-stack
     * entry.
     */
    private void checkForFragment(Fragment frag, String tag) {
        Fragment foundFrag = getSupportFragmentManager().findFragmentByTag(tag);
        if (foundFrag != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.activity_main, foundFrag, tag)
                    .commit();

            return;
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.activity_main, frag, tag)
                .addToBackStack(frag.getTag() + "backstack")
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only when the visible fragment is a JoinGameFragment; for any
        // other fragment, or none, the cast or call throws and the exception is only logged.
        try {
            ((JoinGameFragment) getVisibleFragment()).onActivityResultDo(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.d(TAG, "onActivityResult: " + e.getLocalizedMessage());
        }
    }


    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible, for example before any tab is shown.
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible())
                    return fragment;
            }
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        Fragment frag = getVisibleFragment();
        if (frag == null) {
            return;
        }
        String tag = frag.getTag();

        // On back, the inbox, profile and settings tabs return to the pick-up tab at position 0.
        // super.onBackPressed is never called, so back never closes the activity from here. Any
        // other fragment handles the press itself through BackButton, and a fragment without it
        // ignores the press.
        if (tag.equals(getString(R.string.inbox_fragment_tag)) ||
                tag.equals(getString(R.string.profile_fragment_tag)) ||
                tag.equals(getString(R.string.settings_fragment_tag))) {
            selectFragment(bottomNavigationView.getMenu().getItem(0), null, null, "");
            return;
        }

        // let the frag decide whats happening on the back button
        if (frag instanceof BackButton) {
            ((BackButton) frag).goBack();
        }
    }

    private void updateToolbarText(CharSequence text) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(text);
        }
    }

    private void loadWrongVersionActivity(String wrongVersionMessage) {
        // The message travels as an extra under the key held in the wrongVersionString resource.
        Intent wrongVersionScreenActivity = new Intent(getApplicationContext(), WrongVersionActivity.class);
        wrongVersionScreenActivity.putExtra(getResources().getString(R.string.wrongVersionString), wrongVersionMessage);
        startActivity(wrongVersionScreenActivity);
    }


    /**
     * Turns the launch intent's extras into a game ID and a chat target. Construct it with nulls,
     * call invoke, then read the results through the getters.
     */
    private class HandleIntent {
        private String gameIDToGoTo;
        private ChatMessageData chatMessageDataToGoTo;
        private Intent intentRecieved;

        public HandleIntent(String gameIDToGoTo, ChatMessageData chatMessageDataToGoTo, Intent intentRecieved) {
            this.gameIDToGoTo = gameIDToGoTo;
            this.chatMessageDataToGoTo = chatMessageDataToGoTo;
            this.intentRecieved = intentRecieved;
        }

        public String getGameIDToGoTo() {
            return gameIDToGoTo;
        }

        public ChatMessageData getChatMessageDataToGoTo() {
            return chatMessageDataToGoTo;
        }

        public HandleIntent invoke() {
            // An intent without extras leaves both targets null, so setUpViewNormally opens the
            // restored or default tab.
            if (intentRecieved.getExtras() != null) {
                Log.d(TAG, "extras: " + intentRecieved.getExtras().toString());
                for (String key : intentRecieved.getExtras().keySet()) {
                    Log.d(TAG, "key: " + key + " Value: " + intentRecieved.getExtras().getString(key));
                }
                gameIDToGoTo = intentRecieved.getStringExtra("gameID");

                String otherUserID = intentRecieved.getStringExtra("otherUserID");
                String otherUserName = intentRecieved.getStringExtra("otherUserName");
                String otherUserPicturePath = intentRecieved.getStringExtra("otherUserPicture");
                String chatID = intentRecieved.getStringExtra("chatID");

                // A chat is built only when the other user's ID, the name and the chat ID are all
                // present; the picture may be missing. Example: chatID c42 gives the path
                // features/chats/chatList/c42.
                if (otherUserID != null && otherUserName != null && chatID != null) {
                    ChatUser otherUser = new ChatUser(otherUserName, otherUserID, otherUserPicturePath, null);
                    String chatPath = "features/chats/chatList/" + chatID;
                    chatMessageDataToGoTo = new ChatMessageData(otherUser, chatPath);
                }
            }
            return this;
        }
    }
}
