/*
 * Title screen drawn over a screen-sized centre crop of its background. A tap anywhere on the root
 * layout starts the menu and finishes this screen, so back from the menu does not land here. Music
 * follows the screen's pause and resume.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;

/**
 * Title screen: a tap anywhere opens the menu.
 */
public class IndexActivity extends Activity{
	
	private RelativeLayout index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		findView();
		initView();
	}
	
	private void findView(){
		index = findViewById(R.id.index);
	}
	
	private void initView(){
		Bitmap background = BitmapFactory.decodeResource(getResources(), R.drawable.bg_index);
		// Relies on SharedData.width and height having been set before this screen opens, which
		// the splash does. The crop offset is (image width - screen width) / 2.
		index.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(background, (background.getWidth()-SharedData.width)/2, 0, SharedData.width, SharedData.height)));
		index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndexActivity.this, MenuActivity.class);
				startActivity(intent);
				finish();
			}
		});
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
}
