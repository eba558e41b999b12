package de.quavarel.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays short sounds from res/raw, only while sound is enabled in the settings.
 */
public class SoundPoolPlayer {

	private Context mContext;
	/**
	 * At most 4 sounds play at once, on the music stream.
	 */
	private SoundPool mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

	public SoundPoolPlayer(Context c) {
		mContext = c;
	}

	/**
	 * @return the id of the sound, to be handed to playFile
	 */
	public int loadFile(int rawId) {
		// Loading runs asynchronously; a play call before it finishes may play nothing.
		return mSoundPool.load(mContext, rawId, 1);
	}

	public void playFile(int soundId) {
		// The setting is read on every call, so switching sound off takes effect at the next play.
		if (Prefs.isSoundEnabled(mContext)) {
			// Full volume on both channels, priority 1, no loop, normal rate.
			mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
		}
	}
}
