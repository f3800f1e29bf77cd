/* Stand-in for Scoreloop's score-submit callback (the score service is served by no registry). */
package com.scoreloop.client.android.ui;

public interface OnScoreSubmitObserver {
	int STATUS_SUCCESS_SCORE = 1;

	void onScoreSubmit(int status, Exception error);
}
