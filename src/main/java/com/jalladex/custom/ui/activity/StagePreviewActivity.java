/*
 * Shows posters full screen in a swipeable pager. The list comes as JSON in the "DATA" extra and
 * the pager opens at the "STATUS" index. Each page is a PhotoView filled by Universal Image
 * Loader; tapping a photo shows or hides the title layout. onPageSelected keeps position current,
 * and the save button writes that poster's cached bitmap to external storage and adds it to the
 * gallery. A "TYPE" of 2 shows the movie name and a separate counter and hides the save button;
 * otherwise the title shows the counter.
 */
package com.jalladex.custom.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jalladex.custom.R;
import com.jalladex.custom.color.ThemeColors;
import com.jalladex.custom.net.entity.PosterData;
import com.jalladex.custom.ui.BaseActivity;
import com.jalladex.custom.ui.widget.navigation.NavigationBar;
import com.jalladex.custom.ui.widget.photoview.PhotoView;
import com.jalladex.custom.ui.widget.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import util.DisplayOptions;
import payment.dialog.JsonUtil;
import payment.dialog.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class StagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPager pager;
	private PosterPagerAdapter adapter;
	private List<PosterData> photos;
	/**
	 * Index of the page on screen; the save button reads it to pick the poster.
	 */
	private int position = 0;
	private final Handler handler = new Handler();
	private boolean landscape = false;
	private boolean showControls = true;
	private ImageView back;
	private String movieName;
	private int type;
	private TextView titleText;
	private ImageView saveimage;//保存海报图片
	private RelativeLayout titleLayout;
	private TextView positionText;
	
	@Override
	protected boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected boolean hasTitleBar() {
		return false;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_stage_preview;
	}
	
	@Override
	protected void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.re_title);
		
		titleText = (TextView) findViewById(R.id.titletx);
		positionText = (TextView) findViewById(R.id.tv_position);
		titleText.setTextColor(ThemeColors.getColor(13));
		back = (ImageView) findViewById(R.id.mbackimage);
		back.setOnClickListener(this);
		saveimage = (ImageView) findViewById(R.id.saveimage);
		saveimage.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.stage_preview_pager);
		
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	@Override
	public void finish() {
		super.finish();
		// Both the back key and the back image go through finish, so this close animation runs on
		// each exit.
		overridePendingTransition(R.anim.activity_close_from_top, 0);
		
		
	}
	
	@Override
	protected void initData() {
		Intent intent = getIntent();
		movieName = intent.getStringExtra("MOVIE_NAME");
		position = intent.getIntExtra("STATUS", 0);
		type = intent.getIntExtra("TYPE", 0);
		// The pager's page count is the size of this parsed list.
		photos = JsonUtil.fromJson(intent.getStringExtra("DATA"), new TypeToken<List<PosterData>>() {}.getType());
		adapter = new PosterPagerAdapter();
		pager.setAdapter(adapter);
		// The page is set before the listener is attached, so no selection event arrives for it;
		// the counter text is therefore set by hand below.
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(this);
		// E.g. a "STATUS" of 2 with five posters shows "3/5".
		titleText.setText((position + 1) + "/" + adapter.getCount());
		positionText.setText((position + 1) + "/" + adapter.getCount());
		//如果此界面是查看所有海报图时
		if (type == 2) {
			positionText.setVisibility(View.VISIBLE);
			saveimage.setVisibility(View.GONE);
			titleText.setText(movieName);
			back.setImageResource(R.drawable.icon_navbar_back);
		}else {
			back.setImageResource(R.drawable.yingyuan_icon_guanbi_big);
		}
	}
	
	@Override
	protected void initToolbar() {
		
		titleBar.hide();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mbackimage) {
			finish();
		} 
		else if (v.getId() == R.id.saveimage) {//保存图片到本地
			// Only a cached copy is used; nothing is downloaded here.
			Bitmap b = loadBitmap(photos.get(position).original_poster_url);
			if (b == null) {// 海报尚未加载或已不在缓存中
				ToastUtil.show("保存失败");
				return;
			}
			saveBitmap(this, b);
		}

	}
	
	/**
	 * Looks in the loader's memory cache under the URL first, then decodes the disk-cached file;
	 * returns null when neither has it.
	 */
	public static   Bitmap loadBitmap(String imageURL) {
		Bitmap bitmap = ImageLoader.getInstance()
				.getMemoryCache().get(imageURL);
        if (bitmap == null) {
           File cached = ImageLoader.getInstance().getDiskCache().get(imageURL);
           if (cached != null) {
              bitmap = BitmapFactory.decodeFile(cached.getPath());
           }
        }
        return bitmap;
    }
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	
	@Override
	public void onPageSelected(int position) {
		this.position = position;
		if (type == 2) {
			// The counter goes to whichever view shows it for this type, as set in initData.
			positionText.setText((this.position + 1) + "/" + adapter.getCount());
		}else {
			 titleText.setText((this.position + 1) + "/" + adapter.getCount());
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Landscape means the display is wider than it is tall.
		if (dm.widthPixels > dm.heightPixels) {
			landscape = true;
		} else {
			landscape = false;
		}
	}
	
	private class PosterPagerAdapter extends PagerAdapter implements
			PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public int getCount() {
			return photos.size();
		}
		
		@Override
		public void startUpdate(View container) {}
		
		/**
		 * The ViewGroup overloads below build and remove pages; these View overloads do nothing.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			return null;
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView, added to the container and returned as its own page
			// key.
			PhotoView root = new PhotoView(StagePreviewActivity.this);
			

			ImageLoader.getInstance().displayImage(photos.get(position).original_poster_url,
					root, DisplayOptions.defaultOptions, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});

			container.addView(root);
			root.setOnPhotoTapListener(this);
			return root;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((PhotoView) object);
		}
		
		@Override
		public void onPhotoTap(View view, float x, float y) {
			if (titleLayout.getVisibility() == View.VISIBLE) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, so identity is enough.
			return view == object;
		}
		
		@Override
		public void finishUpdate(View container) {}
		
		@Override
		public Parcelable saveState() {
			// No page state is kept across recreation.
			return null;
		}
		
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}
		
	}
	/**
	 * 保存图片到本地并加入相册
	 */
	public void saveBitmap(Context context, Bitmap b) {
		// Files go into one folder under the external storage root, named by the current time in
		// milliseconds; mkdir creates that single level.
		File dir = new File(Environment.getExternalStorageDirectory(), "Boohee");
		if (!dir.exists()) {
			dir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";

		File imageFile = new File(dir, fileName);
		try (FileOutputStream fos = new FileOutputStream(imageFile)) {
			// JPEG quality 100; a failed compress is turned into an IOException so it takes the
			// same failure path as a write error.
			if (!b.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				throw new IOException("compress failed");
			}
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.show("保存失败");
			return;
		}

		try {
			// The file is also added to MediaStore; if this fails, the error is only printed and
			// the success toast still follows.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					imageFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(imageFile)));
		ToastUtil.show("保存成功");
	}
}
