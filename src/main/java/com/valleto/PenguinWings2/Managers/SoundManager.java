package com.valleto.PenguinWings2.Managers;

import android.media.MediaPlayer;

import com.valleto.PenguinWings2.R;

import java.util.Random;

import org.cocos2d.nodes.CCDirector;

/**
 * Background music (0 bgm1, 1 bgm2, 2 either of them, 3 the menus' track), one looping track at a
 * time, and sound effects (0 button, 1 eat, 2 congratulations, 3 rocket, 4 yehaw).
 */
public class SoundManager {
	static SoundManager _sharedSoundManager;

	static final int[] musicIds = {R.raw.bgm1, R.raw.bgm2, -1, R.raw.allscreen};
	static final int[] effectIds = {R.raw.button, R.raw.eat, R.raw.congratulations, R.raw.rocket, R.raw.yehaw};

	MediaPlayer music;
	/** Track of music (0, 1 or 3), -1 when none. */
	int musicIndex = -1;
	/** Set while the app is in the background: music waits for resumeBackgroundMusic. */
	boolean paused;
	float musicVolume = 1.0f;
	float effectVolume = 1.0f;
	MediaPlayer[] effects = new MediaPlayer[effectIds.length];
	final Random random = new Random();

	public static SoundManager sharedSoundManager() {
		if (_sharedSoundManager == null)
			_sharedSoundManager = new SoundManager();
		return _sharedSoundManager;
	}

	/** Loops the track; the track already playing goes on without a restart. */
	public void playBackgroundMusic(int index) {
		if (index == 2)
			index = (musicIndex == 0 || musicIndex == 1) ? musicIndex : random.nextInt(2);
		if (music != null && musicIndex == index)
			return;
		stopBackgroundMusic();
		music = MediaPlayer.create(CCDirector.theApp, musicIds[index]);
		if (music == null)
			return;
		musicIndex = index;
		music.setLooping(true);
		music.setVolume(musicVolume, musicVolume);
		if (!paused)
			music.start();
	}

	public void stopBackgroundMusic() {
		if (music != null) {
			music.stop();
			music.release();
		}
		music = null;
		musicIndex = -1;
	}

	public void pauseBackgroundMusic() {
		paused = true;
		if (music != null && music.isPlaying())
			music.pause();
	}

	public void resumeBackgroundMusic() {
		paused = false;
		if (music != null && !music.isPlaying())
			music.start();
	}

	public void playEffect(int index, boolean loop) {
		MediaPlayer effect = effects[index];
		if (effect == null) {
			effect = effects[index] = MediaPlayer.create(CCDirector.theApp, effectIds[index]);
			if (effect == null)
				return;
			effect.setVolume(effectVolume, effectVolume);
		}
		effect.setLooping(loop);
		if (effect.isPlaying())
			effect.seekTo(0);
		else
			effect.start();
	}

	public void setBackgroundVolume(float volume) {
		musicVolume = volume;
		if (music != null)
			music.setVolume(volume, volume);
	}

	public void setEffectVolume(float volume) {
		effectVolume = volume;
		for (MediaPlayer effect : effects)
			if (effect != null)
				effect.setVolume(volume, volume);
	}

	/** Releases every player; the next sharedSoundManager() starts afresh. */
	public void releaseData() {
		stopBackgroundMusic();
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null)
				effects[i].release();
			effects[i] = null;
		}
		if (_sharedSoundManager == this)
			_sharedSoundManager = null;
	}
}
