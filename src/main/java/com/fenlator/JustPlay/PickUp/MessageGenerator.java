/*
 * Reads and writes one saved string through SavedPreferences, using the text of the
 * wrongVersionMessage string resource as the key. Each call creates a fresh SavedPreferences and
 * passes it the stored context.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;

import com.fenlator.JustPlay.R;
import com.fenlator.JustPlay.SavedPreferences;

public class MessageGenerator {

    private Context context;
    private String key;

    public MessageGenerator(Context context) {
        this.context = context;
        this.key = context.getString(R.string.wrongVersionMessage);
    }

    public String getMessage() {
        SavedPreferences savedPreferences = new SavedPreferences();
        String message = savedPreferences.getStringFromKey(this.context, this.key);
        return message;
    }

    public void saveMessage(String message) {
        SavedPreferences savedPreferences = new SavedPreferences();
        savedPreferences.saveString(this.context, this.key, message);
    }
}
