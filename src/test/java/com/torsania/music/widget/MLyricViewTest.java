package com.torsania.music.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The lyric view reads an .lrc file and picks the line that is sung at a play time. */
@RunWith(RobolectricTestRunner.class)
public class MLyricViewTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void findsTheLineForAPlayTime() throws Exception {
		File lrc = tmp.newFile("12.lrc");
		Files.write(lrc.toPath(), ("[ti:草原]\n[00:01.50]第一行\n[00:04.00][00:09.5]副歌\n[00:06.25]第三行\n").getBytes("UTF-8"));
		MLyricView view = new MLyricView(RuntimeEnvironment.getApplication());
		view.read(lrc.getPath());
		assertEquals(0, view.SelectIndex(500));
		assertEquals(0, view.SelectIndex(1500));
		assertEquals(1, view.SelectIndex(5999));
		assertEquals(2, view.SelectIndex(6250));
		assertEquals(3, view.SelectIndex(60000));
		// scrolling while a line is sung: one line height over the line's 3.25 s
		view.setOffsetY(220 - 2 * (view.getSIZEWORD() + 19));
		view.SelectIndex(7000);
		assertEquals((view.getSIZEWORD() + 19) * 100f / 3250, view.SpeedLrc(), 0.001f);
		view.read("");
		assertEquals(0, view.SelectIndex(60000));
		assertTrue(view.SpeedLrc() == 0);
	}
}
