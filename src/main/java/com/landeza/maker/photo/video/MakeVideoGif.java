/*
 * Lets the user preview a video, mark a start and an end point on a slice seek bar, and turn that
 * span into a GIF. The video path comes from the launching intent, or from the retained
 * VideoPlayerState after a configuration change, and the seek bar listener writes the chosen
 * bounds back into that state. Playback starts at the left thumb while StateObserver polls the
 * position to move the progress thumb and pause at the right thumb. The toolbar's create button
 * runs CompressTask, which reads the frame size, builds an ffmpeg command in make, then opens
 * Gif_activity on the output file. A screen wake lock is held from onResume to onPause.
 */
package com.landeza.maker.photo.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@SuppressLint("ClickableViewAccessibility")
public class MakeVideoGif extends Activity {

	RelativeLayout RlbuttonPly;
	File directoryPath;
	private PowerManager pm;
	private PowerManager.WakeLock wl;
	private TextView textViewLeft, textViewRight, textName;
	ViewHolder holder;
	VideoSliceSeekBar videoSliceSeekBar;
	private VideoView videoView;
	boolean ok = false;
	private VideoPlayerState videoPlayerState = new VideoPlayerState();
	View videoControlBtn;
	ProgressDialog pd;
	String outputPath,path=null;
	
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_video_gif);


		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		adView.loadAd(adRequest1);		
		prepareToolBar();
		
		// The name uses the current time in whole seconds, so each run of this screen gets its own
		// output file unless two runs start within the same second.
		String name = "VID_GIF-"+(System.currentTimeMillis() / 1000) + ".gif";
	       // Output goes into a folder named after the app at the root of external storage, and
	       // the folder is created on first use.
	       directoryPath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
			if (!directoryPath.exists()) {
				directoryPath.mkdirs();
			}
			
		outputPath = directoryPath.getAbsolutePath() + "/" + name;
		
		textViewLeft = findViewById(R.id.left_pointer);
		textViewRight = findViewById(R.id.right_pointer);
		textName = findViewById(R.id.textfilename);
		
	
		videoControlBtn = findViewById(R.id.buttonply);
		videoSliceSeekBar = findViewById(R.id.seek_bar);
		videoView = findViewById(R.id.videoView1);
		RlbuttonPly = findViewById(R.id.RLbuttonply);

		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays on only while this
		// screen is in front.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		// A non-null value is the VideoPlayerState returned by onRetainNonConfigurationInstance,
		// which keeps the file, bounds and position across a rotation; otherwise the "videoPath"
		// extra starts a fresh state.
		Object lastState = getLastNonConfigurationInstance();
		if (lastState != null) {
			videoPlayerState = (VideoPlayerState) lastState;
			path = videoPlayerState.getFilename();
		} else {
			Bundle extras = getIntent().getExtras();

			videoPlayerState.setFilename(extras.getString("videoPath"));
			path=extras.getString("videoPath");
			// The label shows the last path segment; for example "/sdcard/DCIM/a.mp4" gives
			// "a.mp4".
			String []s=extras.getString("videoPath").split("/");
			textName.setText(s[s.length-1]);
		}

		initVideoView();

		// Resets the flag and icon when playback reaches the end of the file, so the next tap
		// starts again.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				isPlaying = false;
				videoControlBtn.setBackgroundResource(R.drawable.ic_play);
			}
		});

		videoControlBtn.setOnClickListener(clickBtnPlay);
		RlbuttonPly.setOnClickListener(clickBtnPlay);

	}

	/**
	 * The icon and flag flip here, but performVideoViewClick decides between pause and start by
	 * asking the VideoView itself.
	 */
	View.OnClickListener clickBtnPlay = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isPlaying) {
				videoControlBtn.setBackgroundResource(R.drawable.ic_pause);
				isPlaying = true;
			} else {
				videoControlBtn.setBackgroundResource(R.drawable.ic_play);
				isPlaying = false;
			}
			performVideoViewClick();
		}
	};

	@Override
	public Object onRetainNonConfigurationInstance() {
		return videoPlayerState;
	}

	private void initVideoView() {
		
		// The duration is known only once the media is prepared, so the seek bar range and its
		// listener are set up here, with the thumbs spanning the whole clip from 0 to the
		// duration.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

					@Override
					public void SeekBarValueChanged(int leftThumb, int rightThumb) {
						
						int selected = videoSliceSeekBar.getSelectedThumb();

						// The video seeks only when getSelectedThumb returns 1, while labels and
						// saved bounds update for any thumb move.
						if (selected == 1) {
							videoView.seekTo(videoSliceSeekBar.getLeftProgress());
						}
						textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
						textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
						startTime = getTimeForTrackFormat(leftThumb, true);
						videoPlayerState.setStart(leftThumb);
						endTime = getTimeForTrackFormat(rightThumb, true);
						videoPlayerState.setStop(rightThumb);
					
					}
				});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);
			}
		});

		videoView.setVideoPath(videoPlayerState.getFilename());
		videoView.seekTo(0);

		// Runs before preparation finishes; onPrepared overwrites endTime with the real duration.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
	}

	/**
	 * Starting always seeks to the left bound first, so playback covers only the selected slice,
	 * and the observer then takes over stopping at the right bound.
	 */
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();

		} else {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoView.start();
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();

		}
	}

	/**
	 * Returns minutes and leftover seconds as "mm:ss"; for example 125000 ms gives 2 minutes and
	 * 125 - 120 = 5 seconds, so "02:05". Minutes are not wrapped into hours, and the second
	 * parameter is not read.
	 */
	public static String getTimeForTrackFormat(int timeInMills, boolean display2DigitsInMinsSection) {		
		 return String.format("%02d:%02d",
			    TimeUnit.MILLISECONDS.toMinutes(timeInMills),
			    TimeUnit.MILLISECONDS.toSeconds(timeInMills) - 
			    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInMills))
			);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		wl.acquire();
		videoView.seekTo(videoPlayerState.getCurrentTime());
	}

	@Override
	protected void onPause() {
		wl.release();
		super.onPause();
		// The saved position is what onResume seeks back to.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}
	String startTime = "00";
	String endTime;
	boolean isPlaying = false;

	/**
	 * Pauses playback, and starts the conversion only when VideoPlayerState reports its bounds as
	 * valid.
	 */
	private View.OnClickListener trimClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				videoView.pause();

				if (videoPlayerState.isValid()) {
				
				new CompressTask().execute();
				}
				
			}
		};
	}



	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Integer, Void> {

		public CompressTask() {}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			pd = new ProgressDialog(MakeVideoGif.this,R.style.myProgressDialog);
			pd.setCancelable(false);
			// On KitKat and older the dialog gets a transparent background and a plain message;
			// newer versions get a coloured HTML message instead.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				pd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				pd.setMessage(" Please wait... ");
			} else {
				pd.setMessage(Html.fromHtml("<font color='#f45677'> Please wait... </font>"));
			}
			pd.show();
			
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Bounds are stored in milliseconds and truncated to whole seconds for ffmpeg; for
			// example 2500 ms becomes "2".
			String start=String.valueOf(videoPlayerState.getStart()/1000);
			String duration=String.valueOf(videoPlayerState.getDuration()/1000);
		
		
	        
		
		 MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();

	        //use one of overloaded setDataSource() functions to set your data source
	         metaRetriever.setDataSource(videoPlayerState.getFilename());
		 
		 // Width and height come back as strings and are halved below; for example 1280x720 gives
		 // "640" and "360".
		 String vheight=metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
	        String vwidth=metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
	        try {
	        	metaRetriever.release();
	        } catch (IOException e) {
	        	e.printStackTrace();
	        }
		 
	        float vw=Float.parseFloat(vwidth);
	        float vh=Float.parseFloat(vheight);
	        vw=vw/2;
	        vh=vh/2;
		 
		 
		make(start,duration, path, outputPath,""+(int)vw,""+(int)vh);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			
				pd.dismiss();
			

			File outputFile = new File(outputPath);
			// Asks the media scanner to index the new GIF so gallery apps can list it.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(outputFile)));
			
			Intent is = new Intent(MakeVideoGif.this, Gif_activity.class);
			is.putExtra("videourl", outputPath);
			is.putExtra("isfrommain", true);
			is.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(is);
			System.exit(0);

		}

	}

	private void prepareToolBar() {

		((TextView) findViewById(R.id.toolTitle)).setText("Preview");
		Button back = findViewById(R.id.toolLeftBtn);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button create = findViewById(R.id.toolRightBtn);
		create.setVisibility(View.VISIBLE);
		create.setBackgroundResource(R.drawable.create_back_selector);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(create.getLayoutParams());
		layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0, 0, 10, 0);
		create.setLayoutParams(layoutParams);
		create.setOnClickListener(trimClickListener());

	}

	/**
	 * Created with the activity on the main thread, so its messages and the VideoView calls they
	 * make run on that thread.
	 */
	private class StateObserver extends Handler {

		/**
		 * Keeps startVideoProgressObserving from queuing a second message while one is already
		 * pending.
		 */
		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {

				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so the delayed runnable can queue the next poll.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
			// Polls every 50 ms while the video plays and is still short of the right bound;
			// otherwise it pauses at that bound, resets the play icon and unblocks the slice.
			if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (videoView.isPlaying()) {
					videoView.pause();
					isPlaying = false;
					videoControlBtn.setBackgroundResource(R.drawable.ic_play);
				}
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();

			}
		}
	}

	private StateObserver videoStateObserver = new StateObserver();

	
		/**
		 * Passes the finished argument array to GifMakerCmd.makeGif.
		 */
		void make(String start,String duration,String input,String output,String width,String height){
		// The ffmpeg arguments seek to start seconds, keep duration seconds and write a GIF at 10
		// frames per second and a fixed 320x240 size; "-y" overwrites any existing output file.
		String[] command = {"ffmpeg", "-y", "-ss", start, "-t", duration, "-i", input,  "-f", "gif", "-b", "2000k","-r","10","-s","320x240", output};
		
		GifMakerCmd.makeGif(command);
	}
	
	

}
