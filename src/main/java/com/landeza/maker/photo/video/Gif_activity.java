/*
 * Shows one GIF, whose path arrives in the "videourl" extra, inside a WebView, and lets the user
 * share or delete it before returning to MyCollageActivity. onCreate reads the extras, and when no
 * path is given it redirects to MyCollageActivity and finishes. Once the window has focus,
 * onWindowFocusChanged builds a small HTML page sized from the screen metrics and loads it.
 * onResume creates a fresh interstitial and loads the banner each time; share, delete and back
 * show that interstitial only when it has loaded. Delete hands off through the pd, handler and
 * runnable fields: it shows a dialog, and two seconds later the runnable dismisses it and
 * navigates away.
 */
package com.landeza.maker.photo.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

@SuppressWarnings("deprecation")
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class Gif_activity extends Activity {

	Button back, share, delete,marge, start;
	WebView webView;
	InputStream fileInputStream = null;
	File file;
	private String videoPath;
	/**
	 * Read from the "isfrommain" extra; false when the extra is absent.
	 */
	boolean isFromMain = false;
	public static int w = 0, h = 0;
	/**
	 * Replaced on every onResume; the click handlers and onBackPressed call isLoaded on whichever
	 * instance is current.
	 */
	private InterstitialAd iad;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {

		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.pswminterestial));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);

		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);
		super.onResume();
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_video_view);

		Intent intent = getIntent();
		// The screen stays on while the GIF is shown; the flag is cleared again in onBackPressed
		// and onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		isFromMain = intent.getBooleanExtra("isfrommain", false);
	
		videoPath = intent.getStringExtra("videourl");

		// Without a path there is nothing to show, so the activity hands off to MyCollageActivity
		// and stops setup here.
		if (videoPath == null) {
			Intent in = new Intent(Gif_activity.this, MyCollageActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
			return;
		}

		back = findViewById(R.id.backbtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		webView = findViewById(R.id.imgGif);
		share = findViewById(R.id.btnShareVideo);
		share.setOnClickListener(onclicksharevideo);
		delete = findViewById(R.id.btnDeleteVideo);
		delete.setOnClickListener(onclickdeletevideo);
		// onWindowFocusChanged reads this file to build the image source.
		file=new File(videoPath);
	}
	
	public static byte[] readFile(File file) throws IOException {
	    RandomAccessFile f = new RandomAccessFile(file, "r");
	    try {
	        long longlength = f.length();
	        // The cast keeps only the low 32 bits, so a length of 2^31 bytes or more no longer
	        // equals longlength and is rejected before any allocation.
	        int length = (int) longlength;
	        if (length != longlength)
	            throw new IOException("File size >= 2 GB");
	        byte[] data = new byte[length];
	        f.readFully(data);
	        return data;
	    } finally {
	        f.close();
	    }
	}

	OnClickListener onclicksharevideo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Maker");
			sharingIntent.setType("video/*");
			sharingIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(videoPath)));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, "video");
			startActivity(Intent.createChooser(sharingIntent, "Where to Share?"));
			if (iad.isLoaded()) {
				iad.show();
			}
			
		}
	};
	ProgressDialog pd;
	OnClickListener onclickdeletevideo = new OnClickListener() {
		@Override
		public void onClick(View v) {
			File gifFile = new File(videoPath);
			if (gifFile.exists()) {
				gifFile.delete();
			}
			// Also removes the MediaStore image row whose DATA column equals the path, so image
			// queries such as GridList's stop returning it.
			getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media.DATA + "=?", new String[] { videoPath });
			pd = new ProgressDialog(Gif_activity.this, R.style.myProgressDialog);
			pd.setCancelable(false);
			// API 19 and below get a transparent window with plain text; newer versions get the
			// message colored through an HTML font tag.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pd.setMessage("Please wait...");
			} else {

				pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
			}
			pd.show();
			// The dialog cannot be cancelled, so it stays up until the runnable runs two seconds
			// later.
			handler.postDelayed(runnable, 2000);
		}
	};
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {

		public void run() {
			pd.dismiss();
				handler.removeCallbacks(runnable);
				if (isFromMain == false) {
					Intent intent = new Intent(Gif_activity.this,
							MyCollageActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					if (iad.isLoaded()) {
						iad.show();
					}
					
				} else {
					Intent in = new Intent(Gif_activity.this, MyCollageActivity.class);
					in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					if (iad.isLoaded()) {
						iad.show();
					}
					
				}
			
		}
	};
	@Override
	public void onBackPressed() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (isFromMain == false) {
			this.finish();
			Intent intent = new Intent(Gif_activity.this,
					MyCollageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			if (iad.isLoaded()) {
				iad.show();
			}
		} else {
			this.finish();
			Intent in = new Intent(Gif_activity.this, MyCollageActivity.class);
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			if (iad.isLoaded()) {
				iad.show();
			}
		}

	}

	@Override
	protected void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	/**
	 * Uses the system display density and truncates, so 1080 px at density 3.0 gives 360, and 1081
	 * px also gives 360.
	 */
	public static int pxToDp(int px) {
	    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	    return (int) (px / displayMetrics.density);
	}

	/**
	 * Multiplies by the same density and truncates, so 20 dp at 2.75 gives 55.
	 */
	public static int dpToPx(int dp)
	{
	    DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
	    return (int) (dp * displayMetrics.density);
	}
	
    /**
     * Runs on each focus change, gained or lost, and reloads the page every time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {
             super.onWindowFocusChanged(hasFocus);
             DisplayMetrics dm = new DisplayMetrics();
             getWindowManager().getDefaultDisplay().getMetrics(dm);
             int w = dm.widthPixels;
             int h = dm.heightPixels;
             // A 1080 by 1920 screen at density 3.0 gives 360 and 640 dp, so the image is 340 wide
             // and 320 high.
             int wi=pxToDp(w)-20;
             int hi=pxToDp(h)/2;
             
             // Show the GIF centered in the web view on a transparent background
             webView.setBackgroundColor(Color.TRANSPARENT);
             String sHtmlTemplate = "<html><head></head><body><center><img  src=\"" +
			             Uri.fromFile(file) + "\"  height=" + hi+ " width=" + wi + "></center></body></html>";
             // With a null base URL the page is loaded as UTF-8 HTML, and the image source is the
             // absolute file URI.
             webView.loadDataWithBaseURL(null,sHtmlTemplate, "text/html", "utf-8", null);
             
    }
}
