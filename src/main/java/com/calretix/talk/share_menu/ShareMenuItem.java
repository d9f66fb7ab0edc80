/*
 * An immutable entry for the share panel: a display name, a drawable resource id that ShareAdapter
 * shows as the icon, and an int type whose values are not defined here.
 */
package com.calretix.talk.share_menu;

/**
 * 分享面板的一项：名称、图标和分享类型
 */
public class ShareMenuItem {

    private final String name;
    private final int icon;
    private final int type;

    public ShareMenuItem(String name, int icon, int type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }
}
