/* Stand-in for Scoreloop's profile screen: this device's player and its best score. */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.List;

public class ProfileScreenActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<Double> scores = ScoreloopManagerSingleton.get().getScores();
		TextView text = new TextView(this);
		text.setText("Player on this device\nScores submitted: " + scores.size()
				+ (scores.isEmpty() ? "" : "\nBest: " + scores.get(0).intValue()));
		setContentView(text);
	}
}
