/*
 * Shows a message passed in the launching intent's extras under the key given by the
 * wrongVersionString resource; without extras the text view is set to null and shows nothing.
 */
package com.fenlator.JustPlay;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WrongVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_version);
        Bundle bundle = getIntent().getExtras();
        String mIntscriptInformation = null;
        TextView wrongVersionTextView = findViewById(R.id.wrongVersionText);
        if(bundle != null) {
            mIntscriptInformation = bundle.getString(getResources().getString(R.string.wrongVersionString));
        }
        wrongVersionTextView.setText(mIntscriptInformation);
    }

    /**
     * The empty body swallows the back press, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
