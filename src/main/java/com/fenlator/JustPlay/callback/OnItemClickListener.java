/*
 * Callback that reports the image item a user picked.
 */
package com.fenlator.JustPlay.callback;

import com.fenlator.JustPlay.models.ResourceImageModel;

public interface OnItemClickListener {
    void onItemClick(ResourceImageModel item);
}
