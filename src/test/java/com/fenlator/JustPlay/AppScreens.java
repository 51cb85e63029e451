package com.fenlator.JustPlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the job tests share: fresh stand-ins, a stored city and sport, running the main looper, reading and clicking views. */
public final class AppScreens {

    /** The activities the test started, oldest first, for closeScreens(). */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private AppScreens() {
    }

    /** The database back to its seed, nobody signed in. */
    public static void resetStandIns() {
        FirebaseDatabase.load(null);
        FirebaseAuth.getInstance().signOut();
    }

    /** Stores a city and sport the way PickCityActivity leaves them. */
    public static void storeCity(Context context, String city, String sport, String sportDisplayName) {
        SavedPreferences.saveString(context, "currentCityName", city);
        SavedPreferences.saveString(context, "displayName", city.substring(0, 1).toUpperCase() + city.substring(1));
        SavedPreferences.saveString(context, "currencySymbol", "£");
        SavedPreferences.saveString(context, "currency", "gbp");
        SavedPreferences.saveString(context, "currentSportName", sport);
        SavedPreferences.saveString(context, "sportDisplayName", sportDisplayName);
    }

    /** Runs the main looper until the condition holds, letting background threads (HTTP) answer. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the clock of the main looper run, 100 ms at a time, until the condition holds: for what shows or goes after a
     * time on the screen (a Snackbar's duration and slide), not after other threads. Fails after 10 s of that clock.
     */
    public static void idleUntil(String what, BooleanSupplier condition) {
        for (int waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited >= 10000) {
                throw new AssertionError("not within 10 s: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return open(type, null);
    }

    /** Starts the activity as Android would (created, started, resumed, visible); closeScreens() closes it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Closes the activities the test started, newest first, as finishing them would. Every job test calls it after: a
     * screen left open keeps running on the main looper that all tests share (the game screen's photo slider turns on a
     * timer thread and lays the screen out again, even while Robolectric sets up the next test).
     */
    public static void closeScreens() {
        while (!opened.isEmpty()) {
            opened.remove(opened.size() - 1).close();
        }
        idle();
    }

    /** The texts of the shown text views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly text. */
    public static TextView viewWithText(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup && root.isShown()) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text: a row of a list (its item click), or the clickable view holding it. */
    public static void click(View root, String text) {
        View view = viewWithText(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        idle();
    }

    /** What a tapped dynamic link hands the app: the link data that FirebaseDynamicLinks.getDynamicLink reads first. */
    public static Intent linkIntent(String deepLink) {
        Intent intent = new Intent();
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(deepLink, deepLink, 0, 0L, new Bundle(), null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        return intent;
    }

    public static View screen(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Starts the activity that activity asked to start, as Android would. */
    public static Activity followStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            Activity started = open(type, next);
            idle();
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the screen: the activity made anew from its saved state, as Android does on a configuration change. */
    public static Activity recreate(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return controller.get();
            }
        }
        throw new AssertionError("not opened here: " + activity);
    }
}
