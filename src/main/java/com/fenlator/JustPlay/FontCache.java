/*
 * Loads typefaces from the app's assets by path and keeps each one in a static table, so later
 * lookups for the same name reuse it. A failed load returns null and is not cached, so the next
 * call tries again.
 */
package com.fenlator.JustPlay;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class FontCache {

    private static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface get(String name, Context context) {
        Typeface tf = fontCache.get(name);
        if(tf == null) {
            try {
                tf = Typeface.createFromAsset(context.getAssets(), name);
            }
            catch (Exception e) {
                return null;
            }
            fontCache.put(name, tf);
        }
        return tf;
    }
}
