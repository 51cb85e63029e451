package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.followStarted;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.SearchView;

import com.fenlator.JustPlay.Cities.PickCityActivity;
import com.fenlator.JustPlay.Messaging.ChatFragment;
import com.fenlator.JustPlay.Messaging.InboxFragment;
import com.fenlator.JustPlay.PickUp.GameFragment;
import com.fenlator.JustPlay.PickUp.MessageGenerator;
import com.fenlator.JustPlay.PickUp.PickUpFragment;
import com.fenlator.JustPlay.Profile.ProfileFragment;
import com.fenlator.JustPlay.Profile.SettingsFragment;
import com.fenlator.JustPlay.features.competition.view.home.CompetitionsHomeFragment;
import com.fenlator.JustPlay.stubs.competitionserver.CompetitionServer;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The jobs of the app's start, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        AppScreens.resetStandIns();
    }

    @After
    public void tearDown() {
        // Closes the activities opened through AppScreens.open; the controller built in the
        // listener test is closed by that test itself.
        AppScreens.closeScreens();
    }

    @Test
    public void firstRunPicksCityAndSportThenShowsThatCitysGames() {
        // No city is stored yet, so MainActivity's start opens PickCityActivity marked as the
        // first run.
        MainActivity main = AppScreens.open(MainActivity.class);
        AppScreens.idle();
        Activity picker = followStarted(main);
        assertTrue(picker instanceof PickCityActivity);
        assertTrue(picker.getIntent().getBooleanExtra("FIRST_TIME_CITY", false));
        assertTrue(texts(screen(picker)).containsAll(List.of("London", "Paris")));

        // "fra" keeps Paris but drops London, although it is not part of the name "Paris", so the
        // filter matches on more than the shown name.
        SearchView search = picker.findViewById(R.id.search_bar);
        search.setQuery("fra", false);
        AppScreens.idle();
        assertTrue(texts(screen(picker)).contains("Paris"));
        assertFalse(texts(screen(picker)).contains("London"));
        search.setQuery("nowhere", false);
        AppScreens.idle();
        // A query matching nothing leaves the list adapter empty.
        assertEquals(0, ((ListView) picker.findViewById(R.id.listView)).getAdapter().getCount());
        // The query is cleared so London is back on screen to be clicked.
        search.setQuery("", false);
        AppScreens.idle();

        // Clicking a city swaps the same picker's list to that city's sports; clicking a sport
        // ends the picker and starts MainActivity.
        click(screen(picker), "London");
        assertTrue(texts(screen(picker)).containsAll(List.of("Soccer", "Basketball")));
        click(screen(picker), "Soccer");

        Activity games = followStarted(picker);
        assertTrue(games instanceof MainActivity);
        AppScreens.waitUntil(() -> texts(screen(games)).contains("7-a-side with Bob"));
        // The list shows "London" but the city kept in AppDataSingleton is named "london".
        assertEquals("london", AppDataSingleton.getAppData().getCity().getName());
    }

    /**
     * A null intent starts the activity without extras; idling lets its start-up work run before
     * the caller inspects it.
     */
    private static MainActivity startMain(Intent intent) {
        MainActivity main = AppScreens.open(MainActivity.class, intent);
        AppScreens.idle();
        return main;
    }

    /**
     * With London and Soccer stored, MainActivity skips the picker; waiting for the seeded game
     * makes sure the list has loaded before the test goes on.
     */
    private static MainActivity startInLondon() {
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        MainActivity main = startMain(null);
        AppScreens.waitUntil(() -> texts(screen(main)).contains("7-a-side with Bob"));
        return main;
    }

    @Test
    public void actionBarButtonsChangeSportAndCity() {
        // Alice, signed in, is an admin of London's basketball games too
        FirebaseDatabase.getInstance().getReference("users/allUsers/usersDetailed/user1alice/userBasics/userRoles/london/basketball").setValue("admin");
        // The role is written before sign-in and before the app starts.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("alice@example.com", "alice123");
        MainActivity main = startInLondon();
        main.getSupportActionBar().getCustomView().findViewById(R.id.sportButton).performClick();
        Activity picker = followStarted(main);
        // The sport button opens the picker already on the chosen city's sports, so one click on
        // Basketball is enough.
        assertTrue(picker.getIntent().getBooleanExtra("START_WITH_CHOSEN_CITY", false));
        click(screen(picker), "Basketball");
        Activity basketball = followStarted(picker);
        AppScreens.waitUntil(() -> texts(screen(basketball)).contains("York Hall"));
        click(screen(basketball), "York Hall");
        AppScreens.waitUntil(() -> texts(screen(basketball)).contains("NR is Turned Off"));
        // Back leaves the opened game for the games list, where the action bar's city button is
        // clicked next.
        basketball.onBackPressed();
        AppScreens.idle();

        ((MainActivity) basketball).getSupportActionBar().getCustomView().findViewById(R.id.cityButton).performClick();
        Activity cityPicker = followStarted(basketball);
        // From the city button the picker needs both a city and then a sport before it starts
        // MainActivity.
        click(screen(cityPicker), "Paris");
        click(screen(cityPicker), "Soccer");
        Activity paris = followStarted(cityPicker);
        AppScreens.waitUntil(() -> texts(screen(paris)).contains("Parc de Bercy"));
        assertEquals("paris", AppDataSingleton.getAppData().getCity().getName());
    }

    @Test
    public void forbiddenVersionOpensWrongVersionScreenUntilTheEntryIsGone() {
        // The forbidden entry is written and flushed before the city is stored and the app starts.
        DatabaseReference entry = FirebaseDatabase.getInstance().getReference("app/forbiddenVersions/android/1,2,1");
        entry.setValue("Please update the app");
        AppScreens.idle();
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        MainActivity main = startMain(null);
        Activity wrong = followStarted(main);
        assertTrue(wrong instanceof WrongVersionActivity);
        assertEquals("JustPlay", wrong.getTitle().toString());
        assertTrue(texts(screen(wrong)).contains("Please update the app"));

        // Even with the entry removed, the next start still opens WrongVersionActivity. The test
        // then waits for the main screen's bottom navigation and checks that MessageGenerator
        // gives no message.
        entry.removeValue();
        AppScreens.idle();
        MainActivity next = startMain(null);
        assertTrue(followStarted(next) instanceof WrongVersionActivity);
        AppScreens.waitUntil(() -> next.findViewById(R.id.bottom_navigation) != null);
        assertNull(new MessageGenerator(next).getMessage());
    }

    @Test
    public void bottomTabsShowTheirFragmentsAndBackReturnsToPickUp() throws Exception {
        CompetitionServer server = new CompetitionServer();
        server.start();
        MainActivity main = startInLondon();
        BottomNavigationView tabs = main.findViewById(R.id.bottom_navigation);
        Class<?>[] shown = {PickUpFragment.class, CompetitionsHomeFragment.class, InboxFragment.class, ProfileFragment.class, SettingsFragment.class};
        // The tabs are walked from last to first, so the pick-up tab (index 0) is selected last
        // and stays shown for the game click below.
        for (int i = shown.length - 1; i >= 0; i--) {
            MenuItem item = tabs.getMenu().getItem(i);
            tabs.setSelectedItemId(item.getItemId());
            AppScreens.idle();
            assertTrue(shown[i].isInstance(main.getVisibleFragment()));
            TextView title = main.getSupportActionBar().getCustomView().findViewById(R.id.statusBarTitle);
            // The pick-up tab leaves the title empty; every other tab shows its menu title. Back
            // is checked only from index 2 on (inbox, profile, settings), each time returning to
            // PickUpFragment.
            assertEquals(i == 0 ? "" : item.getTitle().toString(), title.getText().toString());
            if (i >= 2) {
                main.onBackPressed();
                AppScreens.idle();
                assertTrue(main.getVisibleFragment() instanceof PickUpFragment);
            }
        }
        server.stop();

        click(screen(main), "7-a-side with Bob");
        assertTrue(main.getVisibleFragment() instanceof GameFragment);
        main.onBackPressed();
        AppScreens.idle();
        assertTrue(main.getVisibleFragment() instanceof PickUpFragment);
    }

    @Test
    public void notificationExtrasOpenTheGameOrTheChat() {
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        // Tomorrow's date plus this fixed suffix gives the ID of the seeded Hyde Park game.
        String gameID = DateHelper.getCurrentDateStringPlus(1) + "190000hydepark01londofootb00001";
        MainActivity game = startMain(new Intent().putExtra("gameID", gameID));
        // A gameID extra makes MainActivity open a fragment whose arguments carry that ID.
        assertEquals(gameID, game.getVisibleFragment().getArguments().getString("gameID"));

        // The three chat extras open ChatFragment instead of a game.
        Intent chat = new Intent().putExtra("otherUserID", "user2bob").putExtra("otherUserName", "Bob").putExtra("chatID", "CHATuser1aliceuser2bob");
        MainActivity inbox = startMain(chat);
        assertTrue(inbox.getVisibleFragment() instanceof ChatFragment);
    }

    @Test
    public void dynamicLinksOpenTheLeagueOrTheGame() throws Exception {
        CompetitionServer server = new CompetitionServer();
        server.start();
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        // The staticLeagueItem query opens CompetitionsHomeFragment under the tag
        // "Competitions_league".
        MainActivity league = startMain(AppScreens.linkIntent("https://justplay.example/data?staticLeagueItem=lg-sunday-5s"));
        assertTrue(league.getVisibleFragment() instanceof CompetitionsHomeFragment);
        assertEquals("Competitions_league", league.getVisibleFragment().getTag());
        server.stop();

        // the game's own share link (surl in the seed)
        String gameID = DateHelper.getCurrentDateStringPlus(1) + "190000hydepark01londofootb00001";
        // A link whose path ends in the game's ID opens that game, the same as the gameID extra.
        MainActivity game = startMain(AppScreens.linkIntent("https://justplay.example/game/" + gameID));
        assertEquals(gameID, game.getVisibleFragment().getArguments().getString("gameID"));
        AppScreens.waitUntil(() -> texts(screen(game)).contains("Hyde Park 7-a-side"));
    }

    @Test
    public void connectionFlagReachesIsConnected() {
        // The flag is cleared first, so only the app's listener can turn it back to true.
        IsConnected.isConnected = false;
        startInLondon();
        assertTrue(IsConnected.isConnected);
    }

    @Test
    public void resumingTheMainScreenAgainKeepsOneConnectionListener() throws Exception {
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        // Paused and resumed as when the user comes back from another app; closed here, not by closeScreens().
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            AppScreens.idle();
            for (int i = 0; i < 3; i++) {
                // Each cycle pauses and resumes the activity, as when returning from another app.
                // Three cycles followed by exactly one listener show that resuming does not stack
                // listeners.
                controller.pause().stop().restart().start().resume();
                AppScreens.idle();
            }
            assertEquals(1, connectionListeners());
            assertTrue(IsConnected.isConnected);
        } finally {
            controller.pause().stop().destroy();
            AppScreens.idle();
        }
        // After destroy, no listener is left on ".info/connected".
        assertEquals(0, connectionListeners());
    }

    @Test
    public void leagueLinkBeforeACityIsChosenOpensTheCityPicker() {
        // Without a stored city, a league link still sends the user to the city picker first.
        MainActivity main = startMain(AppScreens.linkIntent("https://justplay.example/data?staticLeagueItem=lg-sunday-5s"));
        assertTrue(followStarted(main) instanceof PickCityActivity);
    }

    /** The listeners that the database stand-in holds on ".info/connected" (the SDK has no call that counts them). */
    private static int connectionListeners() throws Exception {
        Field registrations = Class.forName("com.google.firebase.database.Tree").getDeclaredField("registrations");
        registrations.setAccessible(true);
        int count = 0;
        for (Object registration : (List<?>) registrations.get(null)) {
            Field path = registration.getClass().getDeclaredField("path");
            path.setAccessible(true);
            // Each registration's path is compared as a list of segments, so only listeners on
            // exactly ".info/connected" are counted.
            if (List.of(".info", "connected").equals(path.get(registration))) {
                count++;
            }
        }
        return count;
    }
}
