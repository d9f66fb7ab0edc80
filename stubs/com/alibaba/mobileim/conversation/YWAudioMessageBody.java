/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * YWAudioMessageBody: a voice message; its content is the sound file's path.
 */
package com.alibaba.mobileim.conversation;

public class YWAudioMessageBody extends YWMessageBody {

    private final int mPlayTime;

    YWAudioMessageBody(String path, int playTime) {
        super(path);
        mPlayTime = playTime;
    }

    /** Length in seconds. */
    public int getPlayTime() {
        return mPlayTime;
    }
}
