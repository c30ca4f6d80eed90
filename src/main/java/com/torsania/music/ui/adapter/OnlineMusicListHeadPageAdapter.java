/*
 * Shows a ViewPager of full-size images built from drawable resource ids. For each id, getBitmap
 * decodes a downsampled bitmap, and the constructor or setResId wraps it in an ImageView scaled
 * with FIT_XY. Those ImageViews are cached in mImageViews and handed out by instantiateItem, so
 * swiping reuses them instead of building new ones. After setResId the caller must call
 * notifyDataSetChanged, which lets the pager discard its old pages and request the newly cached
 * views.
 */
package com.torsania.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsania.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线音乐：播放列表 头Page
 * 
 */
public class OnlineMusicListHeadPageAdapter extends PagerAdapter {
	private List<Integer> resId = null;
	/**
	 * Kept index-aligned with resId and mImageViews: entry i is the bitmap shown by page i.
	 */
	private List<Bitmap> mBitmaps = new ArrayList<Bitmap>();
	/**
	 * Holds one ready-made page view per resource id. The pager adds and removes these very
	 * instances.
	 */
	private List<ImageView> mImageViews = new ArrayList<ImageView>();
	private Context mContext = null;
	/**
	 * Scratch reference reused by the construction loops. After a loop it points at the last
	 * ImageView built.
	 */
	private ImageView img = null;

	public OnlineMusicListHeadPageAdapter(Context context, FragmentManager fm, List<Integer> resId) {
		this.resId = resId;
		mContext = context;
		// An empty resId produces no pages, since getCount reads its size.
		for (int i = 0; i < resId.size(); i++) {
			mBitmaps.add(getBitmap(resId.get(i)));
			img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片缩放类型
			img.setImageBitmap(mBitmaps.get(i));
			mImageViews.add(img);
		}
	}

	private Bitmap getBitmap(int resId) {
		ImageView img = new ImageView(mContext);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		Bitmap bmp = null;
		try {
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// The decoder rounds the sample size down to a power of two, so 6 acts as 4. A 1200 by
			// 800 resource therefore decodes to about 300 by 200, one sixteenth of the pixels.
			bmpFactoryOptions.inSampleSize = 6; // 边长缩小比例
			bmp = BitmapFactory.decodeResource(mContext.getResources(), resId, bmpFactoryOptions);

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		// If the sampled decode fails or runs out of memory, the launcher icon is decoded instead,
		// so each page still gets a bitmap.
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
		}
		return bmp;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Page keys are the cached ImageViews themselves, so identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page's own view is removed, as setResId may have rebuilt the cache meanwhile.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returns the cached view for this position. The same ImageView is added again whenever
		// the pager recreates this page.
		View itemView = mImageViews.get(position);
		container.addView(itemView);
		return itemView;
	}

	@Override
	public int getCount() {
		// The count comes from resId; setResId rebuilds the cached views to match it.
		return resId.size();
	}

	public void setResId(List<Integer> resId) {
		this.resId = resId;
		// Both caches are cleared before refilling, so index i again matches resId.get(i).
		mBitmaps.clear();
		mImageViews.clear();
		for (int i = 0; i < resId.size(); i++) {
			mBitmaps.add(getBitmap(resId.get(i)));
			img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			img.setScaleType(ImageView.ScaleType.FIT_XY);// 设置图片缩放类型
			img.setImageBitmap(mBitmaps.get(i));
			mImageViews.add(img);
		}
	}
	
	
	// 返回 POSITION_NONE，使 notifyDataSetChanged() 时页面重新创建
	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on notifyDataSetChanged from the cached ImageViews, which setResId
		// rebuilds.
		return POSITION_NONE;
	}

}
