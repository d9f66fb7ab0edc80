/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWMessageChannel: makes the messages to send.
 */
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {

    public static YWMessage createTextMessage(String text) {
        return new YWMessage(0, new YWMessageBody(text));
    }

    public static YWMessage createCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(66, body);
    }

    public static YWMessage createTribeCustomMessage(YWCustomMessageBody body) {
        return new YWMessage(17, body);
    }

    public static YWMessage createAudioMessage(String path, int playTime, int size, String mimeType) {
        return new YWMessage(2, new YWAudioMessageBody(path, playTime));
    }

    /** Stand-in internal: a picture message; the content is the picture's path or URL. */
    public static YWMessage createImageMessage(String path) {
        return new YWMessage(1, new YWMessageBody(path));
    }

    /**
     * Stand-in internal: a message the server stand-in hands to a user (see YWStandInServer).
     * For custom sub types (66, 17) content is the custom content and summary its summary; for
     * 8 content is the address; for 2 the sound file; otherwise the text or picture URL.
     */
    public static YWMessage createServerMessage(int subType, String content, String summary) {
        switch (subType) {
            case 66:
            case 17:
                YWCustomMessageBody body = new YWCustomMessageBody();
                body.setContent(content);
                body.setSummary(summary);
                return new YWMessage(subType, body);
            case 8:
                return new YWMessage(8, new YWGeoMessageBody(content));
            case 2:
                return new YWMessage(2, new YWAudioMessageBody(content, 0));
            default:
                return new YWMessage(subType, new YWMessageBody(content));
        }
    }
}
