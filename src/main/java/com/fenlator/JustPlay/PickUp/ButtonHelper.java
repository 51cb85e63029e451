/*
 * Styles a pair of buttons so that one looks selected. Both buttons are made bold. The selected
 * one gets the highlight text colour and shows its layout, and the other gets the unhighlighted
 * colour and hides its layout. The boolean flag chooses which button is selected.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.fenlator.JustPlay.R;

public class ButtonHelper {

    public static void configureButtons(Context context, Button button1, Button button2, LinearLayout linearLayout1, LinearLayout linearLayout2, Boolean isShowingGoing) {
        // true selects the first button and its layout, and false selects the second.
        if (isShowingGoing) {
            setButtonPositive(context, button1, linearLayout1);
            setButtonNegative(context, button2, linearLayout2);
        } else {
            setButtonNegative(context, button1, linearLayout1);
            setButtonPositive(context, button2, linearLayout2);
        }
    }

    private static void setButtonPositive(Context context, Button button, LinearLayout linearLayout) {
        button.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.setVisibility(View.VISIBLE);
        button.setTextColor(ContextCompat.getColorStateList(context, R.color.text));
    }

    private static void setButtonNegative(Context context, Button button, LinearLayout linearLayout) {
        button.setTypeface(Typeface.DEFAULT_BOLD);
        // INVISIBLE rather than GONE keeps the layout's space, so switching the selection does not
        // move the surrounding views.
        linearLayout.setVisibility(View.INVISIBLE);
        button.setTextColor(ContextCompat.getColorStateList(context,R.color.un_highlighted_text));
    }
}
