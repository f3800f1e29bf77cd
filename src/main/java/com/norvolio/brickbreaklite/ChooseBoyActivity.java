/*
 * Lets the player pick one of seven characters and then starts the game with that character and a
 * level. onCreate fills the view arrays, then initView reads the intent and saved data, puts a
 * click handler on each character box and on the start button, and selects character 0. selectBoy
 * records the chosen index, and the start button passes it on. Back leads to the level list or to
 * the menu, depending on the comefrom value that opened the screen.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;

/**
 * Character select. Character index n (0..6) is open when n <= "BOY_OPEN"; a locked one shows the
 * total score that opens it. "comefrom" is 0 from the level screens, 1 after a loss and 2 after a
 * win; after a game the level is the one just played.
 */
public class ChooseBoyActivity extends Activity{
	
	private RelativeLayout chooseboy;
	/**
	 * Holds the seven character boxes, indexed 0..6. open_scores holds the lock badge for each;
	 * slot 0 stays null because the first character has none.
	 */
	private LinearLayout[] boys = new LinearLayout[7];
	private View[] open_scores = new View[7];
	private TextView all_score;
	private Button start;
	private int level, comefrom, boy_open, boy_index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseboy);
		findView();
		initView();
	}
	
	private void findView(){
		chooseboy = findViewById(R.id.chooseboy);
		int[] boyIds = {R.id.boy1_layout,R.id.boy2_layout,R.id.boy3_layout,R.id.boy4_layout,R.id.boy5_layout,R.id.boy6_layout,R.id.boy7_layout};
		// The 0 at index 0 is never looked up, because the loop skips n == 0 when reading badges.
		int[] openScoreIds = {0,R.id.open_score2,R.id.open_score3,R.id.open_score4,R.id.open_score5,R.id.open_score6,R.id.open_score7};
		for(int n=0;n<boys.length;n++){
			boys[n] = findViewById(boyIds[n]);
			if(n>0)
				open_scores[n] = findViewById(openScoreIds[n]);
		}
		all_score = findViewById(R.id.all_score);
		start = findViewById(R.id.start);
	}
	
	private void initView(){
		Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_boy);
		// Crops a screen-sized slice from the horizontal centre of the background. For example, a
		// 600-wide image on a 480-wide screen is cut from x = (600 - 480) / 2 = 60.
		chooseboy.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(background, (background.getWidth()-SharedData.width)/2, 0, SharedData.width, SharedData.height)));
		
		comefrom = getIntent().getIntExtra("comefrom", 0);
		// From the level list (comefrom 0) the level comes from the intent. After a game,
		// SharedData.CURRENT_LEVEL is used and the level extra is ignored.
		level = comefrom == 0 ? getIntent().getIntExtra("level", 0) : SharedData.CURRENT_LEVEL;
		boy_open = SharedData.getData(this, "BOY_OPEN", 0);
		all_score.setText("" + SharedData.getData(this, "SCORE_ALL", 0));
		
		for(int n=0;n<boys.length;n++){
			// Copied into a final local so each listener keeps its own index.
			final int index = n;
			if(n>0)
				open_scores[n].setVisibility(n <= boy_open ? View.GONE : View.VISIBLE);
			boys[n].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on a locked character does nothing: it plays no sound and leaves the
					// selection unchanged.
					if(index <= boy_open){
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
						selectBoy(index);
					}
				}
			});
		}
		// Character 0 is open whenever BOY_OPEN is at least 0, its default, so it is the starting
		// selection.
		selectBoy(0);
		
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent i = new Intent(ChooseBoyActivity.this, MainActivity.class);
				i.putExtra("level", level);
				i.putExtra("boy_index", boy_index);
				startActivity(i);
				// Finishing here keeps this screen from staying under the game on the back stack.
				finish();
			}
		});
	}
	
	private void selectBoy(int index){
		boy_index = index;
		for(int n=0;n<boys.length;n++){
			// Only the box at the chosen index gets the highlighted background.
			boys[n].setBackgroundResource(n == index ? R.drawable.bg_boy_list_on : R.drawable.bg_boy_list);
		}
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
			// A fresh screen is started, and this one is finished. From the level list, back
			// returns there; after a loss or a win (comefrom 1 or 2) it goes to the menu.
			Intent i = new Intent(ChooseBoyActivity.this, comefrom == 0 ? LevelActivity.class : MenuActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
