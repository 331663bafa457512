package com.lx.launcher.async;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.talnotor.screenlock.helper.LockScreenHelper;

/**
 * Process-wide holder of the two lock-screen sounds, loaded into one shared SoundPool.
 */
public class SoundEffectPlayer {
	private static SoundEffectPlayer instance = null;

	/**
	 * First lock screen sound id
	 */
	private int firstSoundId = 0;

	/**
	 * Second lock screen sound id
	 */
	private int secondSoundId = 0;

	/**
	 * The pool of sound
	 */
	private SoundPool soundPool = null;
	
	/**
	 * The device audio manager
	 */
	private AudioManager audioManager;
	
	private Context context = null;

	/**
	 * Private constructor to create singleton instance, it does not play the
	 * sound directly, instead you need to call playxxxSound method
	 * 
	 * @param context
	 *            the context used to load the sounds.
	 */
	private SoundEffectPlayer(Context context) {
		this.context = context;
		refreshSounds();
	}

	/**
	 * Get the singleton object of SoundEffectPlayer
	 * 
	 * @return singleton object of SoundEffectPlayer
	 */
	public static SoundEffectPlayer getInstance(Context context) {
		// Not synchronized. The context from the first call is kept for the singleton's whole
		// life, and later contexts are ignored.
		if (instance == null) {
			instance = new SoundEffectPlayer(context);
		}
		return instance;
	}

	/**
	 * Reloads both sounds from the current settings. Call it after the sound choice changes.
	 */
	public void refreshSounds() {
		loadFirstSound();
		loadSecondSound();
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Load first sound effect file to memory
	 */
	public void loadFirstSound() {
		LockScreenHelper screenHelper = new LockScreenHelper(context);
		String firstSound = screenHelper.getLockSound();
		if (firstSound != null) {
			// Only need to create sound pool for once
			if (soundPool == null) {
				// One stream on the ring stream, so a new play can cut off a sound that is still
				// playing.
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			}

			// Unloading the old id before loading keeps replaced sounds from piling up in the
			// pool.
			if (firstSoundId != 0)
				soundPool.unload(firstSoundId);

			// null or "none" means no sound (id 0). "sound_N" loads the bundled
			// BundleHelper.sounds[N], so "sound_3" gives index 3. Any other value is loaded as a
			// file path. A non-numeric suffix throws NumberFormatException.
			if (!firstSound.equals("none")) {
				if (firstSound.startsWith("sound_")) {
					String soundIndex = firstSound.substring(firstSound.lastIndexOf("_") + 1);
					int index = Integer.parseInt(soundIndex);
					firstSoundId = soundPool.load(context, BundleHelper.sounds[index], 0);
				} else {
					firstSoundId = soundPool.load(firstSound, 1);
				}
			} else {
				firstSoundId = 0;
			}
		} else {
			firstSoundId = 0;
		}
	}

	/**
	 * Load second sound effect file to memory
	 */
	public void loadSecondSound() {
		LockScreenHelper screenHelper = new LockScreenHelper(context);
		String secondSound = screenHelper.getUnlockSound();
		if (secondSound != null) {
			// Only need to create sound pool for once
			if (soundPool == null) {
				soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			}

			if (secondSoundId != 0)
				soundPool.unload(secondSoundId);

			if (!secondSound.equals("none")) {
				if (secondSound.startsWith("sound_")) {
					String soundIndex = secondSound.substring(secondSound.lastIndexOf("_") + 1);
					int index = Integer.parseInt(soundIndex);
					secondSoundId = soundPool.load(context, BundleHelper.sounds[index], 0);
				} else {
					secondSoundId = soundPool.load(secondSound, 1);
				}
			} else {
				secondSoundId = 0;
			}
		} else {
			secondSoundId = 0;
		}
	}

	/**
	 * Play first sound effect
	 */
	public void playFirstSound() {
		// Id 0 means nothing is loaded. Playback is skipped while music is active.
		if (firstSoundId != 0 && soundPool != null && !audioManager.isMusicActive()) {
			soundPool.play(firstSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
		}
	}

	/**
	 * Play second sound effect
	 */
	public void playSecondSound() {
		if (secondSoundId != 0 && soundPool != null && !audioManager.isMusicActive()) {
			soundPool.play(secondSoundId, 0.5f, 0.5f, 0, 0, 1.0f);
		}
	}

	/**
	 * Release sound pool
	 */
	public void release() {
		if (soundPool != null) {
			soundPool.release();
			// A later refreshSounds builds a fresh pool.
			soundPool = null;
		}
	}

}
