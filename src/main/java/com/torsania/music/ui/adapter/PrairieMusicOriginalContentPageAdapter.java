package com.torsania.music.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.torsania.music.R;
import com.torsania.music.ui.fragment.PrairieMusicOriginalContentCommentsFragment;
import com.torsania.music.ui.fragment.PrairieMusicOriginalContentScoresFragment;
import com.torsania.music.util.LogHelper;

/**
 * Pager for the detail tabs: scores, lyrics and comments, all bound to one work id.
 */
public class PrairieMusicOriginalContentPageAdapter extends FragmentPagerAdapter{
	
	public static final int [] CONTENT = new int [] {
		R.string.ori_scores,
		R.string.ori_lyrics,
		R.string.ori_comments,
	};
	
	private Context context = null;
	private int Vid = 0;
	
	public PrairieMusicOriginalContentPageAdapter(Context context,FragmentManager fm,int Vid) {
		super(fm);
		this.context = context;
		this.Vid = Vid;
		LogHelper.i("详情页下面Tab滑动的适配器接收值(Vid)：", "Vid："+Vid);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Tab titles come from CONTENT, so position must stay below its length.
		return context.getString(CONTENT[position]);
	}

	@Override  
	public int getItemPosition(Object object) {  
		// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of
		// keeping the old fragments.
		return POSITION_NONE;  
	} 
	
	// scores and lyrics share one fragment type, comments have their own
	@Override
	public Fragment getItem(int position) {
		// Positions 0 and 1 pass their index to the scores fragment; position 2 gives comments;
		// any higher position returns null.
		return  (2 > position) ? PrairieMusicOriginalContentScoresFragment.newInstance(position,Vid) : 
			   (2 == position) ? PrairieMusicOriginalContentCommentsFragment.newInstance(Vid) :
				null;
	}
	
	/**
	 * The fragments are kept under these ids: one set per work, so that the pager shows the
	 * tabs of the work it was last given.
	 */
	@Override
	public long getItemId(int position) {
		return (long) Vid * CONTENT.length + position;
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}
}
