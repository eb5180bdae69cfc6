package com.landeza.maker.photo.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Full-screen splash that waits SPLASH_TIME_OUT (6000 ms), then opens MyCollageActivity and shows
 * the interstitial if it is ready.
 */
public class PsdSplashScreenActivity extends Activity {

	// Splash screen timer
	private static int SPLASH_TIME_OUT = 6000;
	private InterstitialAd iad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lay_mainsplash_screen);
		iad = new InterstitialAd(this);
		// set the ad unit ID
		iad.setAdUnitId(getString(R.string.pswminterestial));
		AdRequest adRequest = new AdRequest.Builder().build();

		// Load ads into Interstitial Ads
		iad.loadAd(adRequest);

		// Screen should Not turn off on the Splash Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The ad only gets these 6 seconds to load. If it is not loaded when the timer fires, it
		// is skipped, not waited for.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				// This method will be executed once the timer is over
				// Start your app main activity
				Intent i = new Intent(PsdSplashScreenActivity.this,
						MyCollageActivity.class);
				startActivity(i);

				// close this activity
				finish();

				if (iad.isLoaded()) {
					iad.show();
				}
			}
		}, SPLASH_TIME_OUT);
	}

	@Override
	protected void onStop() {
		// on Stop clear the Screen off
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// on BackPress Close the Application
		finish();
		// Ends the whole process, not just this activity.
		System.exit(0);
	}

	@Override
	protected void onDestroy() {
		// on Destroy clear the Screen off
		System.gc();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
}
