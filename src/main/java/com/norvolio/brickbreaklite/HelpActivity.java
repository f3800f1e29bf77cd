/*
 * Shows the help page over a background cropped to the screen size. The on-screen back button and
 * the back key both go through toMenu, which starts a new menu and finishes this screen. Music
 * pauses and resumes with the screen.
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

/**
 * Help screen. The menu finished itself when it opened this one, so back leads to a new menu.
 */
public class HelpActivity extends Activity{
	
	private RelativeLayout help;
	private Button help_back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		findView();
		initView();
	}
	
	private void findView(){
		help = findViewById(R.id.help);
		help_back = findViewById(R.id.help_back);
	}
	
	private void initView(){
		Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_help);
		// Takes a screen-sized slice from the centre of the image. With SharedData.width 480 and a
		// 560-wide image, the slice starts at x = 40.
		help.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(background, (background.getWidth()-SharedData.width)/2, 0, SharedData.width, SharedData.height)));
		help_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				toMenu();
			}
		});
	}
	
	/**
	 * Shared by the button and the back key so both leave the same way. A new menu is started
	 * because the menu that opened help finished itself.
	 */
	private void toMenu(){
		Intent i = new Intent(HelpActivity.this, MenuActivity.class);
		startActivity(i);
		finish();
	}
	
	@Override
	public void onPause() {
		PlayMusic.pauseBgMusic();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PlayMusic.playBgMusic(this);
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			toMenu();
			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
