package com.fenlator.JustPlay;

import static com.fenlator.JustPlay.AppScreens.click;
import static com.fenlator.JustPlay.AppScreens.followStarted;
import static com.fenlator.JustPlay.AppScreens.screen;
import static com.fenlator.JustPlay.AppScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.SearchView;

import com.fenlator.JustPlay.Cities.PickCityActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The jobs of the app's start (issue 6), from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        AppScreens.resetStandIns();
    }

    @Test
    public void firstRunPicksCityAndSportThenShowsThatCitysGames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppScreens.idle();
        Activity picker = followStarted(main);
        assertTrue(picker instanceof PickCityActivity);
        assertTrue(picker.getIntent().getBooleanExtra("FIRST_TIME_CITY", false));
        assertTrue(texts(screen(picker)).containsAll(List.of("London", "Paris")));

        SearchView search = picker.findViewById(R.id.search_bar);
        search.setQuery("fra", false);
        AppScreens.idle();
        assertTrue(texts(screen(picker)).contains("Paris"));
        assertFalse(texts(screen(picker)).contains("London"));
        search.setQuery("nowhere", false);
        AppScreens.idle();
        assertEquals(0, ((ListView) picker.findViewById(R.id.listView)).getAdapter().getCount());
        search.setQuery("", false);
        AppScreens.idle();

        click(screen(picker), "London");
        assertTrue(texts(screen(picker)).containsAll(List.of("Soccer", "Basketball")));
        click(screen(picker), "Soccer");

        Activity games = followStarted(picker);
        assertTrue(games instanceof MainActivity);
        AppScreens.waitUntil(() -> texts(screen(games)).contains("7-a-side with Bob"));
        assertEquals("london", AppDataSingleton.getAppData().getCity().getName());
    }
}
