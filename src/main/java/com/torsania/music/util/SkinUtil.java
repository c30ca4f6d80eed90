/*
 * Applies the current skin to the app's screens. Each method compares
 * MusicApplication.getSkinName() with "skin_default_name". For the default skin it uses bundled
 * resources or colors; for any other skin it decodes a PNG from LocalPathConfig.LOCALPATH_SKIN +
 * skin name + "/" + file name and uses it as a background or icon. Callers pass the fragment,
 * activity or grid model whose public view fields are changed in place, so those fields must
 * already be bound to views when the call is made. The skin name is read on every call, so calling
 * a method again after the skin changes re-applies the look.
 */
package com.torsania.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.BaseActivity;
import com.torsania.music.config.LocalPathConfig;
import com.torsania.music.model.LocalMusicGridModel;
import com.torsania.music.ui.activity.LocalMusicDetailActivity;
import com.torsania.music.ui.activity.PlayMusicAcitvity;
import com.torsania.music.ui.activity.PrairieMusicInformationActivity;
import com.torsania.music.ui.activity.PrairieMusicOriginalActivity;
import com.torsania.music.ui.activity.PrairieMusicPlanningActivity;
import com.torsania.music.ui.activity.PrairieMusicPlayerActivity;
import com.torsania.music.ui.fragment.ContentFragment;
import com.torsania.music.ui.fragment.LocalMusicFragment;
import com.torsania.music.ui.fragment.OnlineMusicFragment;
import com.torsania.music.ui.fragment.PrairieMusicFragment;
import com.torsania.music.ui.fragment.SettingFragment;

public class SkinUtil {
	/**
	 * Captured once, when the class is first used, from the application instance; the tab color
	 * methods resolve their colors through it rather than through the fragment passed in.
	 */
	private static Context mContext = MusicApplication.getInstance();

	// 主页面标签界面的切换
	public static void setTab(ContentFragment context) {
		// Marks the "my music" tab white and the other three tab_text_color; for other skins it
		// selects "my music" in the skin's look.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			
			context.mTextMymusic
					.setTextColor(mContext.getResources().getColor(R.color.white));
			context.mTextOnline.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
			context.mTextSetting.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
			context.mTextVedio.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
		} else {
			setTabMymusic(context);
		}
	}

	// 主界面我的音乐
	public static void setTabMymusic(ContentFragment context) {
		// The four tab methods share one rule: the chosen tab's text turns white and the other
		// three turn tab_text_color (a skin's own colour, see setSkinTab), so exactly one tab looks
		// selected after each call.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mTextMymusic
					.setTextColor(mContext.getResources().getColor(R.color.white));
			context
					.mTextOnline
					.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
			context.mTextSetting.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
			context.mTextVedio.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
		} else {
			Bitmap mymusic = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/" + "tab_mymusic_press.png");
			setSkinTab(context, context.mTextMymusic, mymusic);
		}
	}

	// 主界面在线音乐
	public static void setTabOnline(ContentFragment context) {
		// Same pattern as setTabMymusic, with the online tab as the white one.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {

			context.mTextMymusic.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			context.mTextOnline.setTextColor(mContext.getResources()
					.getColor(R.color.white));
			context.mTextSetting.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
			context.mTextVedio.setTextColor(mContext.getResources()
					.getColor(R.color.tab_text_color));
		} else {
			Bitmap online = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/" + "tab_mymusic.png");
			setSkinTab(context, context.mTextOnline, online);
		}
	}

	// 主界面设置
	public static void setTabSetting(ContentFragment context) {
		// The setting tab turns white and the rest turn tab_text_color.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mTextMymusic
					.setTextColor(mContext.getResources().getColor( R.color.tab_text_color));
			context.mTextOnline.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			context.mTextVedio.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			context.mTextSetting.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			setSkinTab(context, context.mTextSetting, BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/" + "tab_mymusic.png"));
		}
	}

	// 主页面Vedio
	public static void setTabVedio(ContentFragment context) {
		// The Vedio tab turns white and the rest turn tab_text_color.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mTextMymusic
					.setTextColor(mContext.getResources().getColor(
							R.color.tab_text_color));
			context
					.mTextOnline
					.setTextColor(mContext.getResources().getColor(R.color.tab_text_color));
			context.mTextSetting.setTextColor(mContext.getResources().getColor(
					R.color.tab_text_color));
			context.mTextVedio.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			setSkinTab(context, context.mTextVedio, BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/" + "tab_mymusic.png"));
		}
	}

	// 皮肤的标签: 选中的白色, 其余用皮肤的文字颜色 (tab_text_color.txt), 我的音乐标签用皮肤的标签图
	private static void setSkinTab(ContentFragment context, TextView chosen, Bitmap mymusic) {
		for (TextView tab : new TextView[] { context.mTextMymusic, context.mTextOnline,
				context.mTextVedio, context.mTextSetting }) {
			tab.setTextColor(tab == chosen ? Color.WHITE : MusicApplication.getTabColor());
		}
		context.mTextMymusic.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(), mymusic));
	}

	// 个人信息界面背景
	public static void setLocalUserbg(LocalMusicFragment context) {
		// Applied regardless of skin, so both the logged-in and the not-logged-in header always
		// share the same user_bg drawable.
		context.mLogin.setBackgroundResource(R.drawable.user_bg);
		context.mNoLogin.setBackgroundResource(R.drawable.user_bg);
	}

	// 草原音乐界面背景
	public static void setPrairieBg(PrairieMusicFragment context) {
		// Only a non-default skin changes this layout; on the default skin the background the
		// layout already has is left untouched.
		if (!MusicApplication.getSkinName().equals("skin_default_name")) {
			// Passing the application Resources lets BitmapDrawable scale the decoded image for
			// the screen density; BitmapFactory.decodeFile returns null when the file is missing
			// or cannot be decoded.
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/" + "skin_bg.png"));
			// A new bitmap is decoded from disk on every call; nothing is cached between screens.
			context.mLayout.setBackgroundDrawable(btm);
		}

	}

	// 草原音乐播放界面背景
	public static void setPrairiePlayerBg(PrairieMusicPlayerActivity context) {
		// The prairie activity methods share one shape: the default skin uses R.drawable.bg, any
		// other skin uses skin_bg.png. For example, a skin named "blue" reads LOCALPATH_SKIN +
		// "blue/skin_bg.png".
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundResource(R.drawable.bg);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/" + "skin_bg.png"));
			context.mLayout.setBackgroundDrawable(btm);
		}

	}

	// 草原音乐资讯界面背景
	public static void setPrairieInfoBg(PrairieMusicInformationActivity context) {
		// Same default/skin split as the player screen, applied to the information screen's
		// layout.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundResource(R.drawable.bg);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_bg.png"));
			context.mLayout.setBackgroundDrawable(btm);
		}

	}

	// 草原音乐原创界面背景
	public static void setPrairieOriginalBg(PrairieMusicOriginalActivity context) {
		// Same default/skin split, applied to the original-music screen's layout.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundResource(R.drawable.bg);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_bg.png"));
			context.mLayout.setBackgroundDrawable(btm);
		}

	}
	
	// 草原音乐策划界面背景
	public static void setPrairiePlanninglBg(PrairieMusicPlanningActivity context) {
		// Same default/skin split, applied to the planning screen's layout.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundResource(R.drawable.bg);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_bg.png"));
			context.mLayout.setBackgroundDrawable(btm);
		}

	}

	public static void setMusicPlaylBg(PlayMusicAcitvity context) {
	}

	// 我的音乐页面，本地音乐图标
	public static void setLocalLocalBg(LocalMusicGridModel gm) {
		// Each grid icon setter fills only one field of the model: setImgInt with a drawable id on
		// the default skin, or setBtm with a decoded bitmap otherwise. Whatever the model already
		// held in the other field is left as it was.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			gm.setImgInt(R.drawable.mymusic_local);
		} else {
			Bitmap btm = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/"
					+ "mymusic_local.png");
			gm.setBtm(btm);
		}

	}

	// 我的音乐页面，我的收藏图标
	public static void setLocalMyCollect(LocalMusicGridModel gm) {
		// Collect icon: mymusic_collect drawable, or mymusic_collect.png from the skin folder.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			gm.setImgInt(R.drawable.mymusic_collect);
		} else {
			Bitmap btm = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/"
					+ "mymusic_collect.png");
			gm.setBtm(btm);
		}

	}

	// 我的音乐页面，我的歌单图标
	public static void setLocalMyMenu(LocalMusicGridModel gm) {
		// Menu icon: mymusic_mymenu drawable, or mymusic_mymenu.png from the skin folder.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			gm.setImgInt(R.drawable.mymusic_mymenu);
		} else {
			Bitmap btm = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/"
					+ "mymusic_mymenu.png");
			gm.setBtm(btm);
		}

	}

	// 我的音乐页面，下载音乐图标
	public static void setLocalMyDown(LocalMusicGridModel gm) {
		// Download icon: mymusic_download drawable, or mymusic_download.png from the skin folder.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			gm.setImgInt(R.drawable.mymusic_download);
		} else {
			Bitmap btm = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/"
					+ "mymusic_download.png");
			gm.setBtm(btm);
		}

	}

	// 我的音乐页面，播放历史图标
	public static void setLocalHistory(LocalMusicGridModel gm) {
		// History icon: mymusic_history drawable, or mymusic_history.png from the skin folder.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			gm.setImgInt(R.drawable.mymusic_history);
		} else {
			Bitmap btm = BitmapFactory.decodeFile(LocalPathConfig.LOCALPATH_SKIN
					+ MusicApplication.getSkinName() + "/"
					+ "mymusic_history.png");
			gm.setBtm(btm);
		}
	}

	// 本地音乐模块界面
	public static void setLocalBg(LocalMusicFragment context) {
		// The default skin uses a plain white color here, not a drawable, while other skins use
		// the shared skin_bg.png.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundColor(Color.WHITE);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_bg.png"));
			context.mLayout.setBackgroundDrawable(btm);
		}
	}

	// 主页面标签栏背景
	public static void setTabBg(ContentFragment context) {
		// The tab bar reads its own file, skin_tab_bg.png, separate from the page background
		// skin_bg.png.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mlayout
					.setBackgroundResource(R.drawable.content_classify_bg);
			context.mTextMymusic.setBackgroundDrawable(null);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_tab_bg.png"));
			context.mlayout.setBackgroundDrawable(btm);
		}
	}

	// 在线音乐
	public static void setOnlineBg(OnlineMusicFragment context) {
		// Two views are skinned: the tab strip and the pager. Each gets its own drawable, decoded
		// from a different file.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mOnlineTab
					.setBackgroundResource(R.drawable.base_action_bar_bg);
			context.mPager.setBackgroundColor(
					Color.WHITE);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_online_tab_bg.png"));
			context.mOnlineTab.setBackgroundDrawable(btm);

			// Decoded separately from btm, so the pager and the tab strip never share a drawable
			// instance.
			BitmapDrawable btm1 = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "skin_bg.png"));
			context.mPager.setBackgroundDrawable(btm1);
		}
	}

	// 设置界面背景设置
	public static void setSettingBg(SettingFragment context) {
		// The default skin paints the outer layout with setting_back_color and the four item rows
		// white.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {

			context.mSettingLayout.setBackgroundColor(MusicApplication.getInstance()
					.getResources().getColor(R.color.setting_back_color));
			context.setting_layout1.setBackgroundColor(
					Color.WHITE);
			context.setting_layout2.setBackgroundColor(
					Color.WHITE);
			context.rRecommendApp.setBackgroundColor(
					Color.WHITE);
			context.rLayoutExitLogin.setBackgroundColor(
					Color.WHITE);
		} else {
			BitmapDrawable btm = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "setting_bg.png"));
			context.mSettingLayout.setBackgroundDrawable(btm);
			// Decoded once, and the same BitmapDrawable object is then set on all four item rows
			// below.
			BitmapDrawable btm1 = new BitmapDrawable(MusicApplication.getInstance()
					.getResources(), BitmapFactory
					.decodeFile(LocalPathConfig.LOCALPATH_SKIN
							+ MusicApplication.getSkinName() + "/"
							+ "setting_item_bg.png"));
			context.setting_layout1.setBackgroundDrawable(btm1);
			context.setting_layout2.setBackgroundDrawable(btm1);
			context.rRecommendApp.setBackgroundDrawable(btm1);
			context.rLayoutExitLogin.setBackgroundDrawable(btm1);
		}
	}

	// 本地音乐详情界面背景
	public static void setLocalMusicDetailBg(LocalMusicDetailActivity context) {
		// The background is white whichever skin is active.
		if (MusicApplication.getSkinName().equals("skin_default_name")) {
			context.mLayout.setBackgroundColor(Color.WHITE);
		} else {
			context.mLayout.setBackgroundColor(Color.WHITE);
		}
	}

	public static void setLocalMusicDetailBg(BaseActivity context) {
		if (MusicApplication.getSkinName().equals("skin_default_name")) {

		} else {

		}
	}
}
