/*
 * Shows a splash layout and records the screen size in SharedData for later screens. After one
 * second it opens IndexActivity from the Timer's thread and finishes.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.norvolio.brickbreaklite.util.SharedData;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends Activity{
	Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		timer=new Timer();
		timer.schedule(new NextDo(), 1000);
		init();
	};
	
	@Override
	protected void onDestroy() {
		// A splash left within the second opens nothing, and the Timer's thread ends.
		timer.cancel();
		super.onDestroy();
	}
	
	private void init(){
		// MenuActivity and MainActivity read these values for background crops and touch hit
		// boxes.
		SharedData.width = this.getWindowManager().getDefaultDisplay().getWidth();
	   	SharedData.height = this.getWindowManager().getDefaultDisplay().getHeight();
	   	Log.e("screen",SharedData.width+"*"+SharedData.height);
	}
	
	private class NextDo extends TimerTask{
		@Override
		public void run() {
			Intent intent=new Intent();
			intent.setClass(WelcomeActivity.this, IndexActivity.class);
			startActivity(intent);
			finish();
			this.cancel();
		}
	}
}
