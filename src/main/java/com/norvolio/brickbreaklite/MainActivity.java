/*
 * Hosts one game session. It builds a GL surface, attaches the renderer picked by the launching
 * intent's boy_index and level extras, and turns touches and the back key into changes of the
 * renderer's public process and button_index fields. The renderer is the shared state: this
 * activity writes process, start_process, frameFrequence and button_index, and reads process,
 * power_process and level to pick hit boxes. A screen wake lock is held from onCreate to
 * onDestroy. Leaving the foreground finishes the activity. The infinity-mode score goes through
 * the score-submit observer, a progress dialog and a result overlay.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norvolio.brickbreaklite.character.Character_1;
import com.norvolio.brickbreaklite.character.Character_2;
import com.norvolio.brickbreaklite.character.Character_3;
import com.norvolio.brickbreaklite.character.Character_4;
import com.norvolio.brickbreaklite.character.Character_5;
import com.norvolio.brickbreaklite.character.Character_6;
import com.norvolio.brickbreaklite.character.Character_7;
import com.norvolio.brickbreaklite.character.GLRender;
import com.norvolio.brickbreaklite.util.PlayMusic;
import com.norvolio.brickbreaklite.util.SharedData;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MainActivity extends Activity implements OnScoreSubmitObserver{

	private GLSurfaceView surfaceView;
	private GLRender glRender;
	/**
	 * Acquired in onCreate and released in onDestroy, so the screen stays bright for the whole
	 * game.
	 */
	private PowerManager.WakeLock wl;
	
	public   Vibrator vibrator;
	public SensorManager sensorManager;
	/**
	 * Screen size copied from SharedData, which WelcomeActivity fills from the default display;
	 * every touch hit box below is measured from the screen centre.
	 */
	public  int width;
	public  int height;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);  
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BrickBreak");  
		wl.acquire();  
		
	
		surfaceView = new GLSurfaceView(this);
		// Asks EGL for configs with at least a 16-bit depth buffer and uses the first match, so
		// the surface gets a depth buffer.
		surfaceView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {

			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		        int[] attributes = new int[] {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
		        EGLConfig[] configs = new EGLConfig[1];
		        int[] result = new int[1];
		        egl.eglChooseConfig(display, attributes, configs, 1, result);
		        return configs[0];
		    }
		 
		});
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		// Runs after surfaceView exists, because it sets the renderer on it, and before
		// setContentView, since GLSurfaceView needs its renderer set before the view is attached.
		selectCharacter();
	
        width =SharedData.width;
		height =SharedData.height;
		
		setContentView(surfaceView);
	}
    
	private void selectCharacter(){
		// Missing extras default to 0, and the level is stored in SharedData.CURRENT_LEVEL before
		// the renderer is built. boy_index 0 to 6 picks Character_1 to Character_7; any other
		// value leaves glRender null and sets no renderer.
		int level=getIntent().getIntExtra("level", 0);
		SharedData.CURRENT_LEVEL=level;
		int boyIndex=getIntent().getIntExtra("boy_index", 0);
		switch (boyIndex) {
		case 0:
			glRender=new Character_1(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 1:
			glRender=new Character_2(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 2:
			glRender=new Character_3(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 3:
			glRender=new Character_4(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 4:
			glRender=new Character_5(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 5:
			glRender=new Character_6(this,level);
			surfaceView.setRenderer(glRender);
			break;
		case 6:
			glRender=new Character_7(this,level);
			surfaceView.setRenderer(glRender);
			break;
		}
	}
	
	@Override
	public void onPause() {
		// Pausing the renderer and the GL thread, dropping the score observer and then finishing
		// means a game never resumes once the activity leaves the foreground.
		if(glRender!=null)
			glRender.setPause(true);
		surfaceView.onPause();
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
		finish();
		super.onPause();
	}

	@Override
	public void onResume() {
		if(glRender!=null)
			glRender.setPause(false);
		// This activity receives onScoreSubmit only while it is in the foreground.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		super.onResume();
	}
	
	@Override
	public void onStop() {
		if(glRender!=null)
			glRender.stop();
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the acquire in onCreate.
		wl.release();
		super.onDestroy();
	}

	public void toLevel(){
		// Starts the target and finishes this activity, so the game is not left on the back stack;
		// toLevelOver does the same.
		Intent intent=new Intent(this,LevelActivity.class);
		startActivity(intent);
		finish();
	}
	
	public void toLevelOver(){
		Intent intent=new Intent(this,LevelOverActivity.class);
		startActivity(intent);
		finish();
	}
    
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		
		// A press only highlights a button by setting button_index and plays the click sound; the
		// action itself happens on ACTION_UP.
		if (me.getAction() == MotionEvent.ACTION_DOWN) {
			
			float x = me.getX();
			float y = me.getY();
		
			switch (glRender.process) {
				// A tap is accepted only once start_process has reached 10; it then switches to
				// process 3, sets frameFrequence to 50 and resets start_process.
				case 2:
					if(glRender.start_process==10){
						glRender.process=3;
						glRender.frameFrequence=50;
						glRender.start_process=0;
					}
					break;
				case 3:
					// In process 3, a tap in the 40 by 40 top-left corner pauses into process 4
					// and a tap in the 64 by 64 top-right corner calls releasePower. Any other tap
					// fires, but only when power_process is 3.
					if(x<40f&&y<40f){
						glRender.process=4;
						glRender.setPause(true);
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if(x>width-64&&y<64f){
						glRender.releasePower();
						break;
					}else if(glRender.power_process==3){
						glRender.fire();
						break;
					}
					break;
				case 4:
					// On an 800 by 480 screen the left box spans x 303 to 360 and y 284 to 343,
					// and the right box mirrors it at x 440 to 497. width/2 is integer division,
					// so odd sizes round down.
					if(x<width/2-40&&x>width/2-97&&y>height/2+44&&y<height/2+103){
						glRender.button_index=1;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if(x<width/2+97&&x>width/2+40&&y>height/2+44&&y<height/2+103){
						glRender.button_index=2;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}
					break;
				case 5:
					// Four boxes map to button_index 1 to 4; ACTION_UP tests the same boxes again
					// to act.
					if(x<width/2&&x>width/2-57&&y>height/2+54&&y<height/2+113){
						glRender.button_index=1;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if (x<width/2+82&&x>width/2+25&&y>height/2+54&&y<height/2+113) {
						glRender.button_index=2;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if (x<width/2+178&&x>width/2+107&&y>height/2+54&&y<height/2+113) {
						glRender.button_index=3;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if (x<width/2-75&&x>width/2-170&&y>height/2+46&&y<height/2+121) {
						glRender.button_index=4;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}
					break;
				case 6:
					if(x<width/2+30&&x>width/2-27&&y>height/2+44&&y<height/2+103){
						glRender.button_index=1;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if (x<width/2+113&&x>width/2+56&&y>height/2+44&&y<height/2+103) {
						glRender.button_index=2;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}else if (x<width/2-50&&x>width/2-145&&y>height/2+37&&y<height/2+112){
						glRender.button_index=3;
						PlayMusic.playGameSound(SharedData.SOUND_BUTTON_PRESSED);
					}
					break;
				default:
					break;
			}
				
			}
		
		if (me.getAction() == MotionEvent.ACTION_UP) {
			
			float x = me.getX();
			float y = me.getY();
			// Every release clears the highlight first, so a release outside the pressed box does
			// nothing else.
			glRender.button_index=0;
			
			switch (glRender.process) {
				case 4:
					// The left box returns to MenuActivity. The right box resumes play by going
					// back to process 3 and unpausing.
					if(x<width/2-40&&x>width/2-97&&y>height/2+44&&y<height/2+103){
						glRender.button_index=0;
						Intent i=new Intent(MainActivity.this,MenuActivity.class);
						startActivity(i);
						finish();
					}else if(x<width/2+97&&x>width/2+40&&y>height/2+44&&y<height/2+103){
						glRender.process=3;
						glRender.setPause(false);
						glRender.button_index=0;
					}
					break;
				case 5:
					// Each exit path disposes the renderer and pauses the surface before starting
					// the next activity.
					if(x<width/2&&x>width/2-57&&y>height/2+54&&y<height/2+113){
						Intent i=new Intent(MainActivity.this,MenuActivity.class);
						glRender.dispose();
						surfaceView.onPause();
						startActivity(i);
						finish();
					}else if (x<width/2+82&&x>width/2+25&&y>height/2+54&&y<height/2+113) {
						// In infinity mode the saved SCORE_INFINITY value is submitted through
						// Scoreloop, and progress dialog 12 stays up until onScoreSubmit dismisses
						// it; other levels go to process 8.
						if(glRender.level==SharedData.INFINITY_MODE_LEVEL){
							ScoreloopManagerSingleton.get().onGamePlayEnded(SharedData.getData(this, "SCORE_INFINITY", 0), SuperBrickBoy3DApplication.getGamePlaySessionMode());
							showDialog(12);
						}else{
							glRender.process=8;
						}
					}else if (x<width/2+178&&x>width/2+107&&y>height/2+54&&y<height/2+113) {
						glRender.process=7;
					}else if (x<width/2-75&&x>width/2-170&&y>height/2+46&&y<height/2+121) {
						glRender.button_index=0;
						Intent i=new Intent(MainActivity.this,ChooseBoyActivity.class);
						// ChooseBoyActivity receives comefrom 2 from this screen and 1 from
						// process 6.
						i.putExtra("comefrom", 2);
						glRender.dispose();
						surfaceView.onPause();
						startActivity(i);
						finish();
					}
					break;
				case 6:
					if(x<width/2+30&&x>width/2-27&&y>height/2+44&&y<height/2+103){
						Intent i=new Intent(MainActivity.this,MenuActivity.class);
						glRender.dispose();
						surfaceView.onPause();
						startActivity(i);
						finish();
					}else if (x<width/2+113&&x>width/2+56&&y>height/2+44&&y<height/2+103) {
						glRender.process=8;
					}else if (x<width/2-50&&x>width/2-145&&y>height/2+37&&y<height/2+112){
						Intent i=new Intent(MainActivity.this,ChooseBoyActivity.class);
						i.putExtra("comefrom", 1);
						glRender.dispose();
						surfaceView.onPause();
						startActivity(i);
						finish();
					}
					break;
				case 2:
					break;
			}
				
			}
		
		// Both branches fall through to the default handler, whose result is returned.
		return super.onTouchEvent(me);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, so it never closes the game directly. In any process other than
		// 0, 1, 4, 5 or 6 it pauses and enters process 4, the same state as the top-left tap.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK){
			if(glRender!=null){
				if(glRender.process!=5&&glRender.process!=6&&glRender.process!=0&&glRender.process!=1){
					if(glRender.process!=4){
						glRender.setPause(true);
						glRender.process=4;
					}
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only id 12 yields a dialog; it is an activity-managed dialog, so showDialog and
	 * dismissDialog must both use 12.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		
		switch (id) {
		case 12:
			dialog = createProgressDialog();
			break;
		default:
			dialog = null;
			break;
		}
								
		return dialog;
	}
	
	private Dialog createProgressDialog() {
		// Not cancelable, so the player cannot dismiss it before the score submission reports
		// back.
		ProgressDialog dialog = new ProgressDialog(this) ;
		dialog.setCancelable(false) ;
		dialog.setMessage("progress") ;
		return dialog ;
	}

	/**
	 * Runs whatever the status or error: it resets the session status to NORMAL and the mode to 0,
	 * closes dialog 12, then shows the result overlay. dismissDialog throws if dialog 12 was never
	 * shown in this activity, so this relies on the infinity-mode path having shown it.
	 */
	public void onScoreSubmit(final int status, final Exception error) {
		
		SuperBrickBoy3DApplication.setGamePlaySessionStatus(SuperBrickBoy3DApplication.GamePlaySessionStatus.NORMAL);
		SuperBrickBoy3DApplication.setGamePlaySessionMode(0);
		Log.i("onScoreSubmit", "onScoreSubmit");
		dismissDialog(12) ;
		
		Intent intent = new Intent(this, ShowResultOverlayActivity.class);
		startActivityForResult(intent, 0);
	}
}
