/*
 * Shows the main menu: a background cropped to the screen, buttons that play a click sound and
 * start other screens, a music toggle, and two confirmation dialogs. findView must run after
 * setContentView and before initView, which wires listeners onto the fields it filled. Background
 * music follows the activity's lifecycle. The music setting is kept both in SharedData.isMusicOn
 * and in the saved MUSIC_ON value.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ProfileScreenActivity;

public class MenuActivity extends Activity{
    
	private RelativeLayout menuthis;
	private Button campaign;
	private Button infinitymode;
	private Button profile;
	private Button highscore;
	private Button moregames;
	private Button music;
	private Button musicoff;
	private Button getfullversion;
	private Button help;
	/**
	 * Screen size from SharedData, used only to crop the background.
	 */
	private int width;
	private int height;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuthis);
		findView();
		initView();
	}
	
	private void findView(){
		// Needs the menuthis layout set in onCreate; an id missing from it leaves its field null,
		// and initView then fails.
		menuthis=findViewById(R.id.menuthis);
		campaign =findViewById(R.id.champaign);
		infinitymode=findViewById(R.id.infinitymode);
		profile=findViewById(R.id.profile);
		highscore=findViewById(R.id.highscore);
		moregames=findViewById(R.id.moregame);
		music=findViewById(R.id.music);
		musicoff=findViewById(R.id.musicoff);
		getfullversion=findViewById(R.id.getfullversion);
		help=findViewById(R.id.help);
	}
	
	private void initView(){
		width=SharedData.width;
		height=SharedData.height;
		Bitmap background=BitmapFactory.decodeResource(getResources(), R.drawable.bg_menu);
		// Takes a screen-sized slice from the top of bg_menu, centred horizontally; a
		// 960-pixel-wide image on an 800-pixel screen gives a slice starting at x 80. The image
		// must be at least as wide and tall as the screen, or createBitmap throws.
		menuthis.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(background,(background.getWidth()-width)/2, 0, width, height)));
		campaign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				// Campaign replaces the menu with the level screen, while Profile, High score and
				// More games open above the menu and keep it.
				Intent intent=new Intent(MenuActivity.this,LevelActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		infinitymode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Infinity mode is not playable from here; it only opens dialog 0, which points to
				// the full version.
				showDialog(0);
				
			}
		});
		
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent intent=new Intent(MenuActivity.this, ProfileScreenActivity.class);
				startActivity(intent);
				
			}
		});
		
		highscore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent intent=new Intent(MenuActivity.this,LeaderboardsScreenActivity.class);
				startActivity(intent);
				
			}
		});
		
		moregames.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent intent=new Intent(MenuActivity.this,AboutActivity.class);
				startActivity(intent);
			}
		});
		
		music.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning music off saves MUSIC_ON as false, stops playback and clears the flag,
				// then swaps the two buttons so only one shows.
				SharedData.saveData(MenuActivity.this, "MUSIC_ON", false);
				PlayMusic.stopBgMusic();
				SharedData.isMusicOn=false;
				music.setVisibility(View.GONE);
				musicoff.setVisibility(View.VISIBLE);
			}
		});
		
		musicoff.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning music on sets the flag before starting playback, then saves MUSIC_ON as
				// true.
				SharedData.isMusicOn=true;
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				PlayMusic.playBgMusic(MenuActivity.this);
				SharedData.saveData(MenuActivity.this, "MUSIC_ON", true);
				music.setVisibility(View.VISIBLE);
				musicoff.setVisibility(View.GONE);
				
			}
		});
		
		getfullversion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				// Opens the full version's store page through a VIEW intent; the menu stays open.
				Uri uri=Uri.parse("market://details?id=com.norvolio.brickbreak");
				Intent intent=new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
			}
		});
		
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				// Like Campaign, Help finishes the menu after starting its screen.
				Intent intent=new Intent(MenuActivity.this,HelpActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//初始化时，不能同时显示musicoff和music
		if(SharedData.isMusicOn){
			music.setVisibility(View.VISIBLE);
			musicoff.setVisibility(View.GONE);
		}else{
			music.setVisibility(View.GONE);
			musicoff.setVisibility(View.VISIBLE);
		}
		
	}
	
	@Override
	public void onPause() {
		
		// Music pauses whenever the menu leaves the foreground and restarts on each resume,
		// including the first one after onCreate.
		PlayMusic.pauseBgMusic();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PlayMusic.playBgMusic(this);
		super.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens exit confirmation dialog 1 instead of closing the menu.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			showDialog(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		AlertDialog.Builder builder=null;
		switch (id) {
		// Dialog 0: OK opens the full version's store page and finishes the menu; Cancel only
		// closes the dialog.
		case 0:
			builder=new AlertDialog.Builder(this);
			builder.setMessage("If you want to play infinity mode,please click the OK button or \"Get Full Version\" button to get full version.");
			builder.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Uri uri=Uri.parse("market://details?id=com.norvolio.brickbreak");
					Intent intent=new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
					finish();
				}
			});
			
			builder.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog=builder.create();
			break;
		case 1:
			// Dialog 1: OK stops the music and finishes the menu. Any other id returns null.
			builder=new AlertDialog.Builder(this);
			builder.setMessage(R.string.exit_info);
			builder.setPositiveButton(R.string.bt_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					PlayMusic.stopBgMusic();
					MenuActivity.this.finish();
					
				}
			});
			
			builder.setNegativeButton(R.string.bt_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog=builder.create();
			break;
		}
								
		return dialog;
	}
	
}
