/*
 * Hosts a camera fragment in a square frame and collects up to five selfies, kept as 1.jpg to
 * 5.jpg in a QWERTTEMP folder on external storage. setImageViewtoHorizontalView animates a new
 * capture from the frame into a thumbnail row. setViewPager rebuilds a pager over whichever slot
 * files exist, with vpagerindex mapping pager positions back to slot numbers. Deleting a thumbnail
 * removes its file, and tapping the emptied slot broadcasts "resetcamera" with that slot so it can
 * be retaken, after which addResultCapture restores it. Next hands the existing paths to
 * MakeGifActivity. Back either cancels a retake or deletes the temp files and finishes.
 */
package com.velvoro;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.desmond.squarecamera.CameraFragment;
import com.jalnoria.gallery.constants.Utils;
import com.landeza.maker.photo.video.MakeGifActivity;
import com.landeza.maker.photo.video.MyCollageActivity;
import com.landeza.maker.photo.video.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class SelfieMakerActivity extends FragmentActivity {

    FrameLayout flViewPager;
    ViewPager vpager;
    LinearLayout llHsList;
    ImageLoader imgLoader;
    /**
     * Sends the toolbar back button through onBackPressed, so it follows the same backpage rules
     * as the hardware key.
     */
    View.OnClickListener onclickBack = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();

        }
    };
    View.OnClickListener onclickNext = new OnClickListener() {

        @Override
        public void onClick(View v) {
            ArrayList<String> imgpath = new ArrayList<String>();
            String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                    + "/QWERTTEMP";
            // Slots are checked in order 1 to 5 and missing files are skipped; with only 1.jpg and
            // 3.jpg present, imgpath holds those two paths in that order.
            for (int i = 0; i < 5; i++) {
                File file = new File(path + "/" + (i + 1) + ".jpg");

                if (file.exists()) {
                    imgpath.add(file.getAbsolutePath());
                }
            }

            if (imgpath.size() > 0) {

                // pathArray is a static list on another class, so it is cleared first to keep
                // paths from an earlier run out of the new GIF.
                MyCollageActivity.pathArray.clear();
                MyCollageActivity.pathArray.addAll(imgpath);

                startActivity(new Intent(SelfieMakerActivity.this, MakeGifActivity.class));

                // iad is created in onResume, which runs before any click can arrive; the ad is
                // shown only if it has finished loading.
                if (iad.isLoaded()) {
                    iad.show();
                }
            } else {
                Toast.makeText(SelfieMakerActivity.this, "Select at least one image.", Toast.LENGTH_SHORT).show();
            }


        }
    };
    /**
     * Maps a pager position to a 1-based slot number, e.g. [1,3,4] when slot 2 is empty; replaced
     * on every setViewPager call.
     */
    ArrayList<Integer> vpagerindex = new ArrayList<Integer>();
    ImageView tmpview;
    /**
     * Set to false after the first capture, so the frame's left/top offsets are read once and
     * reused as the start point of every fly-in animation.
     */
    boolean isFirst = true;
    int leftX, leftY;
    /**
     * Both arrays are indexed by zero-based slot 0 to 4; an entry stays null until insertPhoto
     * builds that slot's thumbnail.
     */
    ImageView newimg[] = new ImageView[5];
    Button btnDelete[] = new Button[5];
    Dialog dialog;
    /**
     * 99 is the normal state; capturedImage sets 1 while a slot is being retaken, which changes
     * what back does.
     */
    int backpage = 99;
    private InterstitialAd iad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camerapreview);
        initImageLoader();

        FindByID();
        // On recreation the fragment manager restores the camera fragment itself, so adding it
        // only on a fresh start avoids a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.flview, CameraFragment.newInstance(), CameraFragment.TAG).commit();
        }

    }

    private void FindByID() {
        Button btnprev = findViewById(R.id.toolLeftBtn);
        btnprev.setBackgroundResource(R.drawable.back_selector);
        btnprev.setOnClickListener(onclickBack);

        Button btnnext = findViewById(R.id.toolRightBtn);
        btnnext.setBackgroundResource(R.drawable.next_selector);
        btnnext.setOnClickListener(onclickNext);

        btnprev.setVisibility(View.VISIBLE);
        btnnext.setVisibility(View.VISIBLE);

        TextView toolTitle = findViewById(R.id.toolTitle);
        toolTitle.setText("Selfie Gif");
        toolTitle.setTextColor(Color.WHITE);

        flViewPager = findViewById(R.id.fl_view_pager);
        LinearLayout.LayoutParams llparams = (LinearLayout.LayoutParams) flViewPager.getLayoutParams();
        // Height equal to screen width makes the camera frame square.
        llparams.height = Utils.getScreenWidth();
        flViewPager.setLayoutParams(llparams);
        flViewPager.setBackgroundColor(Color.TRANSPARENT);
        vpager = findViewById(R.id.view_pager);
        // The pager and the fly-in overlay stay hidden until the first capture.
        vpager.setVisibility(View.GONE);
        tmpview = findViewById(R.id.tmpview);
        RelativeLayout.LayoutParams rlparams = (RelativeLayout.LayoutParams) tmpview.getLayoutParams();
        rlparams.height = Utils.getScreenWidth();
        tmpview.setLayoutParams(rlparams);
        tmpview.setVisibility(View.GONE);
        llHsList = findViewById(R.id.ll_hs_view);
    }

    public void setViewPager() {
        ArrayList<String> imgpath = new ArrayList<String>();
        // A new list is assigned rather than cleared, and the page listener below reads the field,
        // so it always sees the latest mapping.
        vpagerindex = new ArrayList<Integer>();
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                + "/QWERTTEMP";
        for (int i = 0; i < 5; i++) {
            File file = new File(path + "/" + (i + 1) + ".jpg");
            if (file.exists()) {
                imgpath.add(file.getAbsolutePath());
                vpagerindex.add(i + 1);
            }

        }
        // A retake writes a new image under the same file path, so the loader's caches are emptied
        // to make it read the file again instead of an older cached bitmap.
        if (imgLoader != null) {
            imgLoader.clearDiskCache();
            imgLoader.clearMemoryCache();
            imgLoader.clearDiscCache();
        }
        CustomPageAdapter adapter = new CustomPageAdapter(this, imgpath, imgLoader);
        vpager.setAdapter(adapter);
        vpager.setVisibility(View.VISIBLE);
        flViewPager.setBackgroundColor(Color.BLACK);
        vpager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // A slot with no thumbnail yet has a null entry, which throws here; the catch ends
                // the loop there, so slots after it keep their current border.
                try {
                    int p = vpagerindex.get(arg0) - 1;
                    for (int j = 0; j < newimg.length; j++) {
                        if (j == p) {
                            newimg[j].setBackgroundResource(R.drawable.filter_frame_border_selected);
                        } else {
                            newimg[j].setBackgroundResource(R.drawable.frame_border);
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * imgcounter is the 1-based slot number. The slot's file is shown full size in tmpview over
     * the frame while its thumbnail is added to the row at alpha 0; tmpview then shrinks and
     * slides toward the row before the thumbnail is revealed.
     */
    public void setImageViewtoHorizontalView(int imgcounter) {

        if (isFirst) {
            leftX = flViewPager.getLeft();
            leftY = flViewPager.getTop();

            isFirst = false;

        }

        final int width = Utils.getScreenWidth();
        ViewGroup.LayoutParams par = tmpview.getLayoutParams();
        par.height = width;
        par.width = width;
        tmpview.setLayoutParams(par);
        tmpview.setX(leftX);
        tmpview.setY(leftY);
        // decodeFile returns null when the file is missing or unreadable, and tmpview then shows
        // no image.
        Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/"+ getResources().getString(R.string.app_name)+"/QWERTTEMP/"+imgcounter+".jpg");
 tmpview.setImageBitmap(bitmap);
      // insertPhoto takes the zero-based slot, hence the minus one.
      final View v=  insertPhoto(bitmap,imgcounter-1);
        float xValue=llHsList.getWidth();
        // The target x is the row's current width, pulled back so the image stays on screen. With
        // width 1080, row height 270 and row width 900, 900+5+270 = 1175 exceeds 1080, so x
        // becomes 1080-270-5 = 805.
        if(width<llHsList.getWidth()+5+llHsList.getHeight()){
            xValue=(float) width-llHsList.getHeight()-5 ;
        }
        float yValue=width-llHsList.getHeight()-5;
        // Both scales are width/(width+60); for a 1080 px screen that is 1080/1140, about 0.947.
        // With a single value, ofFloat animates from the view's current scale.
        float yByValue = (float) width/(width+60);
        float xByValue=(float) width/(width+60);

       AnimatorSet set=new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(tmpview, "translationX", leftX,xValue),
                ObjectAnimator.ofFloat(tmpview, "scaleX", xByValue),
                ObjectAnimator.ofFloat(tmpview, "translationY", leftY,yValue),
                ObjectAnimator.ofFloat(tmpview, "scaleY", yByValue));
        set.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {

                // At the end the overlay is removed and the thumbnail, hidden during the flight,
                // is shown.
                tmpview.setVisibility(View.GONE);
                v.setAlpha(1);

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

            }
        });

       // Starting the animation before the view changes below is fine, since the changes take
       // effect before the first animation frame is drawn.
       set.setDuration(500).start();
        v.setAlpha(0);
        tmpview.setVisibility(View.VISIBLE);
        llHsList.addView(v);
        // The 300 ms delay gives the row time to lay out the new child, so the full scroll to the
        // right brings the newest thumbnail into view.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                HorizontalScrollView hs = findViewById(R.id.hs_view);
                hs.fullScroll(View.FOCUS_RIGHT);
            }
        }, 300);
    }
    /**
     * Builds a RelativeLayout holding the slot's thumbnail and its delete button, and stores both
     * in the arrays. Each one gets the zero-based slot as its view id, which the listeners read
     * back with getId.
     */
    View insertPhoto(Bitmap bmp1, int imageCounter){
        newimg[imageCounter]=new ImageView(SelfieMakerActivity.this);
        newimg[imageCounter].setId(imageCounter);
        FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(
                llHsList.getLayoutParams());
        int displayWidth = Utils.getScreenWidth();
        Params.height = Utils.getScreenWidth()/4;
        RelativeLayout layout = new RelativeLayout(getApplicationContext());
        layout.setLayoutParams(new ViewGroup.LayoutParams(displayWidth / 4-1,
                displayWidth / 4));
        layout.setPadding(0, 0, 0, 0);

        // Each thumbnail is a quarter of the screen wide and as tall as the row, with 12 px right
        // and top margins.
        LayoutParams layoutParams1 = new LayoutParams(displayWidth / 4,
                llHsList.getHeight());
        layoutParams1.rightMargin = 12;
        layoutParams1.topMargin = 12;

        newimg[imageCounter].setLayoutParams(layoutParams1);
        newimg[imageCounter].setScaleType(ScaleType.FIT_XY);
        newimg[imageCounter].setPadding(4, 4, 4, 4);
        newimg[imageCounter].setBackgroundResource(R.drawable.iv_border_black);
        newimg[imageCounter].setImageBitmap(bmp1);
        newimg[imageCounter].setMinimumHeight(5);
        newimg[imageCounter].setMinimumWidth(5);
        // Tag "0" marks a slot holding a photo; the tag is parsed as an integer when the thumbnail
        // is tapped.
        newimg[imageCounter].setTag("0");

        // From here displayWidth holds the thumbnail width, not the screen width, so the button
        // size below is a sixteenth of the screen.
        displayWidth = displayWidth / 4;
        // The delete button is a quarter of the thumbnail width and is pinned to the layout's
        // top-right corner.
        LayoutParams layoutParams = new LayoutParams(displayWidth / 4, displayWidth / 4);
        btnDelete[imageCounter] = new Button(this);
        btnDelete[imageCounter].setId(imageCounter);
        btnDelete[imageCounter].setBackgroundResource(R.drawable.pic_select_02);
        btnDelete[imageCounter].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {

                dialog = new Dialog(SelfieMakerActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setContentView(R.layout.deletconfirmdialog);
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay()
                        .getMetrics(displaymetrics);
                int width = displaymetrics.widthPixels;
                // The dialog is 50 px narrower than the screen and as tall as its content.
                width = width - 50;
                dialog.getWindow().setLayout(width,
                        LayoutParams.WRAP_CONTENT);
                TextView dialogYes = dialog
                        .findViewById(R.id.DbtnYes);
                TextView dialogNo = dialog.findViewById(R.id.DbtnNo);
                dialogYes.setOnClickListener(new OnClickListener() {

                    // Turns the slot into an "add" placeholder tagged "1", deletes its file and
                    // rebuilds the pager, then hides its delete button. i is the button's id,
                    // which is the zero-based slot.
                    private void setFlag(int i) {
                        newimg[i].setImageResource(R.drawable.add);
                        newimg[i].setBackgroundResource(0);
                        newimg[i].setTag("1");
                        removeImage(i);
                        btnDelete[i].setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onClick(View v) {
                        setFlag(arg0.getId());
                        dialog.dismiss();
                    }
                });
                dialogNo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        btnDelete[imageCounter].setLayoutParams(layoutParams);
        layout.addView(newimg[imageCounter]);
        layout.addView(btnDelete[imageCounter]);

        newimg[imageCounter].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag "1" marks an emptied slot that has to be captured again
                if(Integer.parseInt(""+v.getTag())==1) {
                    capturedImage(v.getId());
                }else {
                    // Finds the pager page showing this slot. With vpagerindex [2,4], tapping slot
                    // index 3 matches 4 at i = 1 and moves to page 1; without a match the page
                    // stays put.
                    int p = v.getId();
                    int vlength = vpagerindex.size();
                    for (int i = 0; i < vlength; i++) {
                        if (p == vpagerindex.get(i) - 1) {
                            vpager.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
            // Sets backpage to 1, hides the pager, thumbnail row and black backdrop so the camera
            // shows, then sends the zero-based slot as "message" on the local "resetcamera"
            // broadcast.
            private void capturedImage(int i) {
                backpage =1;
                vpager.setVisibility(View.INVISIBLE);
                flViewPager.setBackgroundColor(Color.TRANSPARENT);
                llHsList.setVisibility(View.INVISIBLE);
                Intent intent = new Intent("resetcamera");
                intent.putExtra("message", i);
                LocalBroadcastManager.getInstance(SelfieMakerActivity.this).sendBroadcast(intent);

            }
        });
        return layout;
    }
    /**
     * ImageLoader is a process-wide singleton configured here. RGB_565 uses 2 bytes per pixel
     * instead of the 4 of ARGB_8888, and images fade in over 400 ms.
     */
    private void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().bitmapConfig(Config.RGB_565).displayer(new FadeInBitmapDisplayer(400))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(defaultOptions).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }


    /**
     * One page per path; each page inflates customimageview and loads its file through the shared
     * ImageLoader.
     */
    public class CustomPageAdapter extends PagerAdapter {
        ArrayList<String> img;
        Context ctx;
        com.nostra13.universalimageloader.core.ImageLoader imageloader;

        public CustomPageAdapter(Context context, ArrayList<String> paths,
                                 ImageLoader imgloader) {
            ctx = context;
            imageloader = imgloader;
            // The paths are copied, so later changes to the caller's list do not change the page
            // count.
            img = new ArrayList<String>();
            img.addAll(paths);
        }

        @Override
        public int getCount() {
            return img.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = layoutInflater.inflate(R.layout.customimageview, container, false);
            ImageView imageview = itemView.findViewById(R.id.imgSwitch);
            imageview.setBackgroundColor(Color.BLACK);

            imageloader.displayImage("file://" + img.get(position), imageview);
            container.addView(itemView);

            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every existing page is stale, so it recreates
            // them after a data change.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Removes the exact view instantiateItem added for this page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    /**
     * position is the zero-based slot; its file name is position + 1, e.g. slot 0 is 1.jpg.
     */
    private void removeImage(int position) {
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                + "/QWERTTEMP/" + (position + 1) + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        // Rebuilding drops the removed slot's page and renumbers vpagerindex.
        setViewPager();
    }

   @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imgLoader != null) {
            imgLoader.clearDiskCache();
            imgLoader.clearMemoryCache();
        }
    }

    /**
     * Finishes a retake of a zero-based slot: returns to the normal state, rebuilds the pager,
     * reloads the thumbnail from its file or clears it if absent, marks the slot filled and
     * selected, and shows that slot's page. newimg[position] must already exist from insertPhoto.
     */
    public void addResultCapture(int position) {
        backpage=99;
        llHsList.setVisibility(View.VISIBLE);
        vpager.setVisibility(View.VISIBLE);
        flViewPager.setBackgroundColor(Color.BLACK);
        setViewPager();
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                + "/QWERTTEMP/" + (position + 1) + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            newimg[position].setImageBitmap(BitmapFactory.decodeFile(path));
        } else {
            newimg[position].setImageBitmap(null);

        }
        newimg[position].setTag("0");
        newimg[position].setBackgroundResource(R.drawable.filter_frame_border_selected);
        btnDelete[position].setVisibility(View.VISIBLE);

        int vlength = vpagerindex.size();
        for (int i = 0; i < vlength; i++) {
            // vpagerindex holds 1-based numbers, so position + 1 is compared; e.g. position 2 with
            // [1,3] selects page 1.
            if (position + 1 == vpagerindex.get(i)) {
                vpager.setCurrentItem(i);
                break;
            }
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // In the normal state, back deletes all five temp files and finishes. During a retake it
        // instead restores the pager and row, broadcasts -1 on "resetcamera" and returns to state
        // 99, leaving the emptied slot tagged "1".
        if(backpage==99) {
            removeTmpImage();
            finish();
            if (iad.isLoaded()) {
                iad.show();
            }
        }else{
            vpager.setVisibility(View.VISIBLE);
            llHsList.setVisibility(View.VISIBLE);
            flViewPager.setBackgroundColor(Color.BLACK);
            Intent intent = new Intent("resetcamera");
            intent.putExtra("message", -1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            backpage=99;
        }

    }

    @Override
    protected void onResume() {
        // A fresh interstitial is requested on every resume and is used by both Next and back.
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.pswminterestial));
        AdRequest adRequest = new AdRequest.Builder().build();
        iad.loadAd(adRequest);
        super.onResume();
        // Once thumbnails exist, resuming broadcasts -1 on "resetcamera", the same value back
        // sends when it cancels a retake.
        if(llHsList!=null&&llHsList.getChildCount()>0) {
            Intent intent = new Intent("resetcamera");
            intent.putExtra("message", -1);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Deletes any of 1.jpg to 5.jpg that exist, so the next session starts with empty slots.
     */
    private  void removeTmpImage(){
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name)
                + "/QWERTTEMP";
        File file;
        for (int i = 0; i < 5; i++) {
        file=  new File(path + "/" + (i+1) + ".jpg");
            if(file.exists()){
                file.delete();
            }
        }
    }
}
