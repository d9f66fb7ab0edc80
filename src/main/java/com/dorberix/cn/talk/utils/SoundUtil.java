/*
 * Keeps one shared MediaPlayer for voice messages, with the path, icon and listener of the voice
 * now playing. Each play request first stops whatever plays, then starts the new file unless it
 * has the same path, which makes a second tap a stop. stopRecoder is the single place that
 * releases the player, resets the icon to its first frame and clears the state before calling
 * playOver, and it runs on completion, on error and on every new request.
 */
package com.dorberix.cn.talk.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.dorberix.cn.talk.adapter.IPlayAudioListener;

/**
 * Plays one voice message at a time; the voice icon (an AnimationDrawable) runs while it plays.
 * Tapping the voice that is playing stops it.
 */
public class SoundUtil {

	private static SoundUtil instance;

	private MediaPlayer mediaPlayer;
	private String playingPath;
	private ImageView playingIcon;
	private IPlayAudioListener playingListener;

	private SoundUtil() {
	}

	public static SoundUtil getInstance() {
		if (instance == null) {
			instance = new SoundUtil();
		}
		return instance;
	}

	/**
	 * 播放语音; 再点正在播放的语音时停止
	 */
	public void playRecorder(Context context, String path, ImageView voiceIcon) {
		playRecorder1(context, path, voiceIcon, null);
	}

	/**
	 * 播放语音, 播完或停止时回调 listener.playOver()
	 */
	public void playRecorder1(Context context, String path, ImageView voiceIcon, IPlayAudioListener listener) {
		// Decided before stopRecoder clears playingPath; checked afterwards it would always be
		// false.
		boolean samePlaying = mediaPlayer != null && path != null && path.equals(playingPath);
		stopRecoder();
		// Same path: the stop above was the whole action.
		if (samePlaying || path == null) {
			return;
		}
		// State is stored before prepare so that stopRecoder after a failure still resets this
		// icon and calls this listener.
		playingPath = path;
		playingIcon = voiceIcon;
		playingListener = listener;
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(path);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopRecoder();
				}
			});
			// prepare() is synchronous and reads the file on the calling thread.
			mediaPlayer.prepare();
			mediaPlayer.start();
			setIconRunning(voiceIcon, true);
		} catch (Exception e) {
			e.printStackTrace();
			stopRecoder();
		}
	}

	/**
	 * 停止播放
	 */
	public void stopRecoder() {
		if (mediaPlayer != null) {
			try {
				// stop() can throw in some player states; caught so release() still runs.
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		setIconRunning(playingIcon, false);
		// Listener copied and fields cleared before calling it, so a playOver that starts another
		// voice is not undone by this reset.
		IPlayAudioListener listener = playingListener;
		playingIcon = null;
		playingPath = null;
		playingListener = null;
		if (listener != null) {
			listener.playOver();
		}
	}

	private void setIconRunning(ImageView icon, boolean running) {
		if (icon == null) {
			return;
		}
		Drawable drawable = icon.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			AnimationDrawable anim = (AnimationDrawable) drawable;
			if (running) {
				anim.start();
			} else {
				anim.stop();
				// Back to the first frame so the idle icon looks the same after every play.
				anim.selectDrawable(0);
			}
		}
	}
}
