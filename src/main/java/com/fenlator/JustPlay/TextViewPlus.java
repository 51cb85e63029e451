/*
 * TextView that applies a font file from the app's assets, named by the customFont layout
 * attribute. The constructors that take attributes read it through setCustomFont, which can also
 * be called directly with an asset path. A failed load is logged and the view keeps its current
 * typeface.
 */
package com.fenlator.JustPlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewPlus extends TextView {
    private static final String TAG = "TextView";

    /**
     * Views created in code get no custom font unless setCustomFont is called afterwards.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // The customFont attribute is null when the layout does not set it.
        String customFont = typedArray.getString(R.styleable.TextViewPlus_customFont);
        setCustomFont(context, customFont);
        typedArray.recycle();
    }

    /**
     * Returns true once the typeface is applied; any exception while loading is caught and gives
     * false.
     */
    public boolean setCustomFont(Context context, String asset) {
        Typeface tf;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            Log.e(TAG, "Unable to load typeface: "+e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }

}
