/*
 * Holds global mutable game state as static fields and wraps a private SharedPreferences file
 * named "BrickBreak" with int and boolean save and read helpers.
 */
package com.norvolio.brickbreaklite.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedData {
	public static int width = 480;
	public static int height = 320;
	
	//判断声音是否开启
	public static boolean isMusicOn = true;
	
	//进入无尽模式的进程
	public static int INFINITY_MODE_PROCESS = 0;
	public static final int INFINITY_MODE_LEVEL = 26;
	
	/**
	 * These values are the keys of PlayMusic's soundMap, so playGameSound works only with them.
	 */
	public static final int SOUND_BLOCK_COLLISION = 1;
	public static final int SOUND_BUTTON_PRESSED = 2;
	public static final int SOUND_GET_SCORE = 3;
	public static final int SOUND_NEXT_LEVEL = 4;
	public static final int SOUND_USE_SKILL = 5;
	
	public static int CURRENT_LEVEL = 0;
	
	public static SharedPreferences getSharedPreferences(Context context){
        return context.getSharedPreferences("BrickBreak", Context.MODE_PRIVATE);
    }
	/**
	 * commit writes synchronously on the calling thread, and its boolean success result is
	 * discarded.
	 */
	public static void saveData(Context context, String key, int value){
        getSharedPreferences(context)
                .edit()
                .putInt(key, value)
                .commit();
    }
	public static void saveData(Context context, String key, boolean value){
        getSharedPreferences(context)
                .edit()
                .putBoolean(key, value)
                .commit();
    }
	
    /**
     * The default is returned only when the key is absent; a key saved through the other
     * overload's type throws ClassCastException when read here.
     */
    public static int getData(Context context, String key, int defaultValue){
        return getSharedPreferences(context)
                .getInt(key, defaultValue);
    }
    
	public static boolean getData(Context context, String key, boolean defaultValue){
        return getSharedPreferences(context)
                .getBoolean(key, defaultValue);
    }
    
  
}
