/*
 * Lets the player pick a level from five gallery pages of five boxes each, where box k on page p
 * stands for the zero-based level p*5+k. The count of open levels is read from SharedData under
 * "LEVEL_ALL" at startup, and both the click guards and updateView compare against it, so a box is
 * drawn unlocked exactly when its click is accepted. Selecting a gallery page stores its index in
 * position and redraws the boxes, numbers and page dots. A click on an open box hands the level to
 * chooseLevel, which either starts ChooseBoyActivity or shows the upgrade dialog, and every exit
 * to another screen finishes this activity.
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
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;

/**
 * choose the level to play
 * 
 */
public class LevelActivity extends Activity{
	
	/**
	 * Screen size copied from SharedData in initView, used only to crop the background bitmap.
	 */
	private int width;
	private int height;
	private RelativeLayout level,box_1,box_2,box_3,box_4,box_5;
	private Button back;
	/**
	 * Index of the gallery page shown, 0 to 4 when set by the gallery; the box handlers multiply
	 * it by five to get a level index.
	 */
	private int position;
	/**
	 * Defaults to 1 when nothing is stored, so only level 0 is playable; a zero-based level i is
	 * open when i < level_open.
	 */
	private int level_open;			//the number of open levels
	private Gallery gallery;
	private ImageView num_1,num_2,num_3,num_4,num_5;
	private ImageView point_1,point_2,point_3,point_4,point_5;
	/**
	 * One image per gallery page; its length of 5 sets the page count through
	 * ImageAdapter.getCount.
	 */
	private int[] imageIds = {R.drawable.level_1,R.drawable.level_2,R.drawable.level_3,R.drawable.level_4,R.drawable.level_5};  

	/**
	 * initial the activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);
		// findView must run first because initView uses every field it fills.
		findView();
		initView();
	}
	
	/**
	 * find the view
	 */
	private void findView(){
		level = findViewById(R.id.level);
		
		box_1 = findViewById(R.id.level1_layout);
		box_2 = findViewById(R.id.level2_layout);
		box_3 = findViewById(R.id.level3_layout);
		box_4 = findViewById(R.id.level4_layout);
		box_5 = findViewById(R.id.level5_layout);
		
		num_1 = findViewById(R.id.level_num_1);
		num_2 = findViewById(R.id.level_num_2);
		num_3 = findViewById(R.id.level_num_3);
		num_4 = findViewById(R.id.level_num_4);
		num_5 = findViewById(R.id.level_num_5);
		
		point_1 = findViewById(R.id.point_1);
		point_2 = findViewById(R.id.point_2);
		point_3 = findViewById(R.id.point_3);
		point_4 = findViewById(R.id.point_4);
		point_5 = findViewById(R.id.point_5);
		
		gallery = findViewById(R.id.gallery);
		back = findViewById(R.id.level_back);
	}
	
	/**
	 * initial the view
	 */
	private void initView(){
		width = SharedData.width;
		height = SharedData.height;
		
		// Crops a screen-sized slice centered horizontally: with a 600-pixel-wide image and width
		// 480, x starts at (600-480)/2 = 60. Bitmap.createBitmap throws IllegalArgumentException
		// if the source is narrower or shorter than the screen.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_menu);
		level.setBackgroundDrawable(new BitmapDrawable(Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width)/2, 0, width, height)));
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The on-screen back button plays the button sound before returning to the menu;
				// the hardware back key in onKeyDown does not.
				PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
				Intent i = new Intent(LevelActivity.this,MenuActivity.class);
				startActivity(i);
				finish();
			}
		});
		
		box_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Box 1 is level position*5, and the click is ignored silently when that level is
				// not open. With level_open 3 on page 0, boxes 1 to 3 respond and boxes 4 and 5 do
				// nothing.
				if(position*5 < level_open){
					PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					chooseLevel(position*5);
				}
			}
		});
		
		box_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Boxes 2 to 5 repeat the same test with offsets 1 to 4.
				if(position*5+1 < level_open){
					PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					chooseLevel(position*5+1);
				}
			}
		});
		
		box_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position*5+2 < level_open){
					PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					chooseLevel(position*5+2);
				}
			}
		});
		
		box_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position*5+3 < level_open){
					PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					chooseLevel(position*5+3);
				}
			}
		});
		
		box_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(position*5+4 < level_open){
					PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					chooseLevel(position*5+4);
				}
			}
		});
		
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The parameter shadows the field, so the qualified name is needed to store the
				// page; without it the box handlers would keep using the old page.
				LevelActivity.this.position = position;
				updateView(position);
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
        // 为Gallery设置Adapter  
        gallery.setAdapter(new ImageAdapter());  
		
        // Read before setSelection and updateView, since both depend on it.
        level_open = SharedData.getData(this, "LEVEL_ALL", 1);
        position = level_open/5;
        // Opens the gallery on the page holding the highest open level, capped at the last page:
        // level_open 12 gives (12-1)/5 = 2, while level_open 30 gives 5, clamped to 4.
        gallery.setSelection((level_open-1)/5 > 4?4:(level_open-1)/5);
        updateView(position);
        
	}
	
	private void chooseLevel(int level){
		// Only levels 0 to 4, the first page, can be started here; any higher index shows dialog 0
		// instead of launching a game, even when that level is open.
		if(level > 4){
			showDialog(0);
		} 
		else{
			Intent i = new Intent(LevelActivity.this,ChooseBoyActivity.class);
			// ChooseBoyActivity receives the zero-based level and comefrom 0, the same extra keys
			// LevelOverActivity sends for its mode button.
			i.putExtra("level", level);
			i.putExtra("comefrom", 0);
			startActivity(i);
			finish();
		}
	}
	
	private void updateView(int position){
		Log.e("position",position+"");
		// Only the unlocked drawable differs per page; each box gets its page's box image when its
		// one-based number position*5+k is at most level_open, else the lock image. For a position
		// outside 0 to 4 no case matches and the boxes keep their previous backgrounds.
		switch (position) {
		case 0:
			box_1.setBackgroundResource(position*5+1<=level_open?R.drawable.level_box1:R.drawable.level_lock);
			box_2.setBackgroundResource(position*5+2<=level_open?R.drawable.level_box1:R.drawable.level_lock);
			box_3.setBackgroundResource(position*5+3<=level_open?R.drawable.level_box1:R.drawable.level_lock);
			box_4.setBackgroundResource(position*5+4<=level_open?R.drawable.level_box1:R.drawable.level_lock);
			box_5.setBackgroundResource(position*5+5<=level_open?R.drawable.level_box1:R.drawable.level_lock);
			break;
		case 1:
			box_1.setBackgroundResource(position*5+1<=level_open?R.drawable.level_box2:R.drawable.level_lock);
			box_2.setBackgroundResource(position*5+2<=level_open?R.drawable.level_box2:R.drawable.level_lock);
			box_3.setBackgroundResource(position*5+3<=level_open?R.drawable.level_box2:R.drawable.level_lock);
			box_4.setBackgroundResource(position*5+4<=level_open?R.drawable.level_box2:R.drawable.level_lock);
			box_5.setBackgroundResource(position*5+5<=level_open?R.drawable.level_box2:R.drawable.level_lock);
			break;
		case 2:
			box_1.setBackgroundResource(position*5+1<=level_open?R.drawable.level_box3:R.drawable.level_lock);
			box_2.setBackgroundResource(position*5+2<=level_open?R.drawable.level_box3:R.drawable.level_lock);
			box_3.setBackgroundResource(position*5+3<=level_open?R.drawable.level_box3:R.drawable.level_lock);
			box_4.setBackgroundResource(position*5+4<=level_open?R.drawable.level_box3:R.drawable.level_lock);
			box_5.setBackgroundResource(position*5+5<=level_open?R.drawable.level_box3:R.drawable.level_lock);
			break;
		case 3:
			box_1.setBackgroundResource(position*5+1<=level_open?R.drawable.level_box4:R.drawable.level_lock);
			box_2.setBackgroundResource(position*5+2<=level_open?R.drawable.level_box4:R.drawable.level_lock);
			box_3.setBackgroundResource(position*5+3<=level_open?R.drawable.level_box4:R.drawable.level_lock);
			box_4.setBackgroundResource(position*5+4<=level_open?R.drawable.level_box4:R.drawable.level_lock);
			box_5.setBackgroundResource(position*5+5<=level_open?R.drawable.level_box4:R.drawable.level_lock);
			break;
		case 4:
			box_1.setBackgroundResource(position*5+1<=level_open?R.drawable.level_box5:R.drawable.level_lock);
			box_2.setBackgroundResource(position*5+2<=level_open?R.drawable.level_box5:R.drawable.level_lock);
			box_3.setBackgroundResource(position*5+3<=level_open?R.drawable.level_box5:R.drawable.level_lock);
			box_4.setBackgroundResource(position*5+4<=level_open?R.drawable.level_box5:R.drawable.level_lock);
			box_5.setBackgroundResource(position*5+5<=level_open?R.drawable.level_box5:R.drawable.level_lock);
			break;
		}
		
		// Level number images use the same test and are hidden with GONE on locked boxes, so the
		// lock image shows alone.
		num_1.setVisibility(position*5+1<=level_open?View.VISIBLE:View.GONE);
		num_2.setVisibility(position*5+2<=level_open?View.VISIBLE:View.GONE);
		num_3.setVisibility(position*5+3<=level_open?View.VISIBLE:View.GONE);
		num_4.setVisibility(position*5+4<=level_open?View.VISIBLE:View.GONE);
		num_5.setVisibility(position*5+5<=level_open?View.VISIBLE:View.GONE);
		
		// Page dots: only the dot matching position is drawn highlighted.
		point_1.setBackgroundResource(position == 0?R.drawable.level_point_on:R.drawable.level_point);
		point_2.setBackgroundResource(position == 1?R.drawable.level_point_on:R.drawable.level_point);
		point_3.setBackgroundResource(position == 2?R.drawable.level_point_on:R.drawable.level_point);
		point_4.setBackgroundResource(position == 3?R.drawable.level_point_on:R.drawable.level_point);
		point_5.setBackgroundResource(position == 4?R.drawable.level_point_on:R.drawable.level_point);
	}
	
	@Override
	public void onPause() {
		// Background music is paused with this screen and restarted each time it comes to the
		// foreground, including right after onCreate.
		PlayMusic.pauseBgMusic();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PlayMusic.playBgMusic(this);
		super.onResume();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
    	// The back key leaves for the menu and returns true, so the default back handling is
    	// skipped.
    	if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){ 
    		Intent i=new Intent(LevelActivity.this,MenuActivity.class);
    		startActivity(i);
    		finish();
    		return true;
    	} 
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setMessage("If you want to play this level or higher level,please go to the menu page click the \"getfull\" button to get full version.");
        builder.setPositiveButton(R.string.bt_ok, new Dialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// OK sends the player to the menu and closes this screen; Cancel only dismisses
            	// the dialog, leaving the gallery as it was.
            	Intent i = new Intent(LevelActivity.this,MenuActivity.class);
        		startActivity(i);
        		finish();
            }
        });
        builder.setNegativeButton(R.string.bt_cancel, new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {  
			}
		});
        return builder.create();
	}
	
	/**
	 * Supplies one picture per page to the gallery; the item and the id are both the page index.
	 */
	private class ImageAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imageIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made on every call without using convertView; each is 220 by 160
            // pixels with its image scaled to fit inside.
            ImageView imageView = new ImageView(LevelActivity.this);  
            imageView.setImageResource(imageIds[position]);  
            imageView.setLayoutParams(new Gallery.LayoutParams(220, 160));  
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);  
            return imageView;  
		}
	}
}
