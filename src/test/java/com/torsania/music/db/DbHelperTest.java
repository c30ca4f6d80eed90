/*
 * Runs DbHelper against the Robolectric application's database. It saves flagged local songs and
 * reads them back with their singer and folder groups. It also checks that song lists count their
 * songs and refuse repeats, that removing one of two id-less songs leaves the other, and what the
 * history holds after a song is added twice. The song helper fills every field, so each round trip
 * shows which fields survive.
 */
package com.torsania.music.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torsania.music.model.FavList;
import com.torsania.music.model.Music;
import com.torsania.music.model.MusicGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DbHelper stores and reads songs, song lists and history through the builders. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {
	private final DbHelper db = new DbHelper(RuntimeEnvironment.getApplication());

	private static Music song(int id, String name, String author, String folder) {
		Music m = new Music();
		m.setId(id);
		m.setName(name);
		m.setAuthor(author);
		m.setAuthorId("9");
		m.setAlbum("Al");
		m.setImg(folder);
		m.setPath("/sdcard/" + name + ".mp3");
		m.setLyric("l.lrc");
		m.setLanguageid("1000");
		return m;
	}

	@Test
	public void localSongsAndTheirGroups() {
		// b is inserted before a, yet a is read back first, so getLocalList does not keep
		// insertion order; a's id 5 also survives the round trip.
		db.addLocalSong(Arrays.asList(song(0, "b", "S1", "/f1"), song(5, "a", "S1", null)), DbHelper.FLAG_LOCAL_SONG);
		List<Music> local = db.getLocalList(DbHelper.FLAG_LOCAL_SONG);
		Music a = local.get(0);
		assertEquals("5 a S1 9 Al /sdcard/a.mp3 l.lrc 1000", a.getId() + " " + a.getName() + " " + a.getAuthor() + " "
				+ a.getAuthorId() + " " + a.getAlbum() + " " + a.getPath() + " " + a.getLyric() + " " + a.getLanguageid());
		assertEquals("b", local.get(1).getName());
		MusicGroup singer = db.getLocalGroup(DbHelper.FLAG_LOCAL_SINGER).get(0);
		// Both songs share singer S1, so there is one singer group, whose subtitle is the count 2.
		assertEquals("S1 2", singer.getGrp_title() + " " + singer.getGrp_sub());
		// A song with no folder (NULL img) forms a group titled "".
		assertEquals("[, /f1]", titles(db.getLocalGroup(DbHelper.FLAG_LOCAL_FOLDER)));
	}

	@Test
	public void songListsKeepTheirSongs() {
		FavList list = new FavList();
		list.setName("Mine");
		list.setDescription("d");
		db.createFavList(list);
		FavList stored = db.getFavList().get(0);
		assertTrue(db.fansMusic(stored.getId(), song(3, "c", "S2", "/f")));
		// The same song added a second time returns false, and the list's count read back below
		// stays 1.
		assertEquals(false, db.fansMusic(stored.getId(), song(3, "c", "S2", "/f")));
		stored = db.getFavList().get(0);
		assertEquals("Mine d 1", stored.getName() + " " + stored.getDescription() + " " + stored.getNum());
		Music m = db.getFavListMusic(stored.getId()).get(0);
		assertEquals("3 c S2 /sdcard/c.mp3", m.getId() + " " + m.getName() + " " + m.getAuthor() + " " + m.getPath());
	}

	@Test
	public void aSongListLosesOnlyTheLocalSongRemoved() {
		FavList list = new FavList();
		list.setName("Mine");
		db.createFavList(list);
		int fid = db.getFavList().get(0).getId();
		// two songs of the device's folder, which have no id
		db.fansMusic(fid, song(0, "b", "S1", "/f1"));
		// Both songs have id 0, so the removal must tell them apart by something other than the
		// id; only b goes.
		db.fansMusic(fid, song(0, "c", "S1", "/f1"));
		assertTrue(db.removeFansMusic(fid, song(0, "b", "S1", "/f1")));
		List<Music> left = db.getFavListMusic(fid);
		assertEquals(1, left.size());
		assertEquals("c", left.get(0).getName());
	}

	@Test
	public void historyIsNewestFirstWithoutRepeats() {
		db.addHistoryList(song(1, "x", "S", "/f"));
		db.addHistoryList(song(2, "y", "S", "/f"));
		// Adding x a second time does not add a third row: the list read back holds y, then x.
		db.addHistoryList(song(1, "x", "S", "/f"));
		List<Music> history = db.getHistoryList();
		assertEquals("[y, x]", Arrays.asList(history.get(0).getName(), history.get(1).getName()).toString());
	}

	/**
	 * Keeps the titles in the order the groups are returned, so the folder check also fixes the ""
	 * group ahead of /f1.
	 */
	private static String titles(List<MusicGroup> groups) {
		List<String> titles = new ArrayList<String>();
		for (MusicGroup g : groups) {
			titles.add(g.getGrp_title());
		}
		return titles.toString();
	}
}
