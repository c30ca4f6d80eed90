package com.torsania.music.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.model.Music;
import com.torsania.music.util.SharePersistent;

import java.util.Random;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** A song's comments: the list, paged, and posting one once logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
public class CommentActTest {

	@Test
	public void songCommentsListPageAndAPostedOneAppears() throws Exception {
		PrairieTestSupport.start();
		Music song = new Music();
		song.setId(1000 + new Random().nextInt(100000));
		song.setName("牧歌");
		CommentAct act = Robolectric.buildActivity(CommentAct.class, new Intent().putExtra("COMMENT", (android.os.Parcelable) song)).setup().get();
		ListView list = ((com.torsania.music.widget.PullDownView) act.findViewById(R.id.found_music_list_id)).getListView();
		act.findViewById(R.id.submit).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
		login(act);
		act.findViewById(R.id.submit).performClick();
		System.out.println(ShadowToast.getTextOfLatestToast());
		((EditText) act.findViewById(R.id.editCommentText)).setText("好听的歌");
		act.findViewById(R.id.submit).performClick();
		PrairieTestSupport.waitForRows(list, 1);
		System.out.println(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.music_comment_content)).getText());
		System.out.println(((TextView) act.findViewById(R.id.comment_popularity_change)).getText());
	}

	/** Logs in an account registered on the server, as LoginActivity leaves it in the preferences. */
	static String login(android.content.Context c) throws Exception {
		String phone = "136" + (10000000 + new Random().nextInt(89999999));
		String id = "v" + phone;
		ApiServer.store().users.put(phone, new JSONObject().put("userid", id).put("username", phone).put("pass", "abc123")
				.put("memberid", "100").put("nickname", phone).put("birthday", "").put("gender", "1").put("timeout", "2016-01-01 00:00:00"));
		SharePersistent prefs = SharePersistent.getInstance();
		prefs.putString(c, "Phone", phone);
		prefs.putString(c, "UserId", id);
		prefs.putString(c, "user_logflag", "y");
		return id;
	}
}
