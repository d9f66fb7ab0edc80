/*
 * Callbacks for voice playback; SoundUtil calls playOver when a voice finishes or is stopped.
 */
package com.dorberix.cn.talk.adapter;

public interface IPlayAudioListener {
    public void updateState(int index, boolean state);

    public void playPause();

    public void playOver();
}
