/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWIMPersonalSettings: the logged-in user's group message settings.
 */
package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWStandInServer;
import com.alibaba.mobileim.gingko.model.settings.YWTribeSettingsModel;

import java.util.Collections;
import java.util.Map;

public class YWIMPersonalSettings {

    private static final YWIMPersonalSettings INSTANCE = new YWIMPersonalSettings();

    public static YWIMPersonalSettings getInstance() {
        return INSTANCE;
    }

    /** Group id to setting, for the groups whose setting the user changed. */
    public Map<Long, YWTribeSettingsModel> getTribeSettingCache() {
        YWIMKit kit = YWAPI.getCurrentKit();
        if (kit == null) {
            return Collections.emptyMap();
        }
        return YWStandInServer.mailbox(kit.getUserId()).tribeSettings();
    }
}
