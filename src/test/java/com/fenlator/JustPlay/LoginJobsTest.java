/*
 * Drives the log-in screen end to end under Robolectric. Each test opens MainActivity, waits for
 * its pick-up data to finish loading, opens the Settings tab and presses its log-in row to reach
 * LoginActivity. It then fills LoginActivity's e-mail forms or answers the Facebook login screen
 * that LoginActivity starts. Assertions read back FirebaseAuth, FirebaseDatabase.read and the
 * AppDataSingleton caches. setUp resets that shared state and fixes the city, sport and Android
 * ID, so each test starts alike; tearDown closes every screen a test opened.
 */
package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.followStarted;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static com.fenlator.JustPlay.AppScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/** The log-in jobs: LoginActivity from Settings' log-in row, on the Auth and Database stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Prefix of each user's detail node; the uid and a child such as /userBasics or /signUp are
     * appended.
     */
    private static final String USERS = "users/allUsers/usersDetailed/";

    @Before
    public void setUp() {
        // Clears the auth and database state left by the previous test, since both are reached
        // through static accessors shared across tests.
        AppScreens.resetStandIns();
        // London and football become the chosen city and sport; the final-step test expects
        // exactly these two IDs in the user's signUp node.
        AppScreens.storeCity(RuntimeEnvironment.getApplication(), "london", "football", "Soccer");
        // Android ID recorded at sign-up; the tests expect the key phone42 under the user's
        // phoneIDs.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "phone42");
    }

    @After
    public void tearDown() {
        AppScreens.closeScreens();
    }

    @Test
    public void signUpWithEmailWritesTheUserAndShowsTheFinalStep() {
        // Each failed attempt shows an AlertDialog; dialogText reads and dismisses it before the
        // next attempt retypes the fields.
        Activity login = openEmailForm();
        signUp(login, "alice@example.com", "secret1");
        assertEquals("The email address is already in use by another account.", dialogText());
        signUp(login, "ann.lee@example.com", "abc");
        assertEquals("The password must be at least 6 characters long.", dialogText());

        // A new address with a password of at least six characters succeeds, and the form moves to
        // its final step.
        signUp(login, "ann.lee@example.com", "secret1");
        waitUntil(() -> texts(screen(login)).contains("One last step"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The uid index holds true for each registered user.
        assertEquals(true, FirebaseDatabase.read("users/allUsers/usersJustUid/" + uid));
        Map<?, ?> basics = (Map<?, ?>) FirebaseDatabase.read(USERS + uid + "/userBasics");
        // signUp types " ann " and "lee", so these expectations show the names trimmed and
        // capitalised and nam built as first plus last.
        assertEquals("Ann Lee", basics.get("nam"));
        assertEquals("ann.lee@example.com", basics.get("ema"));
        assertEquals("Ann", basics.get("fir"));
        assertEquals("Lee", basics.get("las"));
        assertEquals("1.2.1", basics.get("androidapp"));
        // deviceID stays noDeviceID even though the Android ID is set; that ID is recorded only as
        // a key of phoneIDs.
        assertEquals("noDeviceID", basics.get("deviceID"));
        // cre and lac hold the same value right after sign-up.
        assertEquals(basics.get("cre"), basics.get("lac"));
        assertNotNull(((Map<?, ?>) basics.get("phoneIDs")).get("phone42"));
    }

    @Test
    public void finalStepWritesPhoneAndMarketingCallsOnSignUpAndOpensMain() {
        Activity login = openEmailForm();
        signUp(login, "dan.roe@example.com", "secret1");
        waitUntil(() -> texts(screen(login)).contains("One last step"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Button confirm = login.findViewById(R.id.confirmButton);
        // Choosing Meetup brings up the telephone field; Confirm stays disabled until a number is
        // typed in it.
        click(screen(login), "Meetup");
        assertTrue(texts(screen(login)).contains("Your telephone number"));
        assertFalse(confirm.isEnabled());
        type(login, R.id.telephoneNumber, "07700900123");
        assertTrue(confirm.isEnabled());
        // Confirm writes tel and mark, writes signUp with the city and sport stored in setUp, then
        // starts MainActivity.
        click(screen(login), "Confirm");

        Map<?, ?> basics = (Map<?, ?>) FirebaseDatabase.read(USERS + uid + "/userBasics");
        assertEquals("07700900123", basics.get("tel"));
        assertEquals("Meetup", basics.get("mark"));
        Map<?, ?> signUp = (Map<?, ?>) FirebaseDatabase.read(USERS + uid + "/signUp");
        assertEquals("london", signUp.get("cityID"));
        assertEquals("football", signUp.get("sportID"));
        Activity main = followStarted(login);
        assertTrue(main instanceof MainActivity);
        // Main reloads its data once the user is signed in; after loading, its current-user cache
        // holds the new uid.
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        assertEquals(uid, AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser().getUid());
    }

    @Test
    public void signInWithEmailReturnsToMainWithThatUserLoaded() {
        Activity login = openEmailForm();
        // Switches the same form to sign-in mode; the submit button keeps the signUpButton id but
        // now signs in.
        login.findViewById(R.id.showSignInButton).performClick();
        type(login, R.id.email, "alice@example.com");
        type(login, R.id.password, "wrong-one");
        submit(login);
        assertEquals("The password is invalid.", dialogText());

        // The e-mail typed before stays in its field, so only the password is replaced.
        type(login, R.id.password, "alice123");
        submit(login);
        Activity main = followStarted(login);
        assertTrue(main instanceof MainActivity);
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        openSettings(main);
        // Once signed in, the last Settings rows show the user's credit and Log out instead of Log
        // in.
        assertTrue(texts(screen(main)).containsAll(List.of("Credit: £15.00", "Log out")));
    }

    @Test
    public void passwordResetSendsForAKnownEmailOnly() {
        Activity login = openEmailForm();
        login.findViewById(R.id.showSignInButton).performClick();
        click(screen(login), "Forgotten password?");
        // A padded two-letter entry gets the prompt for an address.
        sendResetEmail(login, " ab ");
        assertTrue(texts(screen(login)).contains("Please enter your email address."));
        // An address with no account gets the sending error, while a registered one gets the
        // confirmation.
        sendResetEmail(login, "nobody@example.com");
        assertTrue(texts(screen(login)).contains("There was a problem sending the email."));
        sendResetEmail(login, "bob@example.com");
        assertTrue(texts(screen(login)).contains("A password reset email has been sent."));
        // After a successful send the password field is shown again.
        assertTrue(login.findViewById(R.id.password).isShown());
    }

    @Test
    public void facebookTokenTakesAKnownUserToMainAndWritesANewOne() throws Exception {
        Activity login = openLogin();
        // A first tap whose Facebook screen is cancelled leaves LoginActivity on its choice
        // screen, with the e-mail option still offered.
        login.findViewById(R.id.login_button).performClick();
        AppScreens.idle();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(texts(screen(login)).contains("Continue with email"));
        // A Facebook user ID that already has an account goes straight to MainActivity with that
        // user loaded.
        facebookLogin(login, "fb-token-carol", "10003");
        Activity main = followStarted(login);
        assertTrue(main instanceof MainActivity);
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        assertEquals("Carol White", AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser().getName());

        openSettings(main);
        // After logging out, Main stays on Settings, so loginFrom can press Log in there again.
        press(main, "Log out");
        Activity again = loginFrom(main);
        // A Facebook ID with no account reaches the final step, and a new user node holds the
        // Facebook name and a picture link built from that ID.
        facebookLogin(again, "fb-token-eve", "10004");
        waitUntil(() -> texts(screen(again)).contains("One last step"));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(true, FirebaseDatabase.read("users/allUsers/usersJustUid/" + uid));
        Map<?, ?> basics = (Map<?, ?>) FirebaseDatabase.read(USERS + uid + "/userBasics");
        assertEquals("Eve Adams", basics.get("nam"));
        assertEquals("https://graph.facebook.com/10004/picture", basics.get("fpho"));
        assertNotNull(((Map<?, ?>) basics.get("phoneIDs")).get("phone42"));
    }

    @Test
    public void logOutFromSettingsSignsOutEverywhereThenTheGameOffersLogIn() {
        // Signs in on both Firebase and Facebook before Main opens, so Log out has both sessions
        // to end.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("alice@example.com", "alice123");
        AppScreens.idle();
        AccessToken.setCurrentAccessToken(facebookToken("fb-token-alice", "fb1002"));
        MainActivity main = AppScreens.open(MainActivity.class);
        // Waits for the chats to load so that their clearing on log-out can be checked.
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getChats().isEmpty());
        openSettings(main);
        press(main, "Log out");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser());
        assertTrue(AppDataSingleton.getAppData().getPickUpDataCache().getChats().isEmpty());
        assertTrue(texts(screen(main)).contains("Log in"));

        // Signed out, the pick-up tab still lists games, and joining one offers a log-in that
        // opens LoginActivity.
        main.findViewById(R.id.menu_pickUp).performClick();
        AppScreens.idle();
        click(screen(main), "7-a-side with Bob");
        press(main, "Log in to join");
        assertTrue(followStarted(main) instanceof LoginActivity);
    }

    /** Settings' log-in row (MainActivity tab 4, after the app data has loaded) opens LoginActivity; then its e-mail form. */
    private Activity openEmailForm() {
        Activity login = openLogin();
        // LoginActivity opens on a choice between Facebook and e-mail; this picks e-mail.
        click(screen(login), "Continue with email");
        return login;
    }

    /**
     * Waits for loading to end before opening Settings, because the log-in row sits in that tab's
     * list.
     */
    private Activity openLogin() {
        MainActivity main = AppScreens.open(MainActivity.class);
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        openSettings(main);
        return loginFrom(main);
    }

    /**
     * Used on first open and again after log-out, when Main is already on Settings.
     */
    private static Activity loginFrom(Activity main) {
        press(main, "Log in");
        Activity login = followStarted(main);
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    /** Settings' tab, its list scrolled to the last rows (credit, log in/out). */
    private static void openSettings(Activity main) {
        main.findViewById(R.id.menu_settings).performClick();
        AppScreens.idle();
        ListView list = main.findViewById(R.id.listView);
        // ListView creates views only for rows on screen, so selecting the last index makes the
        // credit and log-in rows exist for screen() to find.
        list.setSelection(list.getCount() - 1);
        AppScreens.idle();
    }

    /** Presses the shown button with that text (a button inside a list row, which click() would take for the row). */
    private static void press(Activity activity, String text) {
        AppScreens.viewWithText(screen(activity), text).performClick();
        AppScreens.idle();
    }

    /**
     * The names are always " ann " and "lee"; only e-mail and password vary, and each call
     * overwrites what the previous attempt typed.
     */
    private void signUp(Activity login, String email, String password) {
        type(login, R.id.firstName, " ann ");
        type(login, R.id.lastName, "lee");
        type(login, R.id.email, email);
        type(login, R.id.newPassword, password);
        submit(login);
    }

    /** Presses Sign up / Sign in, which the form enables only once the fields of its mode are filled. */
    private static void submit(Activity login) {
        // Fails the test here when a required field was left empty, instead of clicking a disabled
        // button.
        assertTrue(login.findViewById(R.id.signUpButton).isEnabled());
        login.findViewById(R.id.signUpButton).performClick();
        AppScreens.idle();
    }

    /**
     * Asks for a reset email once the last message (a Snackbar of 3 s) has gone, as a user who read it would, and lets
     * the clock run until the answer shows. A Snackbar asked for while another shows waits for that one's slide-out,
     * held by SnackbarManager only weakly: a GC in between loses it, and no answer ever shows.
     */
    private static void sendResetEmail(Activity login, String email) {
        AppScreens.idleUntil("the last message gone", () -> login.findViewById(R.id.snackbar_text) == null);
        type(login, R.id.email, email);
        click(screen(login), "Send password reset email");
        AppScreens.idleUntil("an answer to " + email, () -> login.findViewById(R.id.snackbar_text) != null
                && login.findViewById(R.id.snackbar_text).isShown());
    }

    /**
     * setText fires any text watchers on the field, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps the Facebook LoginButton and answers the Facebook login screen it starts (Facebook's server can't be reached
     * here) as the SDK's own screen does: a token result for the request it was given, back through onActivityResult.
     */
    private static void facebookLogin(Activity login, String token, String facebookUserId) throws Exception {
        login.findViewById(R.id.login_button).performClick();
        AppScreens.idle();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        // The SDK's login request travels in a bundle extra; the result must be built for that
        // same request object.
        Parcelable request = started.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // LoginClient.Result's factory is not public, so reflection looks it up with the request's
        // runtime class and makes it callable.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        Parcelable result = (Parcelable) tokenResult.invoke(null, request, facebookToken(token, facebookUserId));
        // RESULT_OK with the result under the SDK's result key lets LoginActivity's
        // onActivityResult hand it to the Facebook callback.
        shadowOf(login).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        AppScreens.idle();
    }

    /**
     * A token for the configured app ID with public_profile and e-mail permissions; the arguments
     * passed as null are left unset.
     */
    private static AccessToken facebookToken(String token, String facebookUserId) {
        return new AccessToken(token, FacebookSdk.getApplicationId(), facebookUserId, List.of("public_profile", "email"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
    }

    /**
     * Returns the first text in the latest alert dialog's view tree, which the tests compare with
     * the message, and dismisses the dialog so it no longer covers the form.
     */
    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        return shown.get(0);
    }

    @Test
    public void facebookLoginWithTheSavedUidReadRefusedTakesAKnownUserToMain() throws Exception {
        Activity login = openLogin();
        // With reads of the uid index refused, the known Facebook user must still reach Main, and
        // that user's stored e-mail must stay as it was.
        FirebaseDatabase.deny("users/allUsers/usersJustUid");
        facebookLogin(login, "fb-token-carol", "10003");
        Activity main = followStarted(login);
        assertTrue(main instanceof MainActivity);
        waitUntil(() -> !AppDataSingleton.getAppData().getPickUpDataCache().getDataLoading());
        assertEquals("Carol White", AppDataSingleton.getAppData().getCurrentUserDataCache().getCurrentUser().getName());
        assertEquals("carol@example.com", ((Map<?, ?>) FirebaseDatabase.read(USERS + "user3carol/userBasics")).get("ema"));
    }
}
