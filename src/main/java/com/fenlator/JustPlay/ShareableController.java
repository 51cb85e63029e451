/*
 * Builds a plain-text ACTION_SEND intent and starts it through the system chooser from the given
 * context.
 */
package com.fenlator.JustPlay;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the system share sheet with a text.
 */
public class ShareableController {

    public static void share(String textToShare, Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);
        // A null chooser title leaves the system's default heading.
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareLeagueUrl(String textToShare, Context context) {
        // Shares the league text in the same way as any other text.
        share(textToShare, context);
    }
}
