package com.torsania.music.ui.activity;

import static com.torsania.music.ui.activity.PrairieTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AdapterView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = MusicApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Video2ShotTmp {
	@Test
	public void shots() throws Exception {
		PrairieTestSupport.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.vedio_layout).performClick();
		waitFor(() -> main.findViewById(R.id.list_live) != null);
		AdapterView<?> l = (AdapterView<?>) main.findViewById(R.id.list_live);
		waitFor(() -> l.getAdapter().getCount() == 3);
		for (int i = 0; i < 30; i++) { waitFor(() -> true); Thread.sleep(50); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
		shot(main, "live");
		((android.support.v4.view.ViewPager) main.findViewById(R.id.vedio_viewpager)).setCurrentItem(0);
		AdapterView<?> g = (AdapterView<?>) main.findViewById(R.id.vedio_recommend_popularity_grid_id);
		waitFor(() -> g.getAdapter().getCount() == 3);
		for (int i = 0; i < 30; i++) { Thread.sleep(50); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
		shot(main, "recommend");
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
		MvPlayAct mv = Robolectric.buildActivity(MvPlayAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
		for (int i = 0; i < 30; i++) { Thread.sleep(50); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); }
		shot(mv, "mv");
	}

	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/video2-shots/" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
