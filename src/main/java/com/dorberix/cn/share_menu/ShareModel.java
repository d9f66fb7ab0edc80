package com.dorberix.cn.share_menu;

/**
 * Share payload (title, text, url, imageUrl) of the share menu: the same model as the chat
 * module's share menu uses.
 */
public class ShareModel extends com.calretix.talk.share_menu.ShareModel {
}
