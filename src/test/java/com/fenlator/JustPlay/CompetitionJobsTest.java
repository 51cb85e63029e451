/*
 * Drives the league screens end to end under Robolectric against a local HTTP competitions server:
 * each test signs a user in, opens MainActivity and its Leagues tab, then follows each activity
 * the app starts through AppScreens. The assertions read shown texts and view states, and check
 * what the server stored through the api and fixture helpers. Failure cases send the app's API
 * base URL to a closed port or to a server that answers 502, and catch uncaught exceptions on
 * every thread meanwhile. setUp and tearDown run in a fixed order around each test: the sign-in
 * and database are reset before the server starts, and screens are closed before it stops.
 */
package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.followStarted;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static com.fenlator.JustPlay.AppScreens.viewWithText;
import static com.fenlator.JustPlay.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.JustPlay.features.competition.domain.models.League;
import com.fenlator.JustPlay.features.competition.view.competition.CompetitionActivity;
import com.fenlator.JustPlay.features.competition.view.competition.CompetitionFragment;
import com.fenlator.JustPlay.features.competition.view.fixtures.FixturesFragment;
import com.fenlator.JustPlay.features.competition.view.gameDetail.GameDetailFragment;
import com.fenlator.JustPlay.features.competition.view.selling.SellingActivity;
import com.fenlator.JustPlay.stubs.competitionserver.CompetitionServer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The competitions jobs, from MainActivity's Leagues tab through the real screens, on the competitions
 * server stand-in (stubs/.../competitionserver, data competitions.json: bob is a referee of Sunday 5-a-side, carol is
 * registered in Spring Touch Rugby).
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitionJobsTest {

    /**
     * JUnit builds a new test object for each test method, so each test gets its own server
     * object.
     */
    private final CompetitionServer server = new CompetitionServer();

    @Before
    public void setUp() throws Exception {
        AppScreens.resetStandIns();
        server.start();
        // The city and sport are stored before any screen opens, so every screen in a test sees
        // London and football.
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
    }

    @After
    public void tearDown() {
        // Screens are closed first, while the server still answers, and only then is the server
        // stopped.
        AppScreens.closeScreens();
        server.stop();
    }

    @Test
    public void browseLeaguesOfTheCityOpensCompetitionOrSellingScreen() {
        MainActivity main = leaguesTab("alice");
        assertTrue(texts(screen(main)).containsAll(List.of("Leagues in play", "Sunday 5-a-side",
                "Six teams, five rounds, Sunday evenings", "Join a league", "Spring Touch Rugby", "Summer 7s")));

        // A league card of a competition opens CompetitionActivity, with the League passed as a
        // Serializable under "LEAGUE".
        click(screen(main), "Sunday 5-a-side");
        Activity competition = followStarted(main);
        assertTrue(competition instanceof CompetitionActivity);
        assertEquals("lg-sunday-5s", ((League) competition.getIntent().getSerializableExtra("LEAGUE")).getId());

        // A league that is on sale opens SellingActivity instead, showing that league's title and
        // description.
        click(screen(main), "Summer 7s");
        Activity selling = followStarted(main);
        assertTrue(selling instanceof SellingActivity);
        assertTrue(texts(screen(selling)).containsAll(List.of("Summer 7s", "Seven-a-side football on Wednesday evenings.")));
    }

    @Test
    public void leagueLinkOpensThatLeagueWithNoDataTexts() {
        // the app gets a league link from Firebase Dynamic Links, which hands it over in the intent as Play services does
        Intent link = AppScreens.linkIntent(server.baseUrl().replace("api/v1/", "data?staticLeagueItem=lg-futsal-cup"));
        signIn("alice");
        MainActivity main = AppScreens.open(MainActivity.class, link);
        // The league opens only after the link data is read, so the test waits for a started
        // activity before following it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Activity league = followStarted(main);
        assertTrue(league instanceof CompetitionActivity);
        // The futsal cup has no games, so both lists show their empty texts and the top scorers
        // view stays hidden.
        waitUntil(() -> texts(screen(league)).contains("No fixtures yet"));
        assertTrue(texts(screen(league)).containsAll(List.of("Winter Futsal Cup", "No results yet")));
        assertFalse(league.findViewById(R.id.top_scorers_view).isShown());
    }

    @Test
    public void leagueOverviewShowsStandingsFixturesResultsAndTopScorers() {
        MainActivity main = leaguesTab("alice");
        Activity league = openLeague(main, "Sunday 5-a-side");
        List<String> shown = texts(screen(league));
        assertTrue(shown.containsAll(List.of("Six teams, five rounds, Sunday evenings", "ALL FIXTURES >", "ALL RESULTS >",
                "Premier", "Top scorers", "Kai Thompson")));
        // getChildCount counts the rows laid out, so each overview list shows three games.
        assertEquals(3, ((RecyclerView) league.findViewById(R.id.fixtures_container)).getChildCount());
        assertEquals(3, ((RecyclerView) league.findViewById(R.id.results_container)).getChildCount());

        View standings = league.findViewById(R.id.standings_recycle_view);
        // The standings start at the top three clubs; SEE MORE shows all six in order, and SEE
        // LESS returns to three.
        assertEquals(List.of("Kea FC", "Ruru Wanderers", "Kiwi Rovers"), teamsIn(standings));
        click(standings, "SEE MORE >");
        assertEquals(List.of("Kea FC", "Ruru Wanderers", "Kiwi Rovers", "Tui United", "Weka Athletic", "Kaka City"), teamsIn(standings));
        click(standings, "SEE LESS >");
        assertEquals(3, teamsIn(standings).size());

        // Netball Social has scorers on the server, but its config hides stats
        Activity netball = openLeague(main, "Netball Social");
        assertTrue(texts(screen(netball)).contains("Harbour Ferns"));
        assertFalse(netball.findViewById(R.id.top_scorers_view).isShown());
    }

    @Test
    public void allFixturesAndAllResultsByDayOpenGameDetail() {
        Activity league = openLeague(leaguesTab("alice"), "Sunday 5-a-side");
        click(screen(league), "ALL FIXTURES >");
        waitUntil(() -> texts(screen(league)).contains(day(3)));
        assertTrue(texts(screen(league)).contains(day(10)));
        // Taps the fourth laid-out child of the fixtures list, which the assertions below tie to
        // the game on day(10).
        tapRow(league, R.id.fixtures_list, 3);
        waitUntil(() -> texts(screen(league)).contains("Western Springs Park - Field 1"));
        assertTrue(texts(screen(league)).containsAll(List.of("Kea FC", "Ruru Wanderers", day(10))));

        // Two backs leave the game detail and then the fixtures list, returning to the overview
        // that holds ALL RESULTS.
        league.onBackPressed();
        league.onBackPressed();
        waitUntil(() -> viewWithText(screen(league), "ALL RESULTS >") != null);
        click(screen(league), "ALL RESULTS >");
        // Results are headed by past days, a week and two weeks back, and the first row opens a
        // finished game.
        waitUntil(() -> texts(screen(league)).containsAll(List.of(day(-7), day(-14))));
        tapRow(league, R.id.results_list, 0);
        assertTrue(texts(screen(league)).containsAll(List.of("Kiwi Rovers", "Kaka City", "Full-time", "Western Springs Park - Field 2")));
    }

    @Test
    public void gameDetailShowsTeamsScoresTimeAndRefereeButtonOnlyForReferee() {
        MainActivity main = leaguesTab("bob");
        Activity netball = openLeague(main, "Netball Social");
        tapRow(netball, R.id.results_container, 0);
        List<String> shown = texts(screen(netball));
        assertTrue(shown.containsAll(List.of("Kowhai", "Rata", "2", "Full-time", "Auckland Netball Centre - Court 2")));
        // Lets the referee lookup answer first, so a missing button means bob isn't this game's
        // referee, not that the reply is late.
        settle();
        assertNull(viewWithText(screen(netball), "Referee this game"));

        // bob referees Sunday 5-a-side, so its first fixture shows the button once the lookup
        // answers, and the score stays hidden before kick-off.
        Activity league = openLeague(main, "Sunday 5-a-side");
        tapRow(league, R.id.fixtures_container, 0);
        waitUntil(() -> viewWithText(screen(league), "Referee this game") != null);
        assertTrue(texts(screen(league)).containsAll(List.of("Kea FC", "Kaka City", "18:00", "Western Springs Park - Field 1")));
        assertFalse(league.findViewById(R.id.team_1_result).isShown());
    }

    @Test
    public void refereeStartsGameScoresAddsPlayerAndEndsGame() throws Exception {
        Activity league = openLeague(leaguesTab("bob"), "Sunday 5-a-side");
        tapRow(league, R.id.fixtures_container, 0);
        waitUntil(() -> viewWithText(screen(league), "Referee this game") != null);
        click(screen(league), "Referee this game");
        waitUntil(() -> texts(screen(league)).contains("Tama Walker"));

        click(screen(league), "Start Game");
        // Confirms the start; the server then stores status 1 and the button switches to End Game.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> fixture("fx-s5-10").get("status").getAsInt() == 1);
        assertEquals("End Game", text(league, R.id.start_game_btn));

        // A goal shows on screen at once, and the server then records one goal for the team,
        // scored by player pl-kea-1.
        playerButton(league, "Tama Walker", R.id.add_goal_btn).performClick();
        AppScreens.idle();
        assertEquals("1", text(league, R.id.team_1_result));
        waitUntil(() -> fixture("fx-s5-10").getAsJsonObject("teamOne").get("numberOfGoals").getAsInt() == 1);
        assertEquals("pl-kea-1", fixture("fx-s5-10").getAsJsonObject("teamOne").getAsJsonArray("goals")
                .get(0).getAsJsonObject().get("playerId").getAsString());
        // Removing a goal asks for confirmation first, and both the screen and the server go back
        // to 0.
        playerButton(league, "Tama Walker", R.id.remove_goal_btn).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", text(league, R.id.team_1_result));
        waitUntil(() -> fixture("fx-s5-10").getAsJsonObject("teamOne").get("numberOfGoals").getAsInt() == 0);

        // an empty name is sent as the dialog gives it, and the server's refusal is shown
        league.findViewById(R.id.team_2_add_player_btn).performClick();
        // The first answer sends the add-player dialog with its name left blank; the second closes
        // the error dialog that follows.
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> dialogTexts().contains("A player needs a name"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        league.findViewById(R.id.team_2_add_player_btn).performClick();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.friendsNameInput)).setText("Nia Kora");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> texts(league.findViewById(R.id.team_2_player_list)).contains("Nia Kora"));
        // The new player is stored on the server, bringing team tm-kaka to five players.
        assertEquals(5, api("teams/tm-kaka").getAsJsonObject().getAsJsonArray("players").size());

        click(screen(league), "End Game");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Ending the game stores status 4 and hides the start/end button.
        waitUntil(() -> fixture("fx-s5-10").get("status").getAsInt() == 4);
        assertFalse(league.findViewById(R.id.start_game_btn).isShown());
    }

    @Test
    public void sellingLeagueShowsDetailsLocationInstructionsFindPlayerAndRegistration() {
        // carol is already registered in Spring Touch Rugby, so the join button is disabled and
        // reads Registered.
        MainActivity main = leaguesTab("carol");
        Activity touch = openLeague(main, "Spring Touch Rugby");
        List<String> shown = texts(screen(touch));
        assertTrue(shown.containsAll(List.of("Spring Touch Rugby", "Cornwall Park", "Thursdays", "6:00pm - 9:00pm", "8 weeks",
                "Fields 3 and 4, by the Greenlane entrance", "Greenlane West, Epsom, Auckland 1051", "What to bring", "Check in",
                "Short of players?", "Post your team and find players nearby")));
        // This section is expected to stay off the screen.
        assertFalse(shown.contains("Last season's rule"));
        assertFalse(touch.findViewById(R.id.joinButton).isEnabled());
        assertEquals("Registered", text(touch, R.id.joinButton));

        // "Open" on the find-player card shows that page in the terms web view, with the card's
        // title in the action bar.
        click(screen(touch), "Open");
        assertEquals("Short of players?", ((AppCompatActivity) touch).getSupportActionBar().getTitle().toString());
        assertEquals(server.baseUrl() + "pages/find-player-touch",
                shadowOf((android.webkit.WebView) touch.findViewById(R.id.termsWebView)).getLastLoadedUrl());

        // Summer 7s has no location yet: the place reads To be announced, the info and find-player
        // sections stay hidden, and joining is possible.
        Activity summer = openLeague(main, "Summer 7s");
        assertTrue(texts(screen(summer)).contains("To be announced"));
        assertTrue(summer.findViewById(R.id.joinButton).isEnabled());
        assertEquals("Join League", text(summer, R.id.joinButton));
        assertFalse(summer.findViewById(R.id.locationInfoSection).isShown());
        assertFalse(summer.findViewById(R.id.findPlayerView).isShown());
    }

    @Test
    public void inviteFriendSharesTheShortLeagueLink() {
        Activity touch = openLeague(leaguesTab("alice"), "Spring Touch Rugby");
        // The invite item sends a share chooser that wraps an ACTION_SEND intent holding the text.
        assertTrue(shadowOf(touch).clickMenuItem(R.id.invite_frnd));
        waitUntil(() -> shadowOf(touch).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(touch).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Expected text: the league description, then the short link, which is the server root
        // followed by l/lg-touch-spring.
        assertEquals("Want to join Mixed touch rugby, eight weeks ?Use this link to join the league "
                + server.baseUrl().replace("api/v1/", "l/lg-touch-spring"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void buyPlanWithTermsPromoAndNotesPaysThroughWebViewUnpaidThenPaid() throws Exception {
        Activity touch = openLeague(leaguesTab("alice"), "Spring Touch Rugby");
        assertEquals("Join League", text(touch, R.id.joinButton));
        click(screen(touch), "Join League");
        assertTrue(texts(screen(touch)).containsAll(List.of("Team", "Individual")));
        // Pay stays disabled until a plan is chosen and the terms box is ticked.
        assertFalse(touch.findViewById(R.id.payBtn).isEnabled());

        // The terms link opens the terms page of this league under the title Terms & Condition;
        // back returns to the plan screen.
        touch.findViewById(R.id.txt_terms_condition).performClick();
        AppScreens.idle();
        assertEquals("Terms & Condition", ((AppCompatActivity) touch).getSupportActionBar().getTitle().toString());
        assertEquals(server.baseUrl() + "pages/terms-touch-spring",
                shadowOf((android.webkit.WebView) touch.findViewById(R.id.termsWebView)).getLastLoadedUrl());
        touch.onBackPressed();
        AppScreens.idle();

        playerButton(touch, "Individual", R.id.selectButton).performClick();
        ((EditText) touch.findViewById(R.id.promoCodeInput)).setText("BOGUS");
        // An unknown code gets an error dialog, while SPRING10 is accepted and brings up the
        // remove button for the code.
        click(screen(touch), "Apply");
        waitUntil(() -> dialogTexts().contains("This promo code is not valid"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        ((EditText) touch.findViewById(R.id.promoCodeInput)).setText("SPRING10");
        click(screen(touch), "Apply");
        waitUntil(() -> dialogTexts().contains("Promo code SPRING10 applied: 10% off"));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(touch.findViewById(R.id.remove_btn).isShown());
        ((EditText) touch.findViewById(R.id.et_notes)).setText("Bring bibs");
        // Ticking the terms box, with a plan chosen, enables Pay.
        touch.findViewById(R.id.checkbox_terms).performClick();
        assertTrue(touch.findViewById(R.id.payBtn).isEnabled());

        // unpaid: the billing stand-in's page ends at /cancel, and the league stays unregistered
        touch.findViewById(R.id.payBtn).performClick();
        assertEquals(Boolean.FALSE, payOnWebView(touch));
        // After a cancelled payment, the button reads Pay again and alice's uid is absent from the
        // league's users.
        assertEquals("Pay", text(touch, R.id.payBtn));
        assertFalse(api("leagues/lg-touch-spring").getAsJsonObject().getAsJsonArray("users").toString().contains("user1alice"));

        AtomicReference<JsonObject> payment = new AtomicReference<>();
        // Records the payment body the server receives and returns true; the TRUE result below
        // shows that the page then ends at /success.
        server.paymentOutcome = p -> {
            payment.set(p);
            return true;
        };
        touch.findViewById(R.id.payBtn).performClick();
        assertEquals(Boolean.TRUE, payOnWebView(touch));
        assertEquals("Registered", text(touch, R.id.joinButton));
        assertEquals("plan-touch-single", payment.get().get("planId").getAsString());
        assertEquals("promo-spring10", payment.get().get("couponId").getAsString());
        // With 10% off, the amount sent is 49.5, so the plan price before the discount works out
        // to 55.
        assertEquals(49.5, payment.get().get("amount").getAsDouble(), 0.001);
        // The notes typed on the plan screen reach the server inside userDetails.
        assertEquals("Bring bibs", payment.get().getAsJsonObject("userDetails").get("notes").getAsString());
        assertTrue(api("leagues/lg-touch-spring").getAsJsonObject().getAsJsonArray("users").toString().contains("user1alice"));
    }

    // ---- helpers

    private static void signIn(String name) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(name + "@example.com",
                name.equals("bob") ? "bob12345" : name + "123");
        // Runs the sign-in's callbacks before any screen opens.
        AppScreens.idle();
    }

    private static MainActivity leaguesTab(String user) {
        signIn(user);
        MainActivity main = AppScreens.open(MainActivity.class);
        AppScreens.idle();
        // Switches to the Leagues tab and waits for a known league title as a sign that the list
        // has loaded.
        main.findViewById(R.id.menu_competition).performClick();
        waitUntil(() -> texts(screen(main)).contains("Sunday 5-a-side"));
        return main;
    }

    /** Taps a league card on the Leagues tab and waits for the screen it opens to show its data. */
    private static Activity openLeague(MainActivity main, String name) {
        click(screen(main), name);
        Activity league = followStarted(main);
        // Waits for the league's name and for the loader to go; the loader_container check also
        // allows for screens that have no loader.
        waitUntil(() -> texts(screen(league)).contains(name)
                && (league.findViewById(R.id.loader_container) == null || !league.findViewById(R.id.loader_container).isShown()));
        return league;
    }

    private static List<String> teamsIn(View standings) {
        List<String> teams = texts(standings.findViewById(R.id.standings_clubs_recycle_view));
        // Drops the position numbers and the Club heading: "1" and " Club" go, while "Kea FC"
        // stays.
        teams.removeIf(t -> t.matches("\\d+|\\s*Club"));
        return teams;
    }

    private static void tapRow(Activity activity, int listId, int row) {
        ((RecyclerView) activity.findViewById(listId)).getChildAt(row).findViewById(R.id.fixture).performClick();
        AppScreens.idle();
        // The game detail screen is open once its game_location view exists.
        waitUntil(() -> activity.findViewById(R.id.game_location) != null);
    }

    /** The button with buttonId in the row that shows text. */
    private static View playerButton(Activity activity, String text, int buttonId) {
        View row = viewWithText(screen(activity), text);
        // Climbs from the text view to the nearest ancestor that contains the button, which is the
        // row holding both.
        while (row.findViewById(buttonId) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(buttonId);
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> dialogTexts() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without a dialog, or with a dismissed one, the list is empty, so waits on it hold until
        // a dialog shows.
        return dialog == null || !dialog.isShowing() ? List.of() : texts(dialog.getWindow().getDecorView());
    }

    private static void answerDialog(int button) {
        // Always answers the most recently shown dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        AppScreens.idle();
    }

    /** Lets replies that change nothing on screen arrive. */
    private static void settle() {
        long end = System.currentTimeMillis() + 1500;
        // Waits 1.5 s of wall-clock time while the main looper keeps running, so replies from
        // background threads are handled.
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    private static String day(int offset) {
        // Gives the weekday, short month and day of a date offset days from today. Multiplying by
        // a long avoids int overflow: 30 days is 2,592,000,000 ms, which is above
        // Integer.MAX_VALUE.
        return new SimpleDateFormat("EEEE, MMM d", Locale.US).format(System.currentTimeMillis() + offset * 86_400_000L);
    }

    /**
     * Runs the app's WebView activity on the payment url the plan screen started: under Robolectric a WebView loads
     * nothing, so the test follows the url over HTTP as the page would and hands the address it ends at to the
     * activity's WebViewClient; the activity's result then goes back to the plan screen. Returns the isSucess extra.
     */
    private static Boolean payOnWebView(Activity selling) throws Exception {
        waitUntil(() -> shadowOf(selling).peekNextStartedActivity() != null);
        Intent started = shadowOf(selling).getNextStartedActivity();
        Activity web = AppScreens.open(WebView.class, started);
        android.webkit.WebView page = web.findViewById(R.id.webView);
        // The activity loaded exactly the url the plan screen passed it.
        assertEquals(started.getStringExtra("url"), shadowOf(page).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(started.getStringExtra("url")).openConnection();
        // Making the request follows the server's redirects, so getURL below gives the address the
        // page ends at, such as one ending in /cancel.
        connection.getResponseCode();
        // Passing that address to the client makes the activity finish with its result when the
        // last path segment is success or cancel.
        shadowOf(page).getWebViewClient().onPageStarted(page, connection.getURL().toString(), null);
        connection.disconnect();
        assertTrue(web.isFinishing());
        Intent result = shadowOf(web).getResultIntent();
        // Hands the result back to the plan screen as Android would deliver it.
        shadowOf(selling).receiveResult(started, shadowOf(web).getResultCode(), result);
        AppScreens.idle();
        // A null result intent gives null, so a missing result doesn't count as false.
        return result == null ? null : result.getBooleanExtra("isSucess", false);
    }

    private JsonElement api(String path) throws Exception {
        // The version is added to any query already present:
        // "fixtures/leagues/lg-sunday-5s?show=all" becomes "...?show=all&apiVersion=1.1".
        String query = path.contains("?") ? "&apiVersion=1.1" : "?apiVersion=1.1";
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path + query).openConnection();
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // Returns only the responseData part of the server's JSON envelope.
            return JsonParser.parseReader(in).getAsJsonObject().get("responseData");
        }
    }

    private JsonObject fixture(String id) {
        try {
            // Looks up the game among all of the league's fixtures on the server.
            for (JsonElement f : api("fixtures/leagues/lg-sunday-5s?show=all")
                    .getAsJsonObject().getAsJsonArray("fixtures")) {
                if (f.getAsJsonObject().get("_id").getAsString().equals(id)) {
                    return f.getAsJsonObject();
                }
            }
        } catch (Exception e) {
            // The checked exception is wrapped so that the lambdas passed to waitUntil can call
            // this method.
            throw new AssertionError(e);
        }
        throw new AssertionError("no fixture " + id);
    }

    @Test
    public void requestsFailingAsOnADeviceOfflineLeaveTheLeagueScreensUpWithoutTheirData() throws Exception {
        MainActivity main = leaguesTab("bob");
        Activity league = openLeague(main, "Sunday 5-a-side");
        Intent link = AppScreens.linkIntent(server.baseUrl().replace("api/v1/", "data?staticLeagueItem=lg-futsal-cup"));
        // An empty list means none of the failed requests crashed the app.
        assertEquals(List.of(), crashesWithApiAt(offlineApi(), () -> {
            // a game of the league bob referees: the referee lookup fails
            tapRow(league, R.id.fixtures_container, 0);
            // a league's fixtures, standings, results and top scorers, the Leagues tab and a league link
            click(screen(main), "Netball Social");
            Activity netball = followStarted(main);
            // A new MainActivity on the Leagues tab and another opened from the link each send
            // their requests to the closed port.
            AppScreens.open(MainActivity.class).findViewById(R.id.menu_competition).performClick();
            AppScreens.open(MainActivity.class, link);
            settle();
            assertNull(viewWithText(screen(league), "Referee this game"));
            // Netball Social's loader still shows, because its data never arrives.
            assertTrue(netball.findViewById(R.id.loader_container).isShown());
        }));
    }

    @Test
    public void sellingRequestsFailingAsOnADeviceOfflineEndTheirWaitAndLeaveTheButtonsUsable() throws Exception {
        Activity touch = openLeague(leaguesTab("alice"), "Spring Touch Rugby");
        RoboMenuItem invite = new RoboMenuItem(R.id.invite_frnd);
        // the invite link, a promo code and the payment page: each failed request ends its wait
        assertEquals(List.of(), crashesWithApiAt(offlineApi(), () -> {
            touch.onOptionsItemSelected(invite);
            // The wait ends once the invite item is enabled again, which the test takes to mean
            // the invite request has ended.
            waitUntil(invite::isEnabled);
            click(screen(touch), "Join League");
            playerButton(touch, "Individual", R.id.selectButton).performClick();
            ((EditText) touch.findViewById(R.id.promoCodeInput)).setText("SPRING10");
            click(screen(touch), "Apply");
            // Apply becomes enabled again when the promo request has failed.
            waitUntil(() -> touch.findViewById(R.id.apply_btn).isEnabled());
            touch.findViewById(R.id.checkbox_terms).performClick();
            touch.findViewById(R.id.payBtn).performClick();
            // A dialog shows once the payment request fails.
            waitUntil(() -> !dialogTexts().isEmpty());
        }));
        assertFalse(touch.findViewById(R.id.promo_progressBar).isShown());
        assertFalse(touch.findViewById(R.id.progressBar).isShown());
        assertTrue(touch.findViewById(R.id.payBtn).isEnabled());
        // No payment page was started.
        assertNull(shadowOf(touch).getNextStartedActivity());
    }

    @Test
    public void errorPagesOfAFailingGatewayAreShownAsErrors() throws Exception {
        MainActivity main = leaguesTab("bob");
        Activity league = openLeague(main, "Sunday 5-a-side");
        tapRow(league, R.id.fixtures_container, 0);
        waitUntil(() -> viewWithText(screen(league), "Referee this game") != null);
        click(screen(league), "Referee this game");
        waitUntil(() -> texts(screen(league)).contains("Tama Walker"));
        Activity touch = openLeague(main, "Spring Touch Rugby");
        click(screen(touch), "Join League");
        playerButton(touch, "Individual", R.id.selectButton).performClick();
        touch.findViewById(R.id.checkbox_terms).performClick();

        // adding a player and paying: the gateway's page is no JSON envelope, and the error is shown
        HttpServer gateway = badGateway();
        try {
            assertEquals(List.of(), crashesWithApiAt("http://127.0.0.1:" + gateway.getAddress().getPort() + "/api/v1/", () -> {
                league.findViewById(R.id.team_2_add_player_btn).performClick();
                ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.friendsNameInput)).setText("Nia Kora");
                answerDialog(DialogInterface.BUTTON_POSITIVE);
                // The add-player request gets the 502 page, and its error dialog shows Bad
                // Gateway.
                waitUntil(() -> dialogTexts().contains("Bad Gateway"));
                answerDialog(DialogInterface.BUTTON_POSITIVE);

                touch.findViewById(R.id.payBtn).performClick();
                waitUntil(() -> !dialogTexts().isEmpty());
            }));
        } finally {
            // Stopped in finally, so the gateway's port is freed even when an assertion fails.
            gateway.stop(0);
        }
        assertFalse(touch.findViewById(R.id.progressBar).isShown());
        assertTrue(touch.findViewById(R.id.payBtn).isEnabled());
    }

    @Test
    public void lateAnswersToScreensTheRefereeLeftAreDropped() {
        Activity league = openLeague(leaguesTab("bob"), "Sunday 5-a-side");
        // Fragment references are taken while each screen shows, so their callbacks can be called
        // after the screen is left.
        CompetitionFragment overview = (CompetitionFragment) shownFragment(league);
        click(screen(league), "ALL FIXTURES >");
        waitUntil(() -> texts(screen(league)).contains(day(3)));
        FixturesFragment fixtures = (FixturesFragment) shownFragment(league);
        tapRow(league, R.id.fixtures_list, 0);
        waitUntil(() -> viewWithText(screen(league), "Referee this game") != null);
        GameDetailFragment detail = (GameDetailFragment) shownFragment(league);
        click(screen(league), "Referee this game");
        waitUntil(() -> texts(screen(league)).contains("Tama Walker"));

        // the screens behind have no view now: late answers to their requests (as after a turn of the screen) change nothing
        overview.onFirebaseFixturesResponse(List.of());
        overview.onFirebaseStandingsResponse(List.of());
        overview.onFirebaseResultsResponse(List.of());
        overview.onFirebaseTopScorerResponse(List.of());
        fixtures.onFirebaseFixturesResponse(List.of());
        // A late answer to the game detail screen's referee lookup.
        detail.onFirebaseResponse(false);

        // the add-player dialog cancelled, then the referee screen left before its keyboard is hidden (half a second)
        league.findViewById(R.id.team_1_add_player_btn).performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        league.onBackPressed();
        // One second of looper time covers the half-second keyboard delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Back on the game detail screen, the referee button shows again.
        waitUntil(() -> viewWithText(screen(league), "Referee this game") != null);
    }

    @Test
    public void leagueLinkOpensItsLeagueOnlyOnceWhenTheScreenTurns() {
        Intent link = AppScreens.linkIntent(server.baseUrl().replace("api/v1/", "data?staticLeagueItem=lg-futsal-cup"));
        signIn("alice");
        MainActivity main = AppScreens.open(MainActivity.class, link);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(followStarted(main) instanceof CompetitionActivity);

        // back from the league, the screen turns: the Leagues tab made anew shows the leagues
        Activity turned = AppScreens.recreate(main);
        waitUntil(() -> texts(screen(turned)).contains("Sunday 5-a-side"));
        // The recreated screen starts no activity, so the link isn't handled a second time.
        assertNull(shadowOf(turned).getNextStartedActivity());
    }

    /**
     * Runs steps with the app's API at baseUrl and returns what no code caught meanwhile, on any thread: on a device
     * each of these ends the app.
     */
    private List<Throwable> crashesWithApiAt(String baseUrl, Runnable steps) {
        // A thread-safe list, because background threads add to it while the main thread runs the
        // steps.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every thread's uncaught exception is recorded here instead of ending the run.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        System.setProperty(CompetitionServer.BASE_URL_PROPERTY, baseUrl);
        try {
            steps.run();
        } finally {
            // Both the base URL and the handler are restored in finally, so a failed step doesn't
            // affect later requests or tests.
            System.setProperty(CompetitionServer.BASE_URL_PROPERTY, server.baseUrl());
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return crashes;
    }

    /** The API on a port where nothing listens: its requests fail as on a device offline. */
    private static String offlineApi() throws IOException {
        // Port 0 picks a free loopback port; the socket closes when the try ends, so nothing
        // listens on the returned port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/api/v1/";
        }
    }

    /** A gateway in front of the API that fails: every request gets 502 and an HTML page, not the JSON envelope. */
    private static HttpServer badGateway() throws IOException {
        // Port 0 again gives a free port, which the caller reads from getAddress.
        HttpServer gateway = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // Sends status 502 with the page's exact byte length, then writes the body.
            exchange.sendResponseHeaders(502, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        gateway.start();
        return gateway;
    }

    /** The fragment that the activity's navigation shows. */
    private static Fragment shownFragment(Activity activity) {
        // Within the nav host, the primary navigation fragment is the screen currently shown.
        return ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
