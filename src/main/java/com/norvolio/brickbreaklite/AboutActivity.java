/*
 * Shows a bundled asset page in a WebView, with a progress bar that follows the load and
 * disappears once loading reaches 100. The background music pauses and resumes with this screen.
 */
package com.norvolio.brickbreaklite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.norvolio.brickbreaklite.util.PlayMusic;

/**
 * More games: a page shipped in the assets, with a progress bar while it loads.
 */
public class AboutActivity extends Activity{
	
	private WebView about_webView;
	private ProgressBar about_pb;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		findView();
		initView();
	}
	
	private void findView(){
		about_webView = findViewById(R.id.about_webView);
		about_pb = findViewById(R.id.about_pb);
	}
	
	private void initView(){
		about_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				about_pb.setProgress(newProgress);
				// Progress below 100 keeps the bar shown and 100 hides it, so a call with 40 shows
				// the bar and one with 100 removes it.
				about_pb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
			}
		});
		about_webView.loadUrl("file:///android_asset/moregames.html");
	}
	
	@Override
	public void onPause() {
		// Music is paused here and restarted in onResume, so it follows this screen's pause and
		// resume.
		PlayMusic.pauseBgMusic();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PlayMusic.playBgMusic(this);
		super.onResume();
	}
}
