/*
 * Plays one looping background track through a shared static MediaPlayer and short effects through
 * a static SoundPool, both only while SharedData.isMusicOn is true. The player is created lazily
 * on play, kept across pause, and released and nulled on stop so the next play builds a new one;
 * effects need initSounds to have run first.
 */
package com.norvolio.brickbreaklite.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.norvolio.brickbreaklite.R;

import java.util.HashMap;
import java.util.Map;

public class PlayMusic {
	
	private static MediaPlayer mp;
	private static SoundPool sp;
	private static Map<Integer, Integer> soundMap;
	private static AudioManager am;
	
	/**
	 * Also resumes after pauseBgMusic, since the existing player instance is reused rather than
	 * recreated.
	 */
	public static void playBgMusic(Context context){
		if(SharedData.isMusicOn){
			if(mp == null){
				mp = MediaPlayer.create(context, R.raw.sound_bg);
			}
			mp.setLooping(true);
			mp.start();
		}
	}
	
	public static void stopBgMusic(){
		if(mp != null){
			if(mp.isPlaying()){
				mp.stop();
			}
			mp.release();
		}
		// Nulling forces the next playBgMusic to create a fresh player, as a released MediaPlayer
		// cannot be started again.
		mp = null;
	}
	
	public static void pauseBgMusic(){
		if(mp != null){
			if(mp.isPlaying()){
				mp.pause();
			}
		}
	}
	
	/**
	 * Must run before playGameSound, which reads sp, soundMap and am. The pool plays at most 5
	 * sounds at once.
	 */
	public static void initSounds(Context context){
		soundMap = new HashMap<Integer, Integer>();
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		soundMap.put(SharedData.SOUND_BLOCK_COLLISION, sp.load(context, R.raw.sound_block_collision, 1));
		soundMap.put(SharedData.SOUND_BUTTON_PRESSED, sp.load(context, R.raw.sound_button_pressed, 1));
		soundMap.put(SharedData.SOUND_GET_SCORE, sp.load(context, R.raw.sound_get_score, 1));
		soundMap.put(SharedData.SOUND_NEXT_LEVEL, sp.load(context, R.raw.sound_next_level, 1));
		soundMap.put(SharedData.SOUND_USE_SKILL, sp.load(context, R.raw.sound_use_skill, 1));
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * An index other than the five SharedData sound constants makes soundMap.get return null,
	 * which fails when unboxed to int.
	 */
	public static void playGameSound(int sound_index){
		if(SharedData.isMusicOn){
			sp.play(soundMap.get(sound_index), am.getStreamVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC), 1, 0, 1);
		}
	}
	
}
