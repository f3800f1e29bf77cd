package com.norvolio.brickbreaklite;

import android.app.Application;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;

/**
 * Start-up: loads the button and game sounds, restores the music switch the menu saved, and holds
 * the game-play session that a score submit ends.
 */
public class SuperBrickBoy3DApplication extends Application{
	
	public enum GamePlaySessionStatus {NORMAL}
	
	private static GamePlaySessionStatus gamePlaySessionStatus = GamePlaySessionStatus.NORMAL;
	private static int gamePlaySessionMode;
	
	@Override
	public void onCreate() {
		super.onCreate();
		SharedData.isMusicOn = SharedData.getData(this, "MUSIC_ON", true);
		PlayMusic.initSounds(this);
	}
	
	public static int getGamePlaySessionMode(){
		return gamePlaySessionMode;
	}
	
	public static void setGamePlaySessionMode(int mode){
		gamePlaySessionMode = mode;
	}
	
	public static void setGamePlaySessionStatus(GamePlaySessionStatus status){
		gamePlaySessionStatus = status;
	}
}
