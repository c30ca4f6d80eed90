/*
 * Parses small JSON objects with the parser BeJsonBuilder returns for each model class and checks
 * that each getter yields the value stored under its key. The second test covers a null array, a
 * chart that has no songs key, and the click count field. The JSON uses single quotes and bare
 * keys, which org.json's reader accepts.
 */
package com.torsania.music.api;

import static org.junit.Assert.assertEquals;

import com.torsania.music.model.Album;
import com.torsania.music.model.Classification;
import com.torsania.music.model.CommentInfo;
import com.torsania.music.model.Music;
import com.torsania.music.model.Rank;
import com.torsania.music.model.VideoList;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new parsers, found through BeJsonBuilder, read the keys of the table in stubs/server/README.md. */
@RunWith(RobolectricTestRunner.class)
public class BeJsonTest {

	/**
	 * Builds a JSONObject from the text and hands it to that class's parser, so each check covers
	 * both the parser lookup and the parsing.
	 */
	private static <T> T parse(Class<T> c, String json) throws Exception {
		return BeJsonBuilder.builder(c).bejson(new JSONObject(json));
	}

	private static final String SONG = "{id:7,name:'Song',author:'A',authorid:'3',album:'Al',photourl:'p.jpg',"
			+ "url:'s.mp3',lyric:'s.lrc',languageid:'1000'}";

	@Test
	public void newParsersReadTheChosenKeys() throws Exception {
		Music m = parse(Music.class, SONG);
		// getId gives the number 7 while the other values are compared as strings; photourl comes
		// back through getImg and url through getPath.
		assertEquals(Arrays.asList(7, "Song", "A", "3", "Al", "p.jpg", "s.mp3", "s.lrc", "1000"), Arrays.<Object>asList(
				m.getId(), m.getName(), m.getAuthor(), m.getAuthorId(), m.getAlbum(), m.getImg(), m.getPath(), m.getLyric(), m.getLanguageid()));
		Album a = parse(Album.class, "{id:'12',name:'Al',photourl:'a.jpg',singer:'S'}");
		assertEquals("12 Al a.jpg S", a.getId() + " " + a.getName() + " " + a.getImg() + " " + a.getSinger());
		Classification c = parse(Classification.class, "{id:'5',name:'Pop',photourl:'c.jpg'}");
		assertEquals("5 Pop c.jpg", c.getId() + " " + c.getName() + " " + c.getImg());
		CommentInfo ci = parse(CommentInfo.class, "{username:'13800001111',addtime:'2016-01-02',content:'hi'}");
		assertEquals("13800001111 2016-01-02 hi", ci.getUserName() + " " + ci.getAddtime() + " " + ci.getContent());
	}

	/** A missing array parses as none, a chart without songs has an empty list, the parser's click count is the one screens read. */
	@Test
	public void missingListsAreEmptyAndTheClickCountIsOneField() throws Exception {
		// A null array gives an empty list that can be sized, not an exception.
		assertEquals(0, BeJsonBuilder.builder(Album.class).bejsonArray(null).size());
		assertEquals(0, parse(Rank.class, "{id:'3'}").getSongList().size());
		assertEquals("42", parse(VideoList.class, "{id:'1',clickcount:'42'}").getClickcount());
	}
}
