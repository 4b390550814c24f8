/*
 * Shows a list of image URLs, passed as the intent extras "list" and "index", as pages of a
 * ViewPager, and lets the user save the image on the current page. onCreate reads the extras and
 * creates the Volley queue. init then finds the views, and initViewPager builds one
 * NetworkImageView per URL, all sharing one ImageLoader and memory cache. The download icon leads
 * through two notice dialogs to a DownloadTask, and onDestroy stops the queue.
 */
package com.milazo.hardwareassistant;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.milazo.hardwareassistant.lib.DownloadTask;

import java.util.ArrayList;

public class ShowImageActivity extends BaseActivity {
	
	private RequestQueue requestQueue;
	
	/**
	 * imgUrlList and imgList are parallel: page i shows the URL at position i, and a download
	 * reads the URL at the current page index.
	 */
	private ArrayList<String> imgUrlList;
	private ArrayList<View> imgList;
	private int index = 0;
	
	private ViewPager viewpager;
	private ImageView downimg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_showimg);
		
   	    ActionBar actionBar = getActionBar();
   	    actionBar.setDisplayHomeAsUpEnabled(true);
   	    actionBar.setDisplayShowHomeEnabled(false);
   	    actionBar.show();
   	    
   	    Bundle bundle = this.getIntent().getExtras();
   	    imgUrlList = bundle.getStringArrayList("list");
   	    index = bundle.getInt("index", 0);
   	    // The queue must exist before initViewPager, which builds the ImageLoader on it.
   	    requestQueue = Volley.newRequestQueue(this);
   	    init();
   	    initViewPager(imgUrlList);

	}
	
	public void init(){
		viewpager = (ViewPager) findViewById(R.id.showimg_viewpager);
		
		downimg = (ImageView) findViewById(R.id.showimg_down);
		downimg.setOnClickListener(clickListener);
	}
	
	public void initViewPager(ArrayList<String> infoList) {
		imgList = new ArrayList<View>();
		// LruCache counts each entry as size one by default, so this holds up to 20 bitmaps, not
		// 20 bytes; a repeated URL is served from here before the network.
		LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(20);
		ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
			@Override
			public void putBitmap(String key, Bitmap value) {
				lruCache.put(key, value);
			}
			
			@Override
			public Bitmap getBitmap(String key) {
				return lruCache.get(key);
			}
		};
		ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
		// Every page view is built up front, so the adapter only attaches and detaches views that
		// already exist.
		for(int i = 0; i < infoList.size(); i ++) {
			NetworkImageView image = new NetworkImageView(this);
			image.setImageUrl(infoList.get(i), imageLoader);
			imgList.add(image);
		}
		viewpager.setAdapter(pagerAdapter);
		// Called after setAdapter so the requested page exists; ViewPager clamps an out-of-range
		// index to the valid pages.
		viewpager.setCurrentItem(index);
	}
	
	private DownloadTask task;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the download icon and the buttons of both dialogs; each branch
			// routes on which view was clicked.
			if(v.equals(downimg)){
				showNoticeDialog();
				noticeDialog_title.setText(R.string.jpg_notice);
				noticeDialog_confirm.setOnClickListener(clickListener);
				noticeDialog_cancel.setOnClickListener(clickListener);
			}else if(v.equals(noticeDialog_confirm)) {
				// Confirm starts a download only when the dialog shows the download notice; any
				// other use of the same dialog just closes it.
				if(noticeDialog_title.getText().toString().equals(getResources().getString(R.string.jpg_notice))){
			    	showNoticeDialogSingle();
			    	noticeDialogSingle_btn.setOnClickListener(clickListener);
		    		String url = imgUrlList.get(viewpager.getCurrentItem());
 			 	    task = new DownloadTask(ShowImageActivity.this);
 			 	    // The file is named by the current time plus the URL's extension: at 123 ms,
 			 	    // "a/b.jpg" gives "123.jpg". A path without an extension gives no suffix.
 			 	    task.execute(url, System.currentTimeMillis()+url.substring(url.lastIndexOf(".")>url.lastIndexOf("/") ? url.lastIndexOf(".") : url.length(),url.length()));
				}
			    cancelNoticeDialog();
			} else if(v.equals(noticeDialog_cancel)) {
				cancelNoticeDialog();
			} else if (v.equals(noticeDialogSingle_btn)) {
				if(task != null && !task.isCancelled()){
					task.cancel(true);
				}
				cancelNoticeDialogSingle();
			}
		}
		
	};
	
	private PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return imgList.size();
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(imgList.get(position));
		}
		
		@Override
		public Object instantiateItem(View container, int position) {
		    ((ViewPager)container).addView(imgList.get(position), 0);
			return imgList.get(position);
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	@Override
	protected void onDestroy() {
		// Stops dispatching queued image requests before the activity is torn down.
		requestQueue.stop();
		super.onDestroy();
	}

}
