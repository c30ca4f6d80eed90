/*
 * Writes a fully filled Music into a Parcel, rewinds it, reads it back, and compares all eleven
 * fields in one list. Any field that the write side and the read side handle differently makes the
 * comparison fail.
 */
package com.torsania.music.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A song keeps every field through a Parcel, as it does between screens. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Test
	public void parcelRoundTripKeepsEveryField() {
		Music m = new Music();
		m.setId(7);
		m.setName("Song");
		m.setPath("http://x.example/s.mp3");
		m.setAuthor("A");
		m.setAuthorId("3");
		m.setAlbum("Al");
		m.setImg("p.jpg");
		m.setLyric("s.lrc");
		m.setLanguageid("1000");
		m.setDuration(180000);
		m.setProgress(5000);
		Parcel p = Parcel.obtain();
		p.writeParcelable(m, 0);
		// Rewinding is needed before reading, or the read would start after the written data.
		p.setDataPosition(0);
		Music r = p.readParcelable(Music.class.getClassLoader());
		assertEquals(Arrays.<Object>asList(7, "Song", "http://x.example/s.mp3", "A", "3", "Al", "p.jpg", "s.lrc", "1000", 180000, 5000),
				Arrays.<Object>asList(r.getId(), r.getName(), r.getPath(), r.getAuthor(), r.getAuthorId(), r.getAlbum(), r.getImg(),
						r.getLyric(), r.getLanguageid(), r.getDuration(), r.getProgress()));
	}
}
