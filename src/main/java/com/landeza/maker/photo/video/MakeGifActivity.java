/*
 * Shows a looping preview of the images listed in MyCollageActivity.pathArray, lets the user pick
 * frames, speed and direction, then encodes the picked frames as a GIF and opens Gif_activity.
 * loadImages decodes the files into bitmapArray and bitmapArrayfinal, then starts animateImages.
 * That thread keeps swapping the shown frame every delay milliseconds until stop is set.
 * addBgThumbsToHs builds a strip of tappable thumbnails whose tags index flags and bitmapArray,
 * adding frames to or removing them from bitmapArrayfinal. The save button sets stop and runs
 * MakeGif, which encodes bitmapArrayfinal with GifEncoder and hands the bytes to SaveGif.
 */
package com.landeza.maker.photo.video;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class MakeGifActivity extends Activity {
	Button back, save;
	int frameNo, step;
	ImageView gifView;
	private SeekBar seekBar;
	private int screenWidth, screenHeight;

	/**
	 * One entry per path in pathArray, in the same order, including null for files that failed to
	 * decode, so a thumbnail's tag is also its index here.
	 */
	ArrayList<Bitmap> bitmapArray = new ArrayList<Bitmap>();
	/**
	 * The frames currently picked, in the order they are previewed and encoded; every entry is a
	 * non-null element of bitmapArray.
	 */
	ArrayList<Bitmap> bitmapArrayfinal = new ArrayList<Bitmap>();
	boolean isReverse = false;

	TextView toolTitle;
	protected LinearLayout ll;
	CheckBox btnReverse;

	private TextView textView;

	private Bitmap bmp;

	/**
	 * Milliseconds the preview thread sleeps between frames, also passed to the encoder; the seek
	 * bar recomputes it as 1000 / progress.
	 */
	int delay = 12;
	/**
	 * Static, so the preview position is shared by every instance of this screen and survives into
	 * the next one.
	 */
	private static int frameIndex = 0;
	private Runnable frameRunnable;
	public AsyncTask<Void, Void, Void> addBgTask;
	private ProgressDialog pd;
	/**
	 * flags[i] true means frame i is deselected; all start false because every decodable frame
	 * starts picked.
	 */
	boolean[] flags;
	boolean stop = false;
	boolean speedSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.edit_view_layout);

		save = findViewById(R.id.toolRightBtn);
		save.setVisibility(View.VISIBLE);
		save.setBackgroundResource(R.drawable.create_back_selector);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				save.getLayoutParams());
		params1.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params1.addRule(RelativeLayout.CENTER_VERTICAL);
		params1.setMargins(0, 0, 10, 0);
		save.setLayoutParams(params1);

		back = findViewById(R.id.toolLeftBtn);
		back.setVisibility(View.VISIBLE);
		back.setBackgroundResource(R.drawable.back_selector);

		btnReverse = findViewById(R.id.edit_view_set_reverse_checkbox);
		toolTitle = findViewById(R.id.toolTitle);
		toolTitle.setText("Preview GIF");
		toolTitle.setTextColor(Color.WHITE);
		ll = findViewById(R.id.add_layout);
		gifView = findViewById(R.id.imageView1);

		seekBar = findViewById(R.id.edit_view_set_frame_seek_bar);
		textView = findViewById(R.id.edit_view_set_frame_seek_bar_textview_02);

		seekBar.setMax(30);

		// Sized to pathArray so that each thumbnail tag from addBgThumbsToHs is a valid index.
		flags = new boolean[MyCollageActivity.pathArray.size()];

		new loadImages().execute();

		addBgTask = new addBgThumbsToHs();
		addBgTask.execute();

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int progress = 1;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progressValue,
					boolean fromUser) {
				progress = progressValue;
				// A progress of 0 is treated as 1 so the division below never divides by zero; 0
				// or 1 gives 1000 ms, 8 gives 125 ms, 30 gives 33 ms.
				if (progress == 0)
					progress = 1;
				delay = 1000 / progress;
				textView.setText("" + progress);
			}
		});

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Guarantees generateGIF gets a non-empty list, so its size division is never by
				// zero.
				if (bitmapArrayfinal.size() > 0) {
					stop = true;
					new MakeGif().execute();
				} else
					Toast.makeText(getApplicationContext(),
							"Select at least one image", Toast.LENGTH_LONG)
							.show();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		btnReverse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

				// Flips the flag on every change instead of reading arg1, so it follows the box
				// only while each change is a single toggle.
				if (isReverse)
					isReverse = false;
				else
					isReverse = true;
			}
		});

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The frame rate starts at 8 (125 ms) on the first focus change; later ones, such as the
		// save dialog's, keep the speed the user set.
		if (!speedSet) {
			speedSet = true;
			seekBar.setProgress(8);
		}
	}

	@Override
	protected void onDestroy() {
		// ends the preview thread when the screen is left without saving
		stop = true;
		super.onDestroy();
	}

	public ByteArrayOutputStream generateGIF(
			ArrayList<Bitmap> bitmapArrayfinal2) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		GifEncoder encoder = new GifEncoder();
		encoder.start(bos);
		encoder.repeat = 500;
		encoder.setDelay(delay);
		// Integer division, e.g. 3 frames give 33 and 7 give 14.
		step = 100 / bitmapArrayfinal2.size();
		for (frameNo = 0; frameNo < bitmapArrayfinal2.size(); frameNo++) {
			bmp = bitmapArrayfinal2.get(frameNo);
			// frames no taller than the screen width are stretched to a square
			if (bmp.getHeight() <= screenWidth) {
				bmp = Bitmap.createScaledBitmap(bmp, screenWidth, screenWidth,
						false);
			}
			encoder.addFrame(bmp);

		}

		encoder.finish();
		return bos;
	}

	void animateImages() {

		new Thread(new Runnable() {

			@Override
			public void run() {

				// Loops until stop is set by the save button or when the screen is destroyed. Each
				// pass posts one frame change to the UI thread and then sleeps for delay milliseconds.
				while (!stop) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// The index can be past the end when frames were removed since the
							// last tick, so the set is skipped until the wrap below resets it.
							if (frameIndex < bitmapArrayfinal.size()
							&& bitmapArrayfinal.size() > 0) {
								gifView.setImageBitmap(bitmapArrayfinal
										.get(frameIndex));
							}

							System.gc();
							if (isReverse)
								--frameIndex;
							else
								++frameIndex;
							gifView.postDelayed(frameRunnable, 25);

							// Wraps at either end: with 3 frames, forward from 2 gives 3 and
							// resets to 0, and reverse from 0 gives -1 and resets to 2.
							if (frameIndex >= bitmapArrayfinal.size()) {
								Log.i("log_tag", "" + frameIndex);
								frameIndex = 0;
							} else {
								if (frameIndex < 0) {
									frameIndex = bitmapArrayfinal.size() - 1;
								}
							}
						}
					});
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	/**
	 * Encodes and saves the GIF behind a non-cancelable progress dialog, then clears the path list
	 * and opens Gif_activity with MyCollageActivity.lastPath.
	 */
	class MakeGif extends AsyncTask<Void, Void, Void> {

		private SaveGif saveG;

		public MakeGif() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(MakeGifActivity.this,
					R.style.myProgressDialog);
			pd.setCancelable(false);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

				pd.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				pd.setMessage("Please wait...");
			} else
				pd.setMessage(Html
						.fromHtml("<font color='#f45677'> Please wait... </font>"));
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Encoding runs off the UI thread; only the resulting byte stream is kept in saveG for
			// onPostExecute.
			saveG = new SaveGif(MakeGifActivity.this,
					generateGIF(bitmapArrayfinal));

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// saveIt runs here on the UI thread, after the dialog is dismissed, and its result
			// picks the toast text.
			if (saveG.saveIt())
				Toast.makeText(MakeGifActivity.this, "Gif saved",
						Toast.LENGTH_LONG).show();
			else
				Toast.makeText(MakeGifActivity.this, "Error in saving",
						Toast.LENGTH_LONG).show();
			// Clears the shared path list so the next session starts empty.
			MyCollageActivity.pathArray.clear();
			System.gc();
			Intent i = new Intent(MakeGifActivity.this, Gif_activity.class);
			i.putExtra("videourl", MyCollageActivity.lastPath);
			i.putExtra("isfrommain", true);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	/**
	 * Adds one thumbnail per path to the strip, each with a corner badge that toggles whether that
	 * frame is picked. Views are built in the background, but they are configured and attached on
	 * the UI thread.
	 */
	class addBgThumbsToHs extends AsyncTask<Void, Void, Void> {
		int pos = 0;
		int iWidth = 0;

		@Override
		protected Void doInBackground(Void... params) {
			final Bitmap border = BitmapFactory.decodeResource(
					getResources(), R.drawable.pic_select_02);
			final Bitmap borderre = BitmapFactory.decodeResource(
					getResources(), R.drawable.pic_select_01_re);
			final Bitmap deselect = BitmapFactory.decodeResource(
					getResources(), R.drawable.deselect_image);
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);

			int displayWidth = display.getWidth();

			// Four thumbnails per screen width, e.g. 1080 pixels gives 270-pixel squares with
			// 67-pixel badges.
			iWidth = displayWidth / 4;
			for (final String path : MyCollageActivity.pathArray) {
				// Checked before each path so a cancelled task stops adding thumbnails.
				if (!addBgTask.isCancelled()) {
					final RelativeLayout ll = new RelativeLayout(
							getApplicationContext());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					ll.setLayoutParams(lp);
					ll.setGravity(android.view.Gravity.CENTER);

					final ImageView iv = new ImageView(
							getApplicationContext());
					final ImageView iv1 = new ImageView(
							getApplicationContext());

					// null for a file that cannot be opened, so the other thumbnails still show
					Bitmap thumb = BitmapFactory.decodeFile(path);

					final Bitmap bmp = ThumbnailUtils.extractThumbnail(
							thumb, iWidth, iWidth);

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							iv.setLayoutParams(new RelativeLayout.LayoutParams(
									iWidth, iWidth));
							iv1.setLayoutParams(new RelativeLayout.LayoutParams(
									iWidth, iWidth));

							RelativeLayout.LayoutParams ppp = new RelativeLayout.LayoutParams(
									iWidth / 4, iWidth / 4);
							ppp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
							ppp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
							iv1.setLayoutParams(ppp);

							iv.setScaleType(ImageView.ScaleType.FIT_XY);
							iv1.setScaleType(ImageView.ScaleType.FIT_XY);

							iv.setImageBitmap(bmp);
							iv1.setImageBitmap(border);
							int padding = 12;
							iv.setPadding(0, padding, padding, 0);
							ll.addView(iv);
							ll.addView(iv1);

							// Both views get the index as their tag; pos is only advanced on the
							// UI thread, and the posts run in order, so tags follow pathArray
							// order.
							iv.setTag(pos);
							iv1.setTag(pos);
							iv1.bringToFront();

							iv1.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// A tap on a deselected badge picks the frame again and shows
									// the select border, which is reversed while isReverse is set.
									// A tap on a picked badge removes the frame and shows the
									// deselect image.
									if (flags[Integer.parseInt(v.getTag()
											.toString())]) {
										flags[Integer.parseInt(v.getTag()
												.toString())] = false;
										// A re-picked frame is appended, so it moves to the end of
										// the preview and GIF order rather than back to its
										// original spot.
										if (bitmapArray.get(Integer.parseInt(v.getTag().toString())) != null)
											bitmapArrayfinal.add(bitmapArray
													.get(Integer.parseInt(v
															.getTag()
															.toString())));
										if (isReverse) {
											if (borderre != null)

												iv1.setImageBitmap(borderre);
										} else {
											if (border != null)
												iv1.setImageBitmap(border);
										}
									} else {
										// Removes by equality, so it drops the first matching
										// bitmap from the picked list.
										bitmapArrayfinal.remove(bitmapArray
												.get(Integer.parseInt(v
														.getTag()
														.toString())));
										flags[Integer.parseInt(v.getTag()
												.toString())] = true;
										iv1.setImageBitmap(deselect);
									}

								}
							});
							pos++;
							// Adds this thumbnail's local container to the activity's strip
							// layout, which this local ll hides by name.
							MakeGifActivity.this.ll.addView(ll);
						}
					});
				}
			}
			return null;
		}
	}

	/**
	 * Decodes every path at a size near R.dimen.gif_view_size behind a progress dialog, then
	 * starts the preview.
	 */
	class loadImages extends AsyncTask<Void, Void, Void> {
		int iWidth = 100;
		int pos = 0;
		int borderR;

		public loadImages() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pd = new ProgressDialog(MakeGifActivity.this,
					R.style.myProgressDialog);
			pd.setCancelable(false);
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				pd.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				pd.setMessage("Please wait...");
			} else {
				pd.setMessage(Html
						.fromHtml("<font color='#f45677'> Please wait... </font>"));
			}

			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			int width = (int) getResources().getDimension(
					R.dimen.gif_view_size);
			for (int i = 0; i < MyCollageActivity.pathArray.size(); i++) {

				// The first decode only reads the image bounds, so
				// BitmapUtils.calculateInSampleSize can choose a downsampling factor before the
				// full decode.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(MyCollageActivity.pathArray.get(i),
						opts);
				opts.inSampleSize = BitmapUtils.calculateInSampleSize(opts,
						width, width);
				opts.inJustDecodeBounds = false;

				Bitmap b = BitmapFactory.decodeFile(
						MyCollageActivity.pathArray.get(i), opts);

				// Nulls are kept here to preserve index alignment with pathArray and flags, but
				// are left out of bitmapArrayfinal.
				bitmapArray.add(b);
				// a file that could not be decoded has no frame to preview or save
				if (b != null)
					bitmapArrayfinal.add(b);

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			pd.dismiss();
			// The preview only starts once both frame lists are filled.
			animateImages();
		}
	}
}
