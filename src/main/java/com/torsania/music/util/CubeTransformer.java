package com.torsania.music.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * @Description: ViewPager 立方体翻页效果，页面绕左右边缘转动
 */
public class CubeTransformer implements ViewPager.PageTransformer {

	private static final float MAX_ROTATION = 90f;

	@Override
	public void transformPage(View view, float position) {
		if (position < -1 || position > 1) {
			// 不可见的页面复原
			view.setRotationY(0);
			return;
		}
		// 左边的页面绕右边缘转，右边的页面绕左边缘转
		view.setPivotX(position < 0 ? view.getWidth() : 0);
		view.setPivotY(view.getHeight() * 0.5f);
		view.setRotationY(MAX_ROTATION * position);
	}
}
