/*
 * Tests the game screen's less common actions under Robolectric by signing in as a seeded user,
 * driving MainActivity through the texts it shows, and then checking both the screen or latest
 * dialog and the values written to the in-process Firebase database. Each test opens a fresh
 * MainActivity through startAs, which signs in, idles the looper and waits for the game list.
 * setUp clears AppScreens' shared state and stores the city before every test, and tearDown closes
 * the opened screens, so no test depends on another's order. Game IDs are built from the clock
 * when the class loads. Two tests call InputFilterMinMax and ChatCustomAdapter directly, without
 * any screen.
 */
package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.idle;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.fenlator.JustPlay.Messaging.MessageToShow;
import com.fenlator.JustPlay.PickUp.ChatCustomAdapter;
import com.fenlator.JustPlay.stubs.callables.AddPlayersToGame;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import android.text.InputFilter;

/** The game screen's other jobs: waiting list, hosting, host confirm and admin tools, game chat, sharing, a group game from a link, reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class GameExtrasJobsTest {

    /**
     * Path prefix for detailed games: a game ID is appended, then fields such as "/gameData/can"
     * or "/mess".
     */
    private static final String GAMES = "games/cities/london/football/pickUp/gamesDetailed/";
    private static final String USERS = "users/allUsers/usersDetailed/";
    /** The seed's games: tomorrow's hosted by Bob, the full one-on-one, the private group game, the finished one. */
    private static final String HOSTED = gameID(1, "190000", "hydepark01");
    private static final String FULL = gameID(3, "190000", "regentspk1");
    private static final String GROUP = gameID(2, "200000", "hydepark01");
    private static final String PLAYED = gameID(-2, "190000", "hydepark01");

    @Before
    public void setUp() {
        // Runs first so that database, auth and callable state left by an earlier test cannot leak
        // into this one.
        AppScreens.resetStandIns();
        // The stored city lists the London football games, and "Soccer" is the sport name the
        // share text shows.
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
    }

    @After
    public void tearDown() {
        // Closes what AppScreens.open started, so the next test's activity is the only one
        // running.
        AppScreens.closeScreens();
    }

    private static String gameID(int days, String time, String location) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls the month and year over, and a negative count moves back, as for
        // PLAYED at -2.
        calendar.add(Calendar.DATE, days);
        // Locale.US keeps the digits ASCII whatever the default locale is, so the IDs match the
        // seeded keys character for character.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime()) + time + location + "londofootb00001";
    }

    private static MainActivity startAs(String user, String password, Intent intent) {
        // The sign-in completes asynchronously, and idle() runs the looper so the user is signed
        // in before the activity reads it.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(user + "@example.com", password);
        idle();
        MainActivity main = AppScreens.open(MainActivity.class, intent);
        // "Hyde Park" shows up only once the game list has loaded, so every caller starts from a
        // filled list.
        waitFor(main, "Hyde Park");
        return main;
    }

    private static MainActivity startAs(String user, String password) {
        // A plain launch intent with no link, which opens the game list rather than a given game.
        return startAs(user, password, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static void waitFor(MainActivity main, String text) {
        // Polls the visible texts until the text appears, because database listeners deliver later
        // than the click that caused them.
        AppScreens.waitUntil(() -> texts(screen(main)).contains(text));
    }

    private static View lastDialog() {
        // The newest dialog's decor view, so tests can read its texts and click its buttons by
        // label.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static Object read(String path) {
        // Reads the stored value directly; the assertNull checks rely on an absent path reading as
        // null.
        return FirebaseDatabase.read(path);
    }

    private static void write(String path, Object value) {
        // Writing null removes the node, which is how the tests clear the waiting list.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    @Test
    public void waitingListNotifyButtonWritesSpotID() {
        // Clears the waiting list, so Bob starts without a spot request and the notify button is
        // offered.
        write(GAMES + FULL + "/gameData/spotIDs", null);
        MainActivity main = startAs("bob", "bob12345");
        click(screen(main), "1-a-side");
        assertTrue(texts(screen(main)).contains("Game full"));
        click(screen(main), "Notify me when a spot is free");
        // The waiting list is a map from user ID to true.
        assertEquals(true, read(GAMES + FULL + "/gameData/spotIDs/user2bob"));
        List<String> shown = texts(screen(main));
        assertTrue(shown.contains("You will get a notification when a spot is free"));
        // Once the request is stored, the button gives way to the confirmation text.
        assertFalse(shown.contains("Notify me when a spot is free"));
    }

    @Test
    public void waitingListFullOffersNoNotifyButton() {
        write(GAMES + FULL + "/gameData/spotIDs", null);
        // With spotWLFull set, the screen states that both lists are full instead of offering the
        // button.
        write(GAMES + FULL + "/gameData/spotWLFull", true);
        MainActivity main = startAs("bob", "bob12345");
        click(screen(main), "1-a-side");
        List<String> shown = texts(screen(main));
        assertTrue(shown.contains("The game and its waiting list are full"));
        assertFalse(shown.contains("Notify me when a spot is free"));
    }

    /** Opens the private group game (it has no host) as Bob, an organiser, and its host screen. */
    private static MainActivity openHostScreen() {
        MainActivity main = startAs("bob", "bob12345");
        // "0/12" is the group game's entry in the list: no players out of twelve.
        click(screen(main), "0/12");
        click(screen(main), "Host this game");
        assertTrue(texts(screen(main)).containsAll(List.of("Host the game", "Host Game", "Our values", "Tip of the week", "Best practices")));
        return main;
    }

    @Test
    public void organiserHostsAGame() {
        MainActivity main = openHostScreen();
        Button join = main.findViewById(R.id.joinGameAsOrganizerButton);
        // Joining stays disabled until the agreement switch is checked.
        assertFalse(join.isEnabled());
        ((Switch) main.findViewById(R.id.agreementSwitch)).setChecked(true);
        join.performClick();
        idle();
        assertTrue(texts(lastDialog()).contains("You have joined the game!"));
        click(lastDialog(), "Okay");
        // The host is stored under pla1 with organizer set to true.
        assertEquals(true, ((Map<?, ?>) read(GAMES + GROUP + "/gameData/pla1/user2bob")).get("organizer"));
        assertEquals(true, read(USERS + "user2bob/userBasics/gam/" + GROUP));
        // After hosting, Bob's GBP balance must read 250.
        assertEquals(250, ((Number) read(USERS + "user2bob/payment/balances/gbp")).intValue());
        waitFor(main, "1 / 12 players");
        assertTrue(texts(screen(main)).containsAll(List.of("Your host", "Bob - Super host", "You joined", "Confirm the game")));
    }

    @Test
    public void hostingRefusedShowsTheReasonAndGivesTheButtonBack() {
        MainActivity main = openHostScreen();
        // Cancels the game after the host screen opened but before the join, so the join is
        // refused with the cancellation reason.
        write(GAMES + GROUP + "/gameData/can", true);
        ((Switch) main.findViewById(R.id.agreementSwitch)).setChecked(true);
        main.findViewById(R.id.joinGameAsOrganizerButton).performClick();
        idle();
        assertTrue(texts(lastDialog()).contains("This game has been cancelled."));
        click(lastDialog(), "Okay");
        // A refused join must leave the button usable and write no player entry.
        assertTrue(main.findViewById(R.id.joinGameAsOrganizerButton).isShown());
        assertNull(read(GAMES + GROUP + "/gameData/pla1"));
    }

    @Test
    public void hostConfirmsHosting() {
        MainActivity main = startAs("bob", "bob12345");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Confirm the game");
        click(lastDialog(), "Confirm");
        assertEquals(true, read(GAMES + HOSTED + "/gameData/hostConfirmed"));
        // The button goes away only after the hostConfirmed write reaches the screen's listener,
        // hence the wait.
        AppScreens.waitUntil(() -> !texts(screen(main)).contains("Confirm the game"));
    }

    @Test
    public void adminTogglesNRAndCancelsGame() {
        MainActivity main = startAs("alice", "alice123");
        click(screen(main), "7-a-side with Bob");
        // Alice, an admin, sees the NR state and guest controls on Bob's game.
        assertTrue(texts(screen(main)).containsAll(List.of("NR is Turned Off", "Nr Guest")));
        click(screen(main), "Switch NR");
        // Switch NR sets addFakePlayers, and the label follows once the listener sees the change.
        assertEquals(true, read(GAMES + HOSTED + "/gameData/addFakePlayers"));
        waitFor(main, "NR is Turned On");
        click(screen(main), "Cancel game");
        // The dialog's button text is uppercase, unlike the screen's "Cancel game", so the click
        // lands on the dialog.
        click(lastDialog(), "CANCEL GAME");
        assertEquals(true, read(GAMES + HOSTED + "/gameData/can"));
        waitFor(main, "Game cancelled");
        List<String> shown = texts(screen(main));
        assertFalse(shown.contains("Cancel game"));
        // A cancelled game offers neither cancelling nor joining.
        assertFalse(shown.contains("Join game"));
    }

    @Test
    public void gameChatSendSeeOpenSenderAndHost() {
        MainActivity main = startAs("alice", "alice123");
        click(screen(main), "7-a-side with Bob");
        // Waits for the existing messages, so the sent one is added to a loaded chat.
        waitFor(main, "Great, I'll be there.");
        ((EditText) main.findViewById(R.id.messageInputText)).setText("Count me in");
        click(screen(main), "Send");
        waitFor(main, "Count me in");
        // Messages are stored under generated keys, so the new one is found by its "mes" text.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) read(GAMES + HOSTED + "/mess")).values().stream()
                .filter(message -> "Count me in".equals(((Map<?, ?>) message).get("mes"))).findFirst().get();
        assertEquals("user1alice", sent.get("usi"));
        assertEquals("Alice", sent.get("unm"));
        // The time field must parse with DateHelper, the same parser the chat uses to read it
        // back.
        assertNotNull(DateHelper.getDateFromString((String) sent.get("tim")));

        AppScreens.viewWithText(screen(main), "Carol").performClick(); // the sender's name on her message
        waitFor(main, "Carol White");
        main.onBackPressed();
        // Back returns from the sender's profile to the game screen.
        waitFor(main, "Contact the host");
        click(screen(main), "Contact the host");
        // Contact the host opens the private chat with Bob, which already holds his message to
        // Alice.
        waitFor(main, "Hi Alice, are you playing this week?");
    }

    @Test
    public void shareGameOpensShareSheetWithLink() {
        MainActivity main = startAs("alice", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Share game");
        // The share button starts a chooser, which Robolectric records instead of showing.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent that carries the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end are checked, because the middle holds the game's date, which
        // moves with the clock.
        assertTrue(text, text.startsWith("Want to play Soccer in Hyde Park on "));
        assertTrue(text, text.endsWith("? Join the game here: https://justplay.example/game/" + HOSTED));
    }

    @Test
    public void openingAGroupGameFromALinkJoinsTheGroup() {
        // Carol starts with no groups, so anything found afterwards was written by opening the
        // link.
        assertNull(read(USERS + "user3carol/userBasics/groups"));
        MainActivity main = startAs("carol", "carol123", AppScreens.linkIntent("https://justplay.example/game/" + GROUP));
        waitFor(main, "Hyde Park regulars");
        // Membership is written both on the user and on the group.
        assertEquals(true, read(USERS + "user3carol/userBasics/groups/ids/groupHydeParkRegulars"));
        assertEquals(true, read("features/groups/list/groupHydeParkRegulars/members/user3carol"));
    }

    /** Alice rates the game she played two days ago in the pop-up the game list opens, and taps Add. */
    private static Map<?, ?> review(int game, int host) {
        // Alice has PLAYED listed for review, so the game list opens the review pop-up on start.
        startAs("alice", "alice123");
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The first text in the pop-up is its title, which names the date and place.
        String title = texts(popUp.getWindow().getDecorView()).get(0);
        assertTrue(title, title.startsWith("How was your game on ") && title.endsWith(" at Hyde Park?"));
        ((RatingBar) popUp.findViewById(R.id.gameRating)).setRating(game);
        ((RatingBar) popUp.findViewById(R.id.hostRating)).setRating(host);
        click(lastDialog(), "Add");
        // Adding the review removes the game from Alice's list, so the pop-up is not offered
        // again.
        assertNull(read(USERS + "user1alice/userBasics/gamesToReview/" + PLAYED));
        return (Map<?, ?>) read(GAMES + PLAYED + "/userReview/userReviews/user1alice");
    }

    @Test
    public void reviewFinishedGame() {
        Map<?, ?> written = review(5, 4);
        assertEquals(5, ((Number) written.get("gameRating")).intValue());
        assertEquals(4, ((Number) written.get("hostRating")).intValue());
        // With ratings 5 and 4, a prompt to rate the app follows the review.
        assertTrue(texts(lastDialog()).containsAll(List.of("Enjoying the app?", "Rate now")));
    }

    @Test
    public void reviewWithARatingUnderFourAsksNoAppRating() {
        // A host rating of 3 is under four, so no app prompt appears.
        assertEquals(3, ((Number) review(5, 3).get("hostRating")).intValue());
        // Checks every dialog shown, not only the latest, so a prompt hidden under another dialog
        // still fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs())
            assertFalse(texts(shown.getWindow().getDecorView()).contains("Enjoying the app?"));
    }

    @Test
    public void minMaxFilterChecksTheNumberAsItWouldBeAfterTheEdit() {
        EditText number = new EditText(RuntimeEnvironment.getApplication());
        // Allows values from 1 to 50.
        number.setFilters(new InputFilter[]{new InputFilterMinMax(1, 50)});
        number.setText("5");
        // Inserting "1" before "5" makes 15, which is in range and accepted.
        number.getText().insert(0, "1");
        assertEquals("15", number.getText().toString());
        // Replacing the second character makes 12, which is still in range.
        number.getText().replace(1, 2, "2");
        assertEquals("12", number.getText().toString());
        number.setText("3");
        // Inserting "6" before "3" would make 63, which is above 50, so the edit is rejected and
        // "3" stays.
        number.getText().insert(0, "6");
        assertEquals("3", number.getText().toString());
    }

    @Test
    public void hostingWhenTheCallFailsShowsTheErrorAndGivesTheButtonBack() {
        MainActivity main = openHostScreen();
        // Makes the addPlayersToGame callable fail, so the join takes its error path.
        CallableRegistry.register("addPlayersToGame", data -> {
            throw new IOException("DEADLINE_EXCEEDED");
        });
        try {
            ((Switch) main.findViewById(R.id.agreementSwitch)).setChecked(true);
            main.findViewById(R.id.joinGameAsOrganizerButton).performClick();
            idle();
            assertTrue(texts(lastDialog()).contains("There was a problem joining the game. Please try again."));
            click(lastDialog(), "Okay");
            assertTrue(main.findViewById(R.id.joinGameAsOrganizerButton).isShown());
        } finally {
            // Restored in finally, so later tests get the working callable even when an assertion
            // here fails.
            CallableRegistry.register("addPlayersToGame", new AddPlayersToGame());
        }
    }

    @Test
    public void gameOpenedFromALinkShowsEachChatMessageOnce() {
        // Opens the hosted game straight from a link, the path on which the chat must not attach
        // twice.
        MainActivity main = startAs("alice", "alice123", AppScreens.linkIntent("https://justplay.example/game/" + HOSTED));
        waitFor(main, "Great, I'll be there.");
        ((EditText) main.findViewById(R.id.messageInputText)).setText("Count me in");
        click(screen(main), "Send");
        waitFor(main, "Count me in");
        // Three rows, the two existing messages plus the sent one; a message added twice would
        // raise the count.
        assertEquals(3, ((ListView) main.findViewById(R.id.messageListView)).getAdapter().getCount());
    }

    @Test
    public void leavingTheGameScreenLetsItGo() {
        // The slider's animations that earlier tests left running (their frame message went with the looper's
        // reset) would keep this screen's ones from running to their end.
        ValueAnimator.clearAllAnimations();
        MainActivity main = startAs("alice", "alice123");
        click(screen(main), "7-a-side with Bob");
        // A weak reference, so that holding on to the fragment here does not keep it alive.
        WeakReference<Fragment> game = new WeakReference<>(main.getSupportFragmentManager().findFragmentByTag("game"));
        assertNotNull(game.get());
        click(screen(main), "Back");
        waitFor(main, "7-a-side with Bob");
        // Runs the clock and a garbage collection on each round until the closed fragment is
        // collected.
        AppScreens.idleUntil("the closed game screen let go", () -> { // the photo slider's image loads finish on the clock
            System.gc();
            return game.get() == null;
        });
    }

    @Test
    public void gameChatRowsReusedForOtherMessagesShowTheirSenderAndDate() {
        // A no-op click handler, since only the row views are checked.
        ChatCustomAdapter adapter = new ChatCustomAdapter(RuntimeEnvironment.getApplication(), true, id -> { });
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        // Messages start an hour ago and follow at 0, 1, 2 and 20 minutes.
        long start = new Date().getTime() - 3600000;
        adapter.addMessageItem(new MessageToShow("bob", "Bibs provided", "user2bob", new Date(start), null, false), null);
        adapter.addMessageItem(new MessageToShow("bob", "North gate", "user2bob", new Date(start + 60000), null, false), null);
        adapter.addMessageItem(new MessageToShow("carol", "See you there", "user3carol", new Date(start + 120000), null, false), null);
        adapter.addMessageItem(new MessageToShow("carol", "Running late", "user3carol", new Date(start + 1200000), null, false), null);

        View row = adapter.getView(1, null, list); // Bob again within 5 minutes: no name, no date
        assertEquals(View.GONE, row.findViewById(R.id.userNameButton).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.otherDate).getVisibility());

        row = adapter.getView(2, row, list); // a new sender
        assertEquals(View.VISIBLE, row.findViewById(R.id.userNameButton).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.otherDate).getVisibility());

        // Binds row 1 into the reused view first, so row 3 is drawn over a view with the name and
        // date hidden; 1200000 - 120000 ms is 18 minutes since Carol's last message.
        adapter.getView(1, row, list);
        row = adapter.getView(3, row, list); // the same sender 18 minutes later: her date again
        assertEquals(View.VISIBLE, row.findViewById(R.id.otherDate).getVisibility());
    }
}
