/*
 * Callback that passes an Intent along with its request code.
 */
package com.fenlator.JustPlay.callback;

import android.content.Intent;

public interface OnIntentReceived {
    void onIntent(Intent intent, int requestCode);
}
