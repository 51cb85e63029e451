package com.fenlator.JustPlay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fenlator.JustPlay.Cities.PickCityActivity;
import com.fenlator.JustPlay.stubs.competitionserver.CompetitionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the app as Android would (MyApplication, then the launcher MainActivity) with the
 * stand-ins of stubs/ seeded, follows the activities it opens, prints the texts on screen and saves
 * target/screenshot.png. -Dcity=london -Dsport=Soccer picks that city and sport on the first-run picker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        CompetitionServer server = new CompetitionServer();
        server.start();
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppScreens.idle();
        String[] picks = {System.getProperty("city"), System.getProperty("sport")};
        for (Activity next = AppScreens.followStarted(shown); next != null; next = AppScreens.followStarted(shown)) {
            shown = next;
            if (shown instanceof PickCityActivity) {
                for (String pick : picks) {
                    if (pick != null) {
                        AppScreens.click(AppScreens.screen(shown), pick);
                    }
                }
                picks = new String[0];
            }
        }
        AppScreens.waitUntil(() -> true);
        View screen = AppScreens.screen(shown);
        System.out.println("== " + shown.getClass().getSimpleName() + " ==");
        for (String text : AppScreens.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        server.stop();
    }
}
