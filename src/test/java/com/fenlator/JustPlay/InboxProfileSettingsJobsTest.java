/*
 * Robolectric tests that drive MainActivity's bottom-navigation tabs for inbox, profile and
 * settings, plus some direct checks of DownloadImageTask and DateHelper. Most tests follow the
 * same order: set() edits the database, start() signs in and opens MainActivity, then tab()
 * switches screens. After that, waitUntil polls until the lists fill, and the assertions read
 * rows, texts and the action bar title back through AppScreens helpers. Writes the app makes are
 * checked with FirebaseDatabase.read. setUp fixes the chosen city and sport before each test, and
 * tearDown closes the screens after it, so no state from one test's screens reaches the next.
 */
package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.idle;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static com.fenlator.JustPlay.AppScreens.viewWithText;
import static com.fenlator.JustPlay.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlator.JustPlay.Cities.PickCityActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Date;
import java.util.List;
import java.util.Map;
import android.content.Context;
import android.os.Looper;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

/** The jobs of the inbox, chats, profile and settings, from MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class InboxProfileSettingsJobsTest {

    /**
     * The chat keys here join "CHAT" with the two user IDs, and in every key shown the IDs run in
     * ascending order: user1alice before user2bob, and user2bob before user3carol.
     */
    private static final String ALICE_BOB = "features/chats/chatList/CHATuser1aliceuser2bob";
    private static final String BOB_CAROL = "features/chats/chatList/CHATuser2bobuser3carol";

    @Before
    public void setUp() {
        AppScreens.resetStandIns();
        // Each test starts in London with football, whose display name "Soccer" is what Settings
        // shows as "Change sport (Soccer)". The hosting rules row also depends on this city and
        // sport.
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        // The city picker also stores the city's display name, which Settings shows.
        SavedPreferences.saveString(RuntimeEnvironment.getApplication(), "displayName", "London");
    }

    /**
     * JUnit runs this after every test, failed ones included, so screens opened through AppScreens
     * are closed either way.
     */
    @After
    public void tearDown() {
        AppScreens.closeScreens();
    }

    /**
     * 86400000 ms is one day. Alice's message from yesterday is newer than Carol's from two days
     * ago, so Alice's chat comes first. Carol's message lists only herself in seenBy, so it counts
     * as unseen for Bob.
     */
    @Test
    public void inboxListsChatsNewestFirstSeenAndUnseenWithNameAndPhoto() {
        // Carol wrote Bob two days ago (unseen by him; she has a photo); Bob has seen Alice's message of yesterday.
        set(BOB_CAROL + "/mess/-BCarolAnswer", Map.of("unm", "Carol", "usi", "user3carol", "mes", "See you on Friday",
                "tim", DateHelper.getDateAndTimeStringFrom(new Date(System.currentTimeMillis() - 2 * 86400000L)),
                "seenBy", Map.of("user3carol", true)));
        set(BOB_CAROL + "/users/user3carol/pho", "alexmorgan");
        set(ALICE_BOB + "/mess/-ASeedChatMessage02/seenBy/user2bob", true);
        MainActivity main = start("bob@example.com", "bob12345");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 2);

        List<View> rows = rows(main);
        // A row's first two texts are the other user's full name and the last message; a third
        // text holds the time.
        assertEquals(List.of("Alice Smith", "Yes, see you at Regent's Park."), texts(rows.get(0)).subList(0, 2));
        assertNotNull(rows.get(0).findViewById(R.id.userName));
        assertEquals(List.of("Carol White", "See you on Friday"), texts(rows.get(1)).subList(0, 2));
        // Unseen chats show the name in unseenUserName instead of userName, so which id is present
        // tells the two states apart.
        assertNotNull(rows.get(1).findViewById(R.id.unseenUserName));
        ImageView photo = rows.get(1).findViewById(R.id.profilePicture);
        // The "pho" value "alexmorgan" names a bundled drawable, which is loaded from that
        // resource rather than downloaded.
        assertEquals(R.drawable.alexmorgan, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void inboxHidesOwnWelcomeMessageAndSaysNoChats() {
        // Without his chat with Alice, Bob only has the welcome message he sent Carol, which his inbox hides.
        set("users/allUsers/usersDetailed/user2bob/userBasics/chats/CHATuser1aliceuser2bob", null);
        // Setting a path to null removes it, so Bob's user record no longer lists his chat with
        // Alice.
        MainActivity bob = start("bob@example.com", "bob12345");
        tab(bob, R.id.menu_inbox);
        assertTrue(texts(screen(bob)).contains("You have no chats yet."));
    }

    @Test
    public void openChatFromInboxMarksSeenAndSendsMessage() {
        MainActivity main = start("bob@example.com", "bob12345");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 1);
        // Alice's seeded last message has not been seen by Bob before he opens the chat.
        assertNotNull(rows(main).get(0).findViewById(R.id.unseenUserName));

        click(screen(main), "Alice Smith");
        assertEquals("Alice Smith", actionBarTitle(main));
        assertTrue(texts(screen(main)).containsAll(List.of("Hi Alice, are you playing this week?", "Yes, see you at Regent's Park.")));
        // Opening the chat writes Bob's ID into the seenBy map of the message he was shown.
        assertEquals(true, FirebaseDatabase.read(ALICE_BOB + "/mess/-ASeedChatMessage02/seenBy/user2bob"));
        click(screen(main), "Back");
        // Back on the inbox, the same row now uses the seen layout.
        assertNotNull(rows(main).get(0).findViewById(R.id.userName));

        click(screen(main), "Alice Smith");
        ((EditText) main.findViewById(R.id.messageInputText)).setText("I'll bring the bibs");
        main.findViewById(R.id.sendButton).performClick();
        idle();
        List<String> chat = texts(screen(main));
        // Exactly one text lies between the last seeded message and the new one in the chat's
        // texts.
        assertEquals(chat.indexOf("Yes, see you at Regent's Park.") + 2, chat.indexOf("I'll bring the bibs"));
        @SuppressWarnings("unchecked")
        Map<String, Object> sent = ((Map<String, Map<String, Object>>) FirebaseDatabase.read(ALICE_BOB + "/mess")).values().stream()
                .filter(m -> "I'll bring the bibs".equals(m.get("mes"))).findFirst().get();
        // The message records its sender's ID in usi and the sender's first name in unm.
        assertEquals("user2bob", sent.get("usi"));
        assertEquals("Bob", sent.get("unm"));

        click(screen(main), "Back");
        List<View> rows = rows(main);
        // The inbox prefixes "Me: " when the last message is the user's own.
        assertEquals(List.of("Alice Smith", "Me: I'll bring the bibs"), texts(rows.get(0)).subList(0, 2));
        assertNotNull(rows.get(0).findViewById(R.id.userName));
    }

    @Test
    public void profileTabShowsCardAndGamesAndOtherUsersProfile() {
        MainActivity main = start("carol@example.com", "carol123");
        tab(main, R.id.menu_profile);
        // Of Carol's four games in gam only the one two days ago has been played.
        assertEquals(1, number(main, R.id.totalGamesPlayed));
        // A game two days ago falls in this week or last week depending on today's weekday, so
        // only the sum is fixed. The month and year pairs below work the same way near their
        // boundaries.
        assertEquals(1, number(main, R.id.thisWeek) + number(main, R.id.lastWeek));
        assertEquals(1, number(main, R.id.thisMonth) + number(main, R.id.lastMonth));
        assertEquals(1, number(main, R.id.thisYear) + number(main, R.id.lastYear));
        assertTrue(texts(screen(main)).containsAll(List.of("All time:", "This week:", "Last week:", "My games")));
        assertEquals("Carol White", actionBarTitle(main));
        // Her own profile offers no button to message herself.
        assertNull(viewWithText(screen(main), "Message Carol"));

        // viewWithText only finds rows the list has laid out, so the row is scrolled into view
        // first.
        scrollTo(main, "Regent's Park");
        click(screen(main), "Regent's Park");
        assertTrue(main.getVisibleFragment() instanceof com.fenlator.JustPlay.PickUp.GameFragment);
        // A game ID is its yyyyMMdd date followed by time, pitch, city and sport. Only the suffix
        // is fixed, because the date moves with today.
        assertTrue(main.getVisibleFragment().getArguments().getString("gameID").endsWith("190000regentspk1londofootb00001"));

        // Alice's player row opens her profile; she and Carol have played together, so Carol may message her.
        View aliceRow = viewWithText(screen(main), "Alice S.");
        // Climbs from the name's view to the ancestor that holds playedButton, which is the
        // player's row.
        while (aliceRow.findViewById(R.id.playedButton) == null) {
            aliceRow = (View) aliceRow.getParent();
        }
        aliceRow.findViewById(R.id.playedButton).performClick();
        waitUntil(() -> viewWithText(screen(main), "Message Alice") != null);
        assertEquals("Alice Smith", actionBarTitle(main));
        assertTrue(texts(screen(main)).contains("Alice's games"));
        viewWithText(screen(main), "Message Alice").performClick();
        idle();
        assertTrue(main.getVisibleFragment() instanceof com.fenlator.JustPlay.Messaging.ChatFragment);
        assertEquals("Alice Smith", actionBarTitle(main));

        // The first message of their chat reaches both inboxes, with its time: Carol's as sent, Alice's (an admin) unseen.
        ((EditText) main.findViewById(R.id.messageInputText)).setText("Shall we play on Friday?");
        main.findViewById(R.id.sendButton).performClick();
        idle();
        // This chat did not exist before, so its only message is the one just sent.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) FirebaseDatabase.read("features/chats/chatList/CHATuser1aliceuser3carol/mess")).values().iterator().next();
        // Formats the stored time the way the inbox does, so the expected third text matches the
        // row exactly.
        String time = DateHelper.readableTimeAndDateWithOutTodayAndOnlyPreviousYears(DateHelper.getDateFromString((String) sent.get("tim")), main);
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 2);
        assertEquals(List.of("Alice Smith", "Me: Shall we play on Friday?", time), texts(rows(main).get(0)));

        MainActivity alice = start("alice@example.com", "alice123");
        tab(alice, R.id.menu_inbox);
        waitUntil(() -> rows(alice).size() == 2);
        View unseen = rows(alice).get(0);
        // Alice's row shows Carol's city after her name, and no "Me: " prefix, because Carol sent
        // the message.
        assertEquals(List.of("Carol White (london)", "Shall we play on Friday?", time), texts(unseen));
        View marker = ((ViewGroup) unseen.findViewById(R.id.roundedView)).getChildAt(0);
        // The unseen marker is the first child of roundedView, painted in colorAccent.
        assertEquals(alice.getColor(R.color.colorAccent), ((ColorDrawable) marker.getBackground()).getColor());
    }

    @Test
    public void changeProfilePictureFromAvatarsOrAnUpload() throws Exception {
        MainActivity main = start("alice@example.com", "alice123");
        tab(main, R.id.menu_profile);
        viewWithText(screen(main), "Change picture").performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView grid = sheet.findViewById(R.id.recyclerView);
        // Alice is female: the male avatars (first nine) show nothing, the female ones show.
        assertNull(avatar(grid, 0).getDrawable());
        ImageView morgan = avatar(grid, 9);
        assertEquals(R.drawable.alexmorgan, shadowOf(morgan.getDrawable()).getCreatedFromResId());
        morgan.performClick();
        sheet.findViewById(R.id.btnSave).performClick();
        idle();
        // Choosing a bundled avatar stores just its name in pho.
        assertEquals("alexmorgan", FirebaseDatabase.read(ALICE + "/userBasics/pho"));
        // The profile picture refreshes asynchronously, so the test polls until it shows the new
        // resource.
        waitUntil(() -> {
            ImageView picture = main.findViewById(R.id.picture);
            return picture.getDrawable() != null && shadowOf(picture.getDrawable()).getCreatedFromResId() == R.drawable.alexmorgan;
        });

        // Upload a picture of her own: the picker's result goes through the profile to Storage.
        viewWithText(screen(main), "Change picture").performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btnPickImage).performClick();
        // The pick button starts a GET_CONTENT activity for a result, which the test answers
        // itself below.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 PNG is enough content for the upload path.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // On API 30+ the profile takes the result only with all-files access, which needs a storage volume here.
        ShadowEnvironment.addExternalDir("sdcard");
        // Delivers the picker's answer to the activity with the file's URI as data, as a real
        // picker would.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        RecyclerView secondGrid = second.findViewById(R.id.recyclerView);
        // Once the upload is in, the grid holds 19 items. Position 0, which showed nothing for
        // Alice before, now shows the uploaded image.
        assertEquals(19, secondGrid.getAdapter().getItemCount());
        assertNotNull(avatar(secondGrid, 0).getDrawable());
        avatar(secondGrid, 0).performClick();
        second.findViewById(R.id.btnSave).performClick();
        idle();
        String pho = (String) FirebaseDatabase.read(ALICE + "/userBasics/pho");
        // After upload, pho holds a file: URI whose name ends with the user's ID.
        assertTrue(pho, pho.startsWith("file:") && pho.endsWith("STORAGE_user1alice.jpg"));
        // The stored file must hold the same bytes as the picked photo.
        assertTrue(java.util.Arrays.equals(java.nio.file.Files.readAllBytes(photo.toPath()),
                java.nio.file.Files.readAllBytes(new File(Uri.parse(pho).getPath()).toPath())));
    }

    @Test
    public void settingsShowLinksShareCityAndSportCreditAndLogOut() {
        MainActivity main = start("alice@example.com", "alice123");
        tab(main, R.id.menu_settings);
        assertEquals(List.of("Games", "FAQ", "Share the app", "About the app", "Hosting rules", "My account",
                "Change city (London)", "Change sport (Soccer)", "Credit: £15.00", "Log out"), listTexts(main));

        tapRow(main, "FAQ");
        // Link rows open their address with ACTION_VIEW.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.example.com/faq", link.getDataString());
        tapRow(main, "Share the app");
        // Sharing goes through a chooser, whose EXTRA_INTENT carries the actual ACTION_SEND
        // intent.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("http"));
        tapRow(main, "Change city (London)");
        Intent city = shadowOf(main).getNextStartedActivity();
        assertEquals(PickCityActivity.class.getName(), city.getComponent().getClassName());
        // The city row opens the city picker without START_WITH_CHOSEN_CITY. The sport row below
        // sets it to true, so the picker starts from the current city.
        assertFalse(city.hasExtra("START_WITH_CHOSEN_CITY"));
        tapRow(main, "Change sport (Soccer)");
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("START_WITH_CHOSEN_CITY", false));
    }

    @Test
    public void signedOutTabsAndSettingsForAnotherSport() {
        // Overrides setUp's football choice with basketball in the same city.
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "basketball", "Basketball");
        // A null email skips sign-in, so the app runs with no user.
        MainActivity main = start(null, null);
        tab(main, R.id.menu_inbox);
        assertTrue(texts(screen(main)).contains("You are not logged in."));
        tab(main, R.id.menu_profile);
        assertTrue(texts(screen(main)).contains("You are not logged in."));
        tab(main, R.id.menu_settings);
        // The hosting rules link is for london football only; no credit row without a user.
        assertEquals(List.of("Games", "FAQ", "Share the app", "About the app", "My account",
                "Change city (London)", "Change sport (Basketball)", "Log in"), listTexts(main));
    }

    // ---- helpers ----

    private static final String ALICE = "users/allUsers/usersDetailed/user1alice";

    /**
     * The title lives in a custom view inside the action bar, not in the bar's own title.
     */
    private static String actionBarTitle(MainActivity main) {
        return ((TextView) main.getSupportActionBar().getCustomView().findViewById(R.id.statusBarTitle)).getText().toString();
    }

    /**
     * Throws NumberFormatException if the view's text is not a plain integer.
     */
    private static int number(MainActivity main, int id) {
        return Integer.parseInt(((TextView) main.findViewById(id)).getText().toString());
    }

    /** Scrolls the shown list until a row shows text. */
    private static void scrollTo(MainActivity main, String text) {
        // The loop is bounded by the item count, so it stops at the end of the list even if the
        // text never appears. The idle after each setSelection lets the new rows be laid out
        // before the next check.
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount() && viewWithText(list, text) == null; i++) {
            list.setSelection(i);
            idle();
        }
    }

    /** The texts of all rows of the shown list, scrolling through it. */
    private static List<String> listTexts(MainActivity main) {
        // Reads the list under R.id.listView on the current screen.
        return listTexts((ListView) main.findViewById(R.id.listView));
    }

    /** Taps a list row that handles its own clicks. */
    private static void tapRow(MainActivity main, String text) {
        // The row must be laid out before it can be found and clicked.
        scrollTo(main, text);
        View row = viewWithText(screen(main), text);
        // The click goes to the ListView's direct child, since these rows handle their own clicks
        // rather than through the list's item listener.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        idle();
    }

    /** The image of an avatar in the sheet's grid, scrolled into view. */
    private static ImageView avatar(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for positions not bound, so the grid is
        // scrolled and idled first.
        grid.scrollToPosition(position);
        idle();
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iwImage);
    }

    /**
     * Idling after the write lets its listeners run before the next step. A null value removes the
     * path.
     */
    private static void set(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /**
     * Sign-in is completed before MainActivity opens, so the activity starts with that user. The
     * method then waits until the pick-up data has loaded, because the tabs read from that cache.
     */
    private static MainActivity start(String email, String password) {
        if (email != null) {
            FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password);
            idle();
        }
        MainActivity main = AppScreens.open(MainActivity.class);
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        return main;
    }

    /**
     * Selecting the item runs the same listener a tap would, and idling lets the new fragment
     * show.
     */
    private static void tab(MainActivity main, int itemId) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(itemId);
        idle();
    }

    /** The rows of the visible list under R.id.listView. */
    private static List<View> rows(MainActivity main) {
        // Returns an empty list while the list is missing or hidden, so waitUntil checks on row
        // count don't fail while another screen shows. Only attached child views are returned, not
        // every adapter item.
        ListView list = main.findViewById(R.id.listView);
        List<View> out = new java.util.ArrayList<>();
        if (list == null || !list.isShown()) {
            return out;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    @Test
    public void avatarGridShowsNothingInRecycledCellsForTheOtherGender() {
        MainActivity main = start("alice@example.com", "alice123");
        tab(main, R.id.menu_profile);
        viewWithText(screen(main), "Change picture").performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // Scrolling to 17 binds the later female cells, and the recycled view holders come back to
        // positions 0–8 when the test scrolls back.
        avatar(grid, 17);
        // Scrolled back, the cells that showed female avatars are bound again to male ones, which Alice doesn't get.
        for (int i = 0; i < 9; i++) {
            // A recycled cell must drop the female image it held before being bound to a male
            // avatar.
            assertNull("avatar " + i, avatar(grid, i).getDrawable());
        }
    }

    @Test
    public void photoViewGivenABundledAvatarKeepsItWhenTheEarlierDownloadForItEnds() {
        Context context = RuntimeEnvironment.getApplication();
        // The PNG bytes that the remote URI will serve.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The remote photo arrives only once released, so its download is still running when the view is bound again.
        CountDownLatch released = new CountDownLatch(1);
        Uri remote = Uri.parse("content://com.fenlator.JustPlay.tests/carol.png");
        // The supplier blocks until the latch is released, which keeps the download for this URI
        // running.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(remote, () -> {
            try {
                released.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return new ByteArrayInputStream(png.toByteArray());
        });
        ImageView recycled = new ImageView(context);
        ImageView other = new ImageView(context);
        // The same view is first asked for the remote photo and then, while that is still loading,
        // rebound to a bundled avatar.
        DownloadImageTask.setURLAsImageView(context, recycled, remote.toString());
        DownloadImageTask.setURLAsImageView(context, recycled, "alexmorgan");
        // A second view asks for the same URI, so a drawable appearing here shows the download has
        // finished.
        DownloadImageTask.setURLAsImageView(context, other, remote.toString());
        released.countDown();
        // Picasso hands over finished downloads after 200 ms of the looper's clock, so that clock runs while waiting.
        waitUntil(() -> {
            // Each poll advances the main looper's clock by 100 ms, so Picasso's 200 ms delivery
            // delay passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return other.getDrawable() != null;
        });
        // The late download must not replace the avatar the view was rebound to.
        assertEquals(R.drawable.alexmorgan, shadowOf(recycled.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weekChecksPairEachWeekWithTheYearItBelongsTo() throws Exception {
        // The default locale is process-wide, so it is saved here and restored in finally.
        Locale before = Locale.getDefault();
        // US weeks start on Sunday: Sunday 29 December 2024 to Saturday 4 January 2025 is week 1 of 2025.
        Locale.setDefault(Locale.US);
        try {
            Method sameWeek = DateHelper.class.getDeclaredMethod("datesAreInTheSameWeek", Date.class, Date.class);
            // datesAreInTheSameWeek is private and static, so it is reached by reflection and
            // invoked with a null target.
            sameWeek.setAccessible(true);
            // Both dates lie in the week from Sunday 29 December 2024 to Saturday 4 January 2025.
            assertEquals(true, sameWeek.invoke(null, day(2024, Calendar.DECEMBER, 31), day(2025, Calendar.JANUARY, 2)));
            // Monday 1 January 2024 is in week 1 of 2024, and 31 December 2024 is in week 1 of
            // 2025. The week numbers match but the week-years differ, so the result is false.
            assertEquals(false, sameWeek.invoke(null, day(2024, Calendar.DECEMBER, 31), day(2024, Calendar.JANUARY, 1)));
            // Tuesday 24 and Saturday 28 December 2024 both fall in the week starting Sunday the
            // 22nd.
            assertEquals(true, sameWeek.invoke(null, day(2024, Calendar.DECEMBER, 24), day(2024, Calendar.DECEMBER, 28)));
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Builds the date at 12:00 local time.
     */
    private static Date day(int year, int month, int dayOfMonth) {
        return new GregorianCalendar(year, month, dayOfMonth, 12, 0).getTime();
    }

    // ---- chats and inbox with undated messages, a closed chat ----

    @Test
    public void chatShowsMessagesInDateOrderWithAnUndatedOne() {
        // Alice's latest message is keyed before the seed's; Bob's after it has no time stamped yet.
        set(ALICE_BOB + "/mess/-ASeedChatMessage00", Map.of("unm", "Alice", "usi", "user1alice", "mes", "Running late",
                "tim", DateHelper.getDateAndTimeStringFrom(new Date())));
        set(ALICE_BOB + "/mess/-ASeedChatMessage005", Map.of("unm", "Bob", "usi", "user2bob", "mes", "On my way"));
        set(ALICE_BOB + "/mess/-ASeedChatMessage005/tim", null);
        // Key order would put "Running late" before the seeded messages and the untimed "On my
        // way" in between. The assertion below expects date order instead, with the untimed
        // message last.
        MainActivity main = start("bob@example.com", "bob12345");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 1);
        click(screen(main), "Alice Smith");

        List<String> messages = List.of("Hi Alice, are you playing this week?", "Yes, see you at Regent's Park.", "Running late", "On my way");
        List<String> shown = listTexts((ListView) main.findViewById(R.id.messageListView));
        // Filtering keeps only the four message texts, dropping times and other row texts, while
        // their order is kept.
        assertEquals(messages, shown.stream().filter(messages::contains).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void closedChatTakesNoMoreMessages() {
        MainActivity main = start("bob@example.com", "bob12345");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 1);
        click(screen(main), "Alice Smith");
        ListView closedChat = main.findViewById(R.id.messageListView);
        // The chat shows the two seeded messages.
        assertEquals(2, closedChat.getAdapter().getCount());
        click(screen(main), "Back");

        // Alice answers after Bob has left the chat: the chat he closed no longer listens.
        set(ALICE_BOB + "/mess/-BAliceLater", Map.of("unm", "Alice", "usi", "user1alice", "mes", "Bring a ball"));
        // The list's adapter is held from before Back, and it must not grow when Alice's later
        // message arrives.
        assertEquals(2, closedChat.getAdapter().getCount());
    }

    @Test
    public void inboxListsChatsNewestFirstWithAnUndatedOne() {
        // Carol's chats in key order: Alice's of five days ago, Bob's welcome with no time stamped, Dave's of now.
        set(ALICE_CAROL + "/mess/-CAliceOld", Map.of("unm", "Alice", "usi", "user1alice", "mes", "Good game last week",
                "otherUserID", "user3carol"));
        set(ALICE_CAROL + "/mess/-CAliceOld/tim",
                DateHelper.getDateAndTimeStringFrom(new Date(System.currentTimeMillis() - 5 * 86400000L)));
        set(BOB_CAROL + "/mess/-ASeedChatMessage03/tim", null);
        set("users/allUsers/usersDetailed/user4dave/userBasics", Map.of("nam", "Dave Brown", "pho", "", "latCity", "london"));
        set("features/chats/chatList/CHATuser3caroluser4dave/mess/-CDaveNew", Map.of("unm", "Dave", "usi", "user4dave",
                "mes", "Fancy a game tonight?", "otherUserID", "user3carol"));
        MainActivity main = start("carol@example.com", "carol123");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 3);

        // Dave's message of now comes first and Alice's five-day-old one second. Bob's chat, whose
        // message has no time, goes last even though its key order would place it elsewhere.
        assertEquals(List.of("Dave Brown", "Alice Smith", "Bob Jones"),
                rows(main).stream().map(row -> texts(row).get(0)).collect(java.util.stream.Collectors.toList()));
    }

    @Test
    public void inboxShowsItsChatsAfterTheScreenTurns() {
        MainActivity main = start("bob@example.com", "bob12345");
        tab(main, R.id.menu_inbox);
        waitUntil(() -> rows(main).size() == 1);

        // recreate returns a new activity instance, so rows are read from that instance.
        MainActivity turned = (MainActivity) AppScreens.recreate(main);
        waitUntil(() -> rows(turned).size() == 1);
        assertEquals("Alice Smith", texts(rows(turned).get(0)).get(0));
    }

    // ---- profile after a turn of the screen, after it is left, with a game at an unknown pitch ----

    @Test
    public void profileTabStaysTheUsersOwnAfterTheScreenTurns() {
        MainActivity main = start("carol@example.com", "carol123");
        tab(main, R.id.menu_profile);
        assertEquals("Carol White", actionBarTitle(main));

        MainActivity turned = (MainActivity) AppScreens.recreate(main);
        // The recreated activity loads its data again, so the test waits for loading to end before
        // reading.
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        assertEquals("Carol White", actionBarTitle(turned));
        assertTrue(texts(screen(turned)).contains("My games"));
    }

    @Test
    public void profileLeftForSettingsNoLongerRetitlesTheScreen() {
        MainActivity main = start("carol@example.com", "carol123");
        tab(main, R.id.menu_profile);
        tab(main, R.id.menu_settings);

        // Games and pitches are loaded again while Settings shows.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("gamesPitchesUpdated"));
        // Idling lets the broadcast reach its receivers. Settings must keep its own title even
        // though the profile screen was visible earlier.
        idle();
        assertEquals("Settings", actionBarTitle(main));
    }

    @Test
    public void profileGameRowOpensItsGameWhenAnEarlierGameHasNoPitch() {
        // Carol's game in four days is at a pitch the app does not know, so it has no row.
        set(GAMES + day(4) + "190000hydepark01londofootb00001/gameData/lid", "closedpitch");
        // The game four days ahead now points at a pitch ID that no pitch has.
        MainActivity main = start("carol@example.com", "carol123");
        tab(main, R.id.menu_profile);

        scrollTo(main, "Regent's Park");
        click(screen(main), "Regent's Park");
        assertTrue(main.getVisibleFragment() instanceof com.fenlator.JustPlay.PickUp.GameFragment);
        // The Regent's Park row must open its own game, three days ahead, and not a neighbour
        // shifted by the game that has no row.
        assertEquals(day(3) + "190000regentspk1londofootb00001", main.getVisibleFragment().getArguments().getString("gameID"));
    }

    // ---- settings links that lack a part, or are missing ----

    @Test
    public void settingsLeaveOutALinkThatLacksItsCities() {
        set("app/links/settings/partners", Map.of("section", 1, "name", Map.of("en", "Partners"),
                "links", Map.of("en", "https://www.example.com/partners")));
        // The partners link has no cities entry, so it is left out and the rows match the test
        // above without it.
        MainActivity main = start("alice@example.com", "alice123");
        tab(main, R.id.menu_settings);
        assertEquals(List.of("Games", "FAQ", "Share the app", "About the app", "Hosting rules", "My account",
                "Change city (London)", "Change sport (Soccer)", "Credit: £15.00", "Log out"), listTexts(main));
    }

    @Test
    public void settingsLinkWithoutAnAddressOpensNothing() {
        // The partners link is named in English but has its address only in French.
        set("app/links/settings/partners", Map.of("section", 1, "name", Map.of("en", "Partners"),
                "links", Map.of("fr", "https://www.example.com/partenaires"), "cities", Map.of("london", Map.of("football", true))));
        // The link is shown because it has a name and cities, but it has no English address.
        MainActivity main = start(null, null);
        tab(main, R.id.menu_settings);
        // Earlier started activities are cleared so that only what the tap starts is checked.
        shadowOf(main).clearNextStartedActivities();

        tapRow(main, "Partners");
        // Tapping the row starts no activity, and the row stays listed.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(listTexts(main).contains("Partners"));
    }

    @Test
    public void settingsWithoutAnyLinksShowTheOtherRows() {
        set("app/links/settings", null);
        MainActivity main = start(null, null);
        tab(main, R.id.menu_settings);
        // Removing every settings link drops the FAQ and hosting rules rows. "Log in" shows
        // because no one is signed in.
        assertEquals(List.of("Games", "Share the app", "About the app", "My account",
                "Change city (London)", "Change sport (Soccer)", "Log in"), listTexts(main));
    }

    /**
     * Carol's chat with Alice, again with the lower user ID first.
     */
    private static final String ALICE_CAROL = "features/chats/chatList/CHATuser1aliceuser3carol";
    /**
     * The prefix under which london football games are keyed by their IDs.
     */
    private static final String GAMES = "games/cities/london/football/pickUp/gamesDetailed/";

    /** Today plus n days as the keys of games start (yyyyMMdd). */
    private static String day(int n) {
        // Counts days in the default time zone, so day(0) is today's date there.
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.add(java.util.Calendar.DATE, n);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(calendar.getTime());
    }

    /** The texts of all rows of a list, scrolling through it. */
    private static List<String> listTexts(ListView list) {
        // For each item the list is scrolled to it and idled, and row i is the child at i minus
        // the first visible position. An empty list gives an empty result.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            idle();
            out.addAll(texts(list.getChildAt(i - list.getFirstVisiblePosition())));
        }
        return out;
    }
}
