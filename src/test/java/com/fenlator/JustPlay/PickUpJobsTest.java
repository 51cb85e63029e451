/*
 * Exercises the pick-up flow of MainActivity under Robolectric: the game list, the game screen,
 * joining with credit, at the pitch or by card, friends, promo codes and removal. Each test signs
 * a user in with start, waits for the London football list, then taps through screens. Seeded game
 * IDs are rebuilt from today's date by game(), so they match the day headings the assertions build
 * with day(). players() merges a game's two team nodes. Several assertions use assertRun to check
 * texts that appear consecutively on screen.
 */
package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlator.JustPlay.PickUp.JoinGameFragment;
import com.fenlator.JustPlay.PickUp.StripeEphemeralKeyProvider;
import com.fenlator.JustPlay.stubs.callables.CheckPromoCode;
import com.fenlator.JustPlay.stubs.callables.CreateCustomerKey;
import com.fenlator.JustPlay.stubs.callables.CreatePayment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.functions.CallableRegistry;
import com.stripe.android.EphemeralKeyUpdateListener;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.view.PaymentMethodsActivityStarter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The pick-up jobs: the game list, the game screen, joining and paying, friends, promo codes, removal. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every row of the game list
public class PickUpJobsTest {

    /**
     * Each London football pick-up game's node; a game ID and a child such as /gameData or
     * /payments follow.
     */
    private static final String GAMES = "games/cities/london/football/pickUp/gamesDetailed/";
    private static final String PM = "\u202fPM"; // times read "7:00 PM" with a narrow no-break space
    private static final String USERS = "users/allUsers/usersDetailed/";

    @Before
    public void setUp() {
        AppScreens.resetStandIns();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the framework's clock (DateUtils.isToday) at today, as on a device
    }

    @After
    public void tearDown() {
        AppScreens.closeScreens();
        // Tests may register their own handlers for these callables to record requests or fail
        // them; re-registering the default handlers undoes that before the next test.
        CallableRegistry.register("createCustomerKey", new CreateCustomerKey());
        CallableRegistry.register("checkPromoCode", new CheckPromoCode());
        CallableRegistry.register("createPayment", new CreatePayment());
    }

    @Test
    public void gameListShowsDaysWithTheirGamesAndCancelledGamesOnlyToAdminsAndMembers() {
        // For the admin each list row shows counts like 2/14 (3), while the member below sees the
        // same game as 3/14 with no bracket.
        List<String> admin = texts(screen(start("alice@example.com", "alice123")));
        assertRun(admin, "Tomorrow", "7:00" + PM, "Hyde Park", "7-a-side with Bob", "2/14 (3)", day(2, "EEEE"), "6:30" + PM, "Regent's Park", "5-a-side", "1/10 (1)");
        // The cancelled game is listed with its own row for the admin.
        assertRun(admin, "7:00" + PM, "Hyde Park", "Game cancelled", "1/14 (1)");

        List<String> member = texts(screen(start("carol@example.com", "carol123")));
        assertRun(member, "Tomorrow", "7:00" + PM, "Hyde Park", "7-a-side with Bob", "3/14", day(2, "EEEE"));
        assertTrue(member.contains("Game cancelled"));
        // The private regulars' game, whose count reads 0/12, is absent from the member's list.
        assertFalse("the regulars' private game", member.contains("0/12"));

        // A user who is neither admin nor member of the cancelled game does not see it.
        assertFalse(texts(screen(start("bob@example.com", "bob12345"))).contains("Game cancelled"));

        // With the day index removed and nobody signed in, the list shows its empty message
        // instead of rows.
        FirebaseDatabase.getInstance().getReference("games/cities/london/football/pickUp/gameIDs").removeValue();
        MainActivity none = launch(null, null);
        AppScreens.waitUntil(() -> texts(screen(none)).contains("There are no games this week."));
    }

    @Test
    public void gameScreenShowsInfoHostLocationPlayersAndTheButtonsOfItsState() {
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        List<String> game = texts(screen(main));
        // The location block comes first, as one run: heading, pitch, address and meeting note.
        assertRun(game, "Location", "Pitch 3", "Hyde Park, London W2 2UH", "Meet at the north gate ten minutes before kick-off.");
        // The time label joins the kick-off time and tomorrow's date in the pattern EEEE, MMMM d.
        assertRun(game, "Hyde Park 7-a-side", "7:00" + PM + " - " + day(1, "EEEE, MMMM d"), "£5.00", "60", "Mixed ability, all welcome.", "Your host", "Bob - Super host", "Has run the Hyde Park games for five years.", "Contact the host");
        assertTrue(game.containsAll(List.of("3 / 14 players", "Bob J. (Host)", "Carol W.", "Nr Guest", "Join game", "Remove")));
        assertFalse(game.contains("You joined"));

        // The full 1-a-side game, joined by this user, shows Game full in place of Join game.
        click(screen(main), "Back");
        click(screen(main), "1-a-side");
        assertTrue(texts(screen(main)).containsAll(List.of("2 / 2 players", "You joined", "Game full", "Remove")));
        assertFalse(texts(screen(main)).contains("Join game"));

        MainActivity organiser = start("bob@example.com", "bob12345");
        click(screen(organiser), "5-a-side");
        // A non-admin user gets Host this game but no Remove on a game they have not joined.
        assertTrue(texts(screen(organiser)).containsAll(List.of("Join game", "Host this game")));
        assertFalse(texts(screen(organiser)).contains("Remove"));
        click(screen(organiser), "Back");
        click(screen(organiser), "1-a-side");
        // On a full game this user gets the free-spot notice instead of Join game.
        assertTrue(texts(screen(organiser)).contains("You will get a notification when a spot is free"));
        assertFalse(texts(screen(organiser)).contains("Join game"));
    }

    @Test
    public void joinPayingByCreditThenAtThePitchAndByCardUpToStripesUnpaidAnswer() {
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        // Credit after joining is credit less cost: £15.00 − £5.00 = £10.00.
        assertRun(texts(screen(main)), "Your credit", "£15.00", "Cost", "£5.00", "Credit after joining", "£10.00");
        payAndJoin(main);
        // Balances are stored in pence, so £10.00 reads 1000.
        assertEquals(1000L, read(USERS + "user1alice/payment/balances/gbp"));
        assertTrue(players(game(1, "190000hydepark01")).containsKey("user1alice"));
        // The user's gam map marks the joined game ID with true.
        assertEquals(true, read(USERS + "user1alice/userBasics/gam/" + game(1, "190000hydepark01")));
        assertTrue(texts(screen(main)).containsAll(List.of("You joined", "4 / 14 players")));

        click(screen(main), "Back");
        click(screen(main), "0/12 (0)"); // the regulars' game, paid at the pitch
        click(screen(main), "Join game");
        // Paying at the pitch takes no credit, so the balance stays at 1000.
        tap(screen(main), "Pay at the pitch");
        tap(screen(main), "Join and pay at the pitch");
        press(dialog(), "Okay");
        assertTrue(players(game(2, "200000hydepark01")).containsKey("user1alice"));
        assertEquals(1000L, read(USERS + "user1alice/payment/balances/gbp"));

        // By card: Stripe's customer key is refused (unpaid), so the card row stops waiting on it and offers to add a card, but no payment.
        List<Map<?, ?>> keyRequests = new ArrayList<>();
        // Wraps the default handler so the test can see who each key was requested for.
        CallableRegistry.register("createCustomerKey", data -> {
            keyRequests.add((Map<?, ?>) data);
            return new CreateCustomerKey().handle(data);
        });
        MainActivity card = start("carol@example.com", "carol123");
        click(screen(card), "5-a-side");
        click(screen(card), "Join game");
        // The key request names the signed-in user under userWhoAddedID.
        assertEquals("user3carol", keyRequests.get(keyRequests.size() - 1).get("userWhoAddedID"));
        // No visible loading view remains once the key request is refused.
        assertNull(shown(screen(card), R.id.cardLoadingView));
        assertTrue(texts(screen(card)).contains("Add a card"));
        assertFalse(texts(screen(card)).contains("Pay and join"));
        assertFalse(players(game(2, "183000regentspk1")).containsKey("user3carol"));
        // No payment node is written for the user.
        assertNull(read(USERS + "user3carol/payment"));
    }

    @Test
    public void bringAFriendRemoveAPendingOneAndPayForBoth() {
        // 2000 pence, which is £20.00 of credit.
        FirebaseDatabase.getInstance().getReference(USERS + "user3carol/payment/balances/gbp").setValue(2000);
        MainActivity main = start("carol@example.com", "carol123");
        click(screen(main), "5-a-side");
        click(screen(main), "Join game");
        addFriend(main, "Sam");
        addFriend(main, "Tom");
        // Three players at £6.00 each: 3 × £6.00 = £18.00.
        assertTrue(texts(screen(main)).containsAll(List.of("Carol White", "Sam", "Tom", "Total: £18.00")));
        // rowOf climbs to Tom's list row, so the player button pressed is the one in his row.
        rowOf(viewWithText(screen(main), "Tom")).findViewById(R.id.playerButton).performClick();
        AppScreens.idle();
        assertFalse(texts(screen(main)).contains("Tom"));
        // With Tom removed, two players cost £12.00, and £20.00 − £12.00 = £8.00.
        assertRun(texts(screen(main)), "Your credit", "£20.00", "Cost", "£12.00", "Credit after joining", "£8.00");
        payAndJoin(main);

        assertEquals(800L, read(USERS + "user3carol/payment/balances/gbp"));
        Map<String, Object> players = players(game(2, "183000regentspk1"));
        // A friend's key starts with FRIEND101 and ends with the uid of the user who brought them.
        String friend = players.keySet().stream().filter(id -> id.startsWith("FRIEND101") && id.endsWith("user3carol")).findFirst().get();
        assertEquals("Sam", ((Map<?, ?>) players.get(friend)).get("pnam"));
        assertTrue(players.containsKey("user3carol"));
        // The game screen counts the user and the paid-for friend: 3 of 10 players.
        assertTrue(texts(screen(main)).containsAll(List.of("You and 1 friend joined", "3 / 10 players")));
    }

    @Test
    public void validPromoCodeChangesTheTotalAndAnUnknownOneShowsTheError() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        // An unknown code brings an error dialog and leaves the total at £5.00.
        promoCode(main, "NOPE");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This promo code does not exist."));
        press(dialog(), "Okay");
        assertTrue(texts(screen(main)).contains("Total: £5.00"));

        // HALFPRICE halves £5.00 to £2.50, and credit after joining becomes £15.00 − £2.50 =
        // £12.50, stored as 1250.
        promoCode(main, "HALFPRICE");
        assertRun(texts(screen(main)), "Total: £2.50");
        assertTrue(texts(screen(main)).containsAll(List.of("Promo code added", "Promo code applied: half price")));
        assertRun(texts(screen(main)), "Cost", "£2.50", "Credit after joining", "£12.50");
        payAndJoin(main);
        assertEquals(1250L, read(USERS + "user1alice/payment/balances/gbp"));
    }

    @Test
    public void removeAFriendOrMyselfAndAdminsAnyoneWithTheCreditGoingBack() {
        String game = game(1, "190000hydepark01");
        // FRIEND101, thirty filler characters, then the payer's uid: the key form that the friend
        // test filters for.
        String friend = "FRIEND101" + "x".repeat(30) + "user3carol";
        // Seeds a friend in team pla2, with a 500 pence payment by the member, on tomorrow's game.
        FirebaseDatabase.getInstance().getReference(GAMES + game + "/gameData/pla2/" + friend).setValue(Map.of("pnam", "Sam", "url", ""));
        FirebaseDatabase.getInstance().getReference(GAMES + game + "/payments/" + friend).setValue(Map.of("payerID", "user3carol", "amount", 500));
        MainActivity member = start("carol@example.com", "carol123");
        click(screen(member), "7-a-side with Bob");
        assertTrue(texts(screen(member)).contains("You and 1 friend joined"));
        click(screen(member), "Remove");
        // A member's removal dialog lists only their own friend, not the other players.
        List<String> removable = texts(dialog().getWindow().getDecorView());
        assertTrue(removable.contains("Sam"));
        assertFalse(removable.contains("Bob J.") || removable.contains("Guest"));
        View removeMe = dialog().findViewById(R.id.removeSelf);
        // Remove me stays disabled while the member still has a friend in the game.
        assertFalse(removeMe.isEnabled());
        // Removing the friend credits the friend's 500 pence back to the payer's balance.
        click(dialog().getWindow().getDecorView(), "Sam");
        assertEquals(500L, read(USERS + "user3carol/payment/balances/gbp"));
        assertTrue(removeMe.isEnabled());
        removeMe.performClick();
        AppScreens.idle();
        // Removing self clears the member from both teams and from their gam map, and the game
        // shows Join game again.
        assertFalse(players(game).containsKey("user3carol") || players(game).containsKey(friend));
        assertNull(read(USERS + "user3carol/userBasics/gam/" + game));
        assertTrue(texts(screen(member)).containsAll(List.of("2 / 14 players", "Join game")));

        MainActivity admin = start("alice@example.com", "alice123");
        click(screen(admin), "1-a-side");
        click(screen(admin), "Remove");
        // An admin can remove another player; that player's balance goes from 500 to 1000.
        click(dialog().getWindow().getDecorView(), "Carol W.");
        assertEquals(1000L, read(USERS + "user3carol/payment/balances/gbp"));
        press(dialog(), "Remove me");
        // The admin then removes themselves and gets their own payment back.
        assertEquals(2000L, read(USERS + "user1alice/payment/balances/gbp"));
        assertTrue(players(game(3, "190000regentspk1")).isEmpty());
        click(screen(admin), "Back");
        // The emptied 1-a-side game is listed as 0/2 (0).
        assertRun(texts(screen(admin)), day(3, "EEEE"), "7:00" + PM, "Regent's Park", "1-a-side", "0/2 (0)");
    }

    @Test
    public void joinRefusedByTheServerShowsItsMessageAndKeepsTheScreen() {
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        // The game is cancelled after the join screen opened, so the refusal only comes when
        // payment is sent.
        FirebaseDatabase.getInstance().getReference(GAMES + game(1, "190000hydepark01") + "/gameData/can").setValue(true);
        payAndJoin(main);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("This game has been cancelled."));
        // The balance stays at 1500, which is £15.00, and the join screen is kept.
        assertEquals(1500L, read(USERS + "user1alice/payment/balances/gbp"));
        assertTrue(texts(screen(main)).containsAll(List.of("Join game", "Pay and join")));
    }

    // --- helpers ---

    private static MainActivity launch(String email, String password) {
        // Signs out first, so no earlier test's user carries over into this launch.
        FirebaseAuth.getInstance().signOut();
        if (email != null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
            AppScreens.idle();
        }
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        return AppScreens.open(MainActivity.class);
    }

    /** Signs the user in, then starts the app on the pick-up list of London's football games. */
    private static MainActivity start(String email, String password) {
        MainActivity main = launch(email, password);
        // Waits until a known game row shows, meaning the list has loaded.
        AppScreens.waitUntil(() -> texts(screen(main)).contains("7-a-side with Bob"));
        return main;
    }

    /** The game ID of a seeded game: today plus days, then its time and location. */
    private static String game(int days, String timeAndLocation) {
        // For example, game(1, "190000hydepark01") is tomorrow's date string, then
        // 190000hydepark01, then londofootb00001.
        return DateHelper.getCurrentDateStringPlus(days) + timeAndLocation + "londofootb00001";
    }

    private static String day(int days, String pattern) {
        // Adds calendar days to now and formats in US English, so day names match the app's
        // English labels.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> players(String gameID) {
        Map<String, Object> all = new HashMap<>();
        // Merges both teams; a team with no node reads null and is skipped.
        for (String team : new String[]{"pla1", "pla2"}) {
            Object players = read(GAMES + gameID + "/gameData/" + team);
            if (players != null) all.putAll((Map<String, Object>) players);
        }
        return all;
    }

    private static Object read(String path) {
        return FirebaseDatabase.read(path);
    }

    /** Texts holds these texts one after another. */
    private static void assertRun(List<String> texts, String... run) {
        // indexOfSubList needs the run as equal, adjacent elements; on failure the message shows
        // the run joined by " | " and every text found.
        assertTrue(String.join(" | ", run) + " in " + texts, Collections.indexOfSubList(texts, List.of(run)) >= 0);
    }

    private static Dialog dialog() {
        // Idles first so that a dialog opened by the last click exists before the latest one is
        // taken.
        AppScreens.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the shown view with this text itself (a button inside a list row). */
    private static void tap(View root, String text) {
        View view = AppScreens.viewWithText(root, text);
        // Fails with every text on screen, so a missing label can be seen.
        if (view == null) throw new AssertionError("no view shows " + text + " in " + texts(root));
        view.performClick();
        AppScreens.idle();
    }

    private static void press(Dialog dialog, String button) {
        AppScreens.click(dialog.getWindow().getDecorView(), button);
    }

    /** Ticks the terms box of the payment row, then pays and closes the answer. */
    private static void payAndJoin(MainActivity main) {
        tickTerms(main);
        tap(screen(main), "Pay and join");
        // Only the success dialog is dismissed; an error dialog stays for the test to read through
        // dialog().
        Dialog answer = dialog();
        if (texts(answer.getWindow().getDecorView()).contains("You have joined the game!")) {
            press(answer, "Okay");
        }
    }

    private static void tickTerms(MainActivity main) {
        // shown() picks the visible checkbox among views with this ID.
        shown(screen(main), R.id.termsCheckbox).performClick();
        AppScreens.idle();
    }

    private static void addFriend(MainActivity main, String name) {
        tap(screen(main), "Add a friend");
        Dialog add = dialog();
        ((EditText) add.findViewById(R.id.friendsNameInput)).setText(name);
        press(add, "Add");
    }

    private static void promoCode(MainActivity main, String code) {
        ((EditText) shown(screen(main), R.id.promoCodeInput)).setText(code);
        shown(screen(main), R.id.promoCodeInputButton).performClick();
        AppScreens.idle();
    }

    /** The first shown view with this id. */
    private static View shown(View root, int id) {
        // A hidden view hides everything under it, so the search skips that branch; otherwise it
        // is depth-first and returns the first match in child order.
        if (!root.isShown()) return null;
        if (root.getId() == id) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView viewWithText(View root, String text) {
        return AppScreens.viewWithText(root, text);
    }

    /** The list row holding view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        return view;
    }

    @Test
    public void promoCodeCheckThatFailsShowsAnErrorAndOffersTheInputAgain() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        CallableRegistry.register("checkPromoCode", data -> {
            // Every check request throws, so the app takes its error path.
            throw new Exception("UNAVAILABLE: the server can't be reached");
        });
        promoCode(main, "HALFPRICE");
        assertNotNull("an answer", ShadowDialog.getLatestDialog());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("There was an error checking this promo code"));
        press(dialog(), "Okay");
        assertNotNull(shown(screen(main), R.id.promoCodeInput));
        // The total stays £5.00, and the code input is offered again.
        assertTrue(texts(screen(main)).contains("Total: £5.00"));
    }

    @Test
    public void cardPaymentThatFailsShowsAnErrorAndGivesTheScreenBack() throws Exception {
        MainActivity main = start("carol@example.com", "carol123");
        click(screen(main), "5-a-side");
        click(screen(main), "Join game");
        pickCard(main);
        tickTerms(main);
        tap(screen(main), "Pay and join"); // createPayment answers unpaid
        assertNotNull("an answer", ShadowDialog.getLatestDialog());
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("There was a problem joining the game. Please try again."));
        press(dialog(), "Okay");
        // The screen comes back with the picked card, **** 4242, still ready to pay, and no join
        // is recorded.
        assertTrue(texts(screen(main)).containsAll(List.of("Join game", "Back", "**** 4242", "Pay and join")));
        assertFalse(players(game(2, "183000regentspk1")).containsKey("user3carol"));
    }

    @Test
    public void cardPaymentAfterAPromoCodeAsksForTheDiscountedTotal() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // 100 pence is £1.00 of credit, taken off the card amount.
        FirebaseDatabase.getInstance().getReference(USERS + "user1alice/payment/balances/gbp").setValue(100);
        List<Object> amounts = new ArrayList<>();
        CallableRegistry.register("createPayment", data -> {
            // Records the amount of each payment request before the default handler answers it.
            amounts.add(((Map<?, ?>) data).get("amount"));
            return new CreatePayment().handle(data);
        });
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        promoCode(main, "HALFPRICE");
        assertTrue(texts(screen(main)).contains("Total: £2.50"));
        pickCard(main);
        tickTerms(main);
        tap(screen(main), "Pay and join");
        assertEquals(List.of(150), amounts); // £2.50 less the £1.00 credit, not £5.00 less it
    }

    @Test
    public void joinScreenThatAndroidRecreatesWithoutItsGameDoesNotCrash() {
        MainActivity main = start("alice@example.com", "alice123");
        JoinGameFragment recreated = new JoinGameFragment(); // as Android re-creates it: no game, no app data
        main.getSupportFragmentManager().beginTransaction().replace(R.id.activity_main, recreated).commitNow();
        AppScreens.idle();
        // Reaching resumed shows the fragment got through its start without throwing.
        assertTrue(recreated.isResumed());
    }

    @Test
    public void stripeGetsTheCustomerKeyAsJson() throws Exception {
        // the key as createCustomerKey answers it, its secret with a '/' of base64 in it
        CallableRegistry.register("createCustomerKey", data -> Map.of("id", "ephkey_1", "object", "ephemeral_key", "secret", "ek_test_YWNjdF8x/Rkw3MEJC+d1Zs",
                "created", 1600000000, "expires", 1600003600, "livemode", false,
                "associated_objects", List.of(Map.of("type", "customer", "id", "cus_1"))));
        start("carol@example.com", "carol123");
        List<String> keys = new ArrayList<>();
        // The provider calls back with the key, or with the failure message prefixed so the
        // assertion below shows it.
        new StripeEphemeralKeyProvider().createEphemeralKey("2020-03-02", new EphemeralKeyUpdateListener() {
            @Override
            public void onKeyUpdate(String key) {
                keys.add(key);
            }

            @Override
            public void onKeyUpdateFailure(int responseCode, String message) {
                keys.add("failed: " + message);
            }
        });
        AppScreens.idle();
        // The provider passes the callable's answer as a JSON string; parsing it back must give
        // the secret and the customer ID unchanged.
        JSONObject key = new JSONObject(keys.get(0));
        assertEquals("ek_test_YWNjdF8x/Rkw3MEJC+d1Zs", key.getString("secret"));
        assertEquals("cus_1", key.getJSONArray("associated_objects").getJSONObject(0).getString("id"));
    }

    /**
     * A Stripe payment method in JSON: a Visa card ending 4242.
     */
    private static final String CARD = "{\"id\": \"pm_1\", \"object\": \"payment_method\", \"type\": \"card\", \"livemode\": false, "
            + "\"card\": {\"brand\": \"visa\", \"last4\": \"4242\", \"exp_month\": 12, \"exp_year\": 2030}}";

    /** Taps "Add a card" and answers Stripe's card screen with a Visa ending 4242, as picking it there would. */
    private static void pickCard(MainActivity main) throws Exception {
        tap(screen(main), "Add a card");
        // Packs the picked payment method as Stripe's payment methods screen returns it.
        Intent picked = new Intent().putExtras(new PaymentMethodsActivityStarter.Result(PaymentMethod.fromJson(new JSONObject(CARD)), false).toBundle());
        // The next started activity is Stripe's card screen, opened by Add a card.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, picked);
        AppScreens.idle();
    }

    @Test
    public void aDayListingOnlyAGameThatIsGoneStillLeavesTheListShown() {
        String day = DateHelper.getCurrentDateStringPlus(5);
        // Lists, five days ahead, a game ID that has no game node.
        FirebaseDatabase.getInstance().getReference("games/cities/london/football/pickUp/gameIDs/" + day + "/" + game(5, "190000hydepark01")).setValue(true);
        List<String> list = texts(screen(start("alice@example.com", "alice123")));
        assertRun(list, "Tomorrow", "7:00" + PM, "Hyde Park", "7-a-side with Bob");
    }

    @Test
    public void aGameDeletedAfterTheListLoadedStillOpensAsListed() {
        MainActivity main = start("alice@example.com", "alice123");
        // Deletes the game after the list has loaded; opening its row must still show the game as
        // listed.
        FirebaseDatabase.getInstance().getReference(GAMES + game(1, "190000hydepark01")).removeValue();
        click(screen(main), "7-a-side with Bob");
        assertTrue(texts(screen(main)).contains("Hyde Park 7-a-side"));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aGameAtAPitchNotInTheCacheGetsNoRowAndTheRowsAfterItOpenTheirOwnGames() {
        // A copy of tomorrow's 7-a-side game at a location ID that is not among the listed
        // pitches, at 21:00 tomorrow, added to tomorrow's day index.
        String elsewhere = DateHelper.getCurrentDateStringPlus(1) + "210000elsewhere1londofootb00001";
        Map<String, Object> data = new HashMap<>((Map<String, Object>) read(GAMES + game(1, "190000hydepark01") + "/gameData"));
        data.put("lid", "elsewhere1");
        data.put("dat", DateHelper.getCurrentDateStringPlus(1) + "210000");
        FirebaseDatabase.getInstance().getReference(GAMES + elsewhere + "/gameData").setValue(data);
        FirebaseDatabase.getInstance().getReference("games/cities/london/football/pickUp/gameIDs/" + DateHelper.getCurrentDateStringPlus(1) + "/" + elsewhere).setValue(true);
        MainActivity main = start("alice@example.com", "alice123");
        // The row after the skipped game must open the regulars' game, not the 5-a-side.
        click(screen(main), "0/12 (0)"); // the regulars' game, the day after the one at the unknown pitch
        assertTrue(texts(screen(main)).contains("Hyde Park regulars"));
        assertFalse(texts(screen(main)).contains("Regent's Park 5-a-side"));
    }

    @Test
    public void aPitchWithoutPicturesListsItsGamesAndOpensTheirJoinScreen() {
        // A pitch with no pictures node must still list its games and open their join screen.
        FirebaseDatabase.getInstance().getReference("games/cities/london/football/locations/hydepark01/pictures").removeValue();
        MainActivity main = start("alice@example.com", "alice123");
        click(screen(main), "7-a-side with Bob");
        click(screen(main), "Join game");
        assertRun(texts(screen(main)), "Your credit", "£15.00", "Cost", "£5.00", "Credit after joining", "£10.00");
    }
}
