/*
 * Keeps one lazily made parser for the chat screens; getInstance creates it on its first call and
 * returns that same instance afterwards.
 */
package com.calretix.talk.view;

/**
 * 汉字转拼音（聊天模块用），同 com.dorberix.cn.view.CharacterParser
 */
public class CharacterParser extends com.dorberix.cn.view.CharacterParser {

    private static CharacterParser characterParser;

    protected CharacterParser() {
    }

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }
}
