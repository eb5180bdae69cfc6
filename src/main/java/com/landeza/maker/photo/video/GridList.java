/*
 * Lists device images from MediaStore in a grid where taps select photos. onCreate first
 * initializes the shared static image loader, because both grid adapters load thumbnails through
 * it. It then queries images, optionally narrowed by a "bucketName" extra, and fills photoList
 * with entries whose files exist before attaching the inner adapter. Each selection toggles an
 * item's selector flag and its path in the static MyCollageActivity.pathArray. The toolbar's next
 * button opens MakeGifActivity and leaves that array intact, while its back button clears the
 * array first.
 */
package com.landeza.maker.photo.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnoria.gallery.constants.AllListFile;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class GridList extends Activity {
	String bucketName="";
	/**
	 * Static so the standalone adapter can reach it; it is null until initImageLoader runs.
	 */
	public static ImageLoader imgLoader = null;
	/**
	 * Filled once in onCreate and read by the inner adapter by position; the selector flags on its
	 * items hold the selection state.
	 */
	public ArrayList<AllListFile> photoList = new ArrayList<AllListFile>();
	Cursor ecursor;
	private InterstitialAd iad;
	ListViewAdapter adapter;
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
	
	/**
	 * super already finishes the activity; the interstitial is then shown if it has loaded. The
	 * system back key reaches here without clearing pathArray.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		if (iad.isLoaded()) {
			iad.show();
		}
		
	}

	@SuppressLint("SdCardPath") @SuppressWarnings({ "deprecation" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	setContentView(R.layout.grid_list);
	// Must run before the adapter binds, since getView loads thumbnails through imgLoader.
	initImageLoader();
		 Button back = findViewById(R.id.toolLeftBtn);
         back.setVisibility(View.VISIBLE);
         back.setBackgroundResource(R.drawable.back_selector);
         back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing before leaving discards the current selection.
				MyCollageActivity.pathArray.clear();
				onBackPressed();
			}
		});
         TextView tv=findViewById(R.id.toolTitle);
         tv.setText("Select Photos");
        Button add = findViewById(R.id.toolRightBtn);
        add.setVisibility(View.VISIBLE);
        add.setBackgroundResource(R.drawable.next_selector);
        add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pathArray is not cleared here, so the selection made in this grid is still in it
				// when MakeGifActivity starts.
				Intent i=new Intent(GridList.this, MakeGifActivity.class);
				startActivity(i);
				if (iad.isLoaded()) {
					iad.show();
				}
			}
		});
				Intent intent = getIntent();
		bucketName = intent.getStringExtra("bucketName");
		
       // An album's name, when one is given, narrows the query to that album's images; from the
       // home screen every image is listed.
       String[] selection_params = bucketName == null ? null : new String[]{"%" + bucketName+ "%"};
       // With bucketName "Camera", the argument becomes "%Camera%", so any album whose display
       // name contains Camera matches, such as "Camera" or "Camera Roll".
       String selection = bucketName == null ? null : MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " like ?";
       String[] parameters = new String[] { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,MediaStore.Images.Media.DISPLAY_NAME,MediaStore.Images.Media.SIZE,MediaStore.Images.Media.DATE_ADDED};
       // managedQuery ties the cursor to this activity's lifecycle, so it is not closed here; a
       // null sort order leaves the provider's default order.
       ecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, parameters, selection, selection_params,null);
       ecursor.moveToFirst();
       // moveToFirst returns false on an empty result, which leaves photoList empty; otherwise the
       // loop visits each row until moveToNext returns false.
       if (ecursor.moveToFirst() != false) {
           do {
               // Appends the row id, so id 42 gives the images content URI ending in /42. This
               // string drives the thumbnail, while the path from getRealPathFromURI drives
               // selection.
               Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getImageId(ecursor));
               
               int TITLE = ecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
              String data_title=ecursor.getString(TITLE);
              // Each row costs an extra provider query for its path. Images with no path, or whose
              // file no longer exists, are skipped, so items fall out of the list without notice.
              AllListFile wp = new AllListFile(data_title,uri.toString(),getRealPathFromURI(getApplicationContext(), uri)); 
               // Only list images whose file still exists on disk
               if(wp.getFile_Original_path() != null && new File(wp.getFile_Original_path()).exists())
               photoList.add(wp);
           } while(ecursor.moveToNext());
       }
       
  	               
	GridView list = findViewById(R.id.gridView1);
		adapter = new ListViewAdapter(GridList.this);
		list.setAdapter(adapter);

		
		}
	/**
	 * Returns the _ID column as a decimal string, so 42 becomes "42".
	 */
	private String getImageId(Cursor cursor) {
        int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
        return "" + cursor.getLong(index);
   }
 /**
  * Queries only the DATA column for one content URI and returns it from the first row; the finally
  * block closes the cursor even when a read throws.
  */
 public String getRealPathFromURI(Context context, Uri contentUri) { Cursor cursor = null;
 try {

        String[] proj = { MediaStore.Images.Media.DATA };
        cursor = context.getContentResolver().query(contentUri, proj,  null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }
} 
 private void initImageLoader() {
		// The defaults cache in memory and on disk, use RGB_565 and fade in over 400 ms; the
		// adapters pass their own options per call, with ARGB_8888 and no fade.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(defaultOptions).build();

		imgLoader = ImageLoader.getInstance();
		imgLoader.init(config);

	}
 
 
	/**
	 * Inner adapter over photoList. Unlike the standalone adapter, it restores selector
	 * visibility on each bind, so recycled rows show the right state.
	 */
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * Must be an Activity; getView casts it to read the display.
		 */
		Context mContext;

		public ListViewAdapter(Context c) {
			super();
			mContext = c;
		}

		public class ViewHolder {
			protected ImageView img_thumbnail, thumbSelector;
			RelativeLayout ll;
		}

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public Object getItem(int position) {
			return photoList.get(position);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getView(final int position, View row, ViewGroup parent) {
			final ViewHolder holder;
			if (row == null) {
				holder = new ViewHolder();
				row = ((LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.row_video_convert, parent, false);
				holder.img_thumbnail = row
						.findViewById(R.id.img_thumbnail);

				holder.thumbSelector = row
						.findViewById(R.id.thumbSelector);
				holder.img_thumbnail.setImageResource(R.drawable.images_load_thumb);

				holder.ll = row.findViewById(R.id.rl);

				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

		
			
				// Size each cell to a third of the screen width
				Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display.getMetrics(outMetrics);
				int displayWidth = display.getWidth();
				android.widget.LinearLayout.LayoutParams animLayoutParams = new android.widget.LinearLayout.LayoutParams(holder.ll.getLayoutParams());
				// A 720-pixel-wide display gives cells 237 wide and 240 high.
				animLayoutParams.width = displayWidth / 3 - 3;
				animLayoutParams.height = displayWidth / 3;
				holder.ll.setLayoutParams(animLayoutParams);

				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
						.cacheOnDisk(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.delayBeforeLoading(100)
						.displayer(new SimpleBitmapDisplayer()).build();

				GridList.imgLoader.displayImage(photoList.get(position)
						.getFile_Content_path(), holder.img_thumbnail, options);
				
					if (photoList.get(position).selector) {
						holder.thumbSelector.setVisibility(View.VISIBLE);
					} else {
						holder.thumbSelector.setVisibility(View.GONE);
					}

				// Capture button clicks on ListView items
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Read at click time from photoList rather than captured at bind time.
						final String pos = photoList.get(position)
								.getFile_Original_path();
						// A first tap marks the item and appends its path; a second tap unmarks it
						// and removes the path again.
						if (!photoList.get(position).selector) {
							holder.thumbSelector.setVisibility(View.VISIBLE);
							photoList.get(position).selector = true;
							MyCollageActivity.pathArray.add(pos);

						} else {
							holder.thumbSelector.setVisibility(View.GONE);
							photoList.get(position).selector = false;
							MyCollageActivity.pathArray.remove(pos);

						}
					}
				});

		

			return row;

		}
	}
}
