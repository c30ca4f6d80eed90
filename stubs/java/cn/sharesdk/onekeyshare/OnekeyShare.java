// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk), a share service that no registry serves: shares through Android's ACTION_SEND chooser.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * One share: {@link #show} offers its title, text and URL to the apps that take ACTION_SEND. The
 * site URL, image, music and video URLs and the silent flag are taken and not used.
 */
public class OnekeyShare {
	private String site;
	private String title;
	private String text;
	private String url;

	/** The sharing app's name, the chooser's title. */
	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setMusicUrl(String musicUrl) {
	}

	public void setVideoUrl(String videoUrl) {
	}

	/**
	 * Opens the chooser of apps that share text: the title as subject, the text and the URL as
	 * the text.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(text) ? url : text + "\n" + url);
		Intent chooser = Intent.createChooser(send, site);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
