/*
 * Binds one LocationInfoSection's title and text into a given layout. When the section is
 * expandable, a button toggles the text between a fixed collapsed height and an expanded height.
 * The constructor does all the wiring at once, and every state change goes through
 * updateTextLabelHeight, which resizes the text and relabels the button.
 */
package com.fenlator.JustPlay.PickUp;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.R;

class LocationViewController {

    /**
     * Collapsed text height in pixels, since LayoutParams sizes are given in pixels.
     */
    public final static int TEXT_VIEW_NON_EXPANDED_HEIGHT = 80;

    private ConstraintLayout locationInfoView;
    private TextView titleLabel;
    private TextView textLabel;
    private Button expandButton;
    private LocationInfoSection locationInfoSection;
    private boolean expanded = false;
    private boolean expandable;
    private Context context;

    LocationViewController(ConstraintLayout locationInfoView, LocationInfoSection locationInfoSection, boolean expandable, Context context) {
        this.locationInfoView = locationInfoView;
        this.locationInfoSection = locationInfoSection;
        this.expandable = expandable;
        this.context = context;
        this.setUpView();
    }

    private void setUpView() {
        titleLabel = (TextView) locationInfoView.findViewById(R.id.title);
        textLabel = (TextView) locationInfoView.findViewById(com.fenlator.JustPlay.R.id.text);
        expandButton = (Button) locationInfoView.findViewById(com.fenlator.JustPlay.R.id.expandButton);

        titleLabel.setText(locationInfoSection.getTitle());
        textLabel.setText(locationInfoSection.getText());

        // A non-expandable section is shown fully expanded with its button hidden; the button's
        // text and size are still set below.
        if (!expandable) {
            expanded = true;
            expandButton.setVisibility(View.GONE);
        } else {
            expandButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expanded = !expanded;
                    updateTextLabelHeight();
                }
            });
        }

        updateTextLabelHeight();
    }

    private void updateTextLabelHeight() {
        int height = TEXT_VIEW_NON_EXPANDED_HEIGHT;
        // The width is copied from the button's layout params, and the new params replace whatever
        // the text label had before. When expanded, the height is the button's maximum height
        // rather than the collapsed constant.
        int width = expandButton.getLayoutParams().width;
        if (expanded) {
            height = expandButton.getMaxHeight();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        textLabel.setLayoutParams(lp);

        String buttonTitle = context.getString(com.fenlator.JustPlay.R.string.ShowMore);
        if (expanded) {
            buttonTitle = context.getString(com.fenlator.JustPlay.R.string.ShowLess);
        }
        expandButton.setText(buttonTitle);
    }
}
