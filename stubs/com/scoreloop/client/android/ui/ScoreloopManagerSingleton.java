/* Stand-in for Scoreloop's manager: keeps the submitted scores on this device, best first, and
 * answers each submit on the main thread, as the service's reply would arrive. */
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreloopManagerSingleton {
	private static final ScoreloopManagerSingleton instance = new ScoreloopManagerSingleton();
	private final List<Double> scores = new ArrayList<Double>();
	private OnScoreSubmitObserver observer;

	public static ScoreloopManagerSingleton get() {
		return instance;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(double score, int mode) {
		scores.add(score);
		Collections.sort(scores, Collections.reverseOrder());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (observer != null)
					observer.onScoreSubmit(OnScoreSubmitObserver.STATUS_SUCCESS_SCORE, null);
			}
		});
	}

	List<Double> getScores() {
		return scores;
	}
}
