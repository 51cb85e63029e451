/*
 * Callback for the settings links read from the database, or null when the read fails.
 */
package com.fenlator.JustPlay.Profile;

import java.util.ArrayList;

public interface CompletionHandlerSettingLinkInfo {

    void handle(ArrayList<SettingLinkInfo> settingLinks);
}
