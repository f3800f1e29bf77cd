/*
 * Shows a screen offering three ways onward: one button opens AboutActivity, one starts the level
 * SharedData.INFINITY_MODE_LEVEL through ChooseBoyActivity, and one returns to MenuActivity. Each
 * button plays the button sound, starts its target and finishes this activity, while the hardware
 * back key goes to the menu with no sound.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;

public class LevelOverActivity extends Activity{

	/**
	 * Screen size copied from SharedData, used only for the background crop.
	 */
	private int width, height;
	private RelativeLayout level_over;
	private Button infinity_mode, more_game, level_over_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelover);
		findView();
		// findView must run first because initView uses the buttons and layout it finds.
		initView();
	}
	
	private void findView(){
		level_over = findViewById(R.id.level_over);
		more_game = findViewById(R.id.more_game);
		infinity_mode = findViewById(R.id.infinity_mode);
		level_over_back = findViewById(R.id.level_over_back);
	}
	
	private void initView(){
		width = SharedData.width;
		height = SharedData.height;
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_level_over);
		// Same centered crop as the level screen: x = (bitmap width - width)/2 and full height
		// from row 0; createBitmap throws if the image is smaller than the screen.
		level_over.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width)/2, 0, width, height)));
		
		more_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent i = new Intent(LevelOverActivity.this, AboutActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		infinity_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent i = new Intent(LevelOverActivity.this, ChooseBoyActivity.class);
				// Passes a fixed level constant rather than a chosen index, with comefrom 0 as in
				// LevelActivity.chooseLevel.
				i.putExtra("level", SharedData.INFINITY_MODE_LEVEL);
				i.putExtra("comefrom", 0);
				startActivity(i);
				finish();
			}
		});
		
		level_over_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent i = new Intent(LevelOverActivity.this, MenuActivity.class);
				startActivity(i);
				finish();
			}
		});
	}
	
	@Override
	public void onPause() {
		// Music follows the lifecycle: paused when hidden and restarted on every resume.
		PlayMusic.pauseBgMusic();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PlayMusic.playBgMusic(this);
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// Returning true consumes the back key so the default back handling does not also run.
    	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){ 
    		Intent i=new Intent(LevelOverActivity.this,MenuActivity.class);
    		startActivity(i);
    		finish();
    		return true;
    	}   	
		return super.onKeyDown(keyCode, event);
	}
}
