/*
 * Builds a Music from one song object, copying each of nine keys only when it is present. The
 * "url" value becomes the path that BaseActivity uses to play, match and download songs.
 */
package com.torsania.music.api;

import com.torsania.music.model.Music;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one song JSON object into a Music; "url" is the mp3 address and "lyric" the .lrc address.
 */
public class MusicBejson extends AbstractBeJson<Music> {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_AUTHOR = "author";
    private static final String KEY_AUTHOR_ID = "authorid";
    private static final String KEY_ALBUM = "album";
    private static final String KEY_IMG = "photourl";
    private static final String KEY_URL = "url";
    private static final String KEY_LYRIC = "lyric";
    private static final String KEY_LANGUAGE_ID = "languageid";

    @Override
    public Music bejson(JSONObject data) {
        Music music = new Music();
        try {
            if (data.has(KEY_ID)) {
                // getInt accepts a number or a numeric string such as "15". Any other value
                // throws, and since the id is read first, the catch then leaves every later field
                // at its default.
                music.setId(data.getInt(KEY_ID));
            }
            if (data.has(KEY_NAME)) {
                music.setName(data.getString(KEY_NAME));
            }
            if (data.has(KEY_AUTHOR)) {
                music.setAuthor(data.getString(KEY_AUTHOR));
            }
            if (data.has(KEY_AUTHOR_ID)) {
                music.setAuthorId(data.getString(KEY_AUTHOR_ID));
            }
            if (data.has(KEY_ALBUM)) {
                music.setAlbum(data.getString(KEY_ALBUM));
            }
            if (data.has(KEY_IMG)) {
                music.setImg(data.getString(KEY_IMG));
            }
            if (data.has(KEY_URL)) {
                // The key is "url" but it is stored as the path; BaseActivity compares this value
                // to decide whether a song is already in the playlist.
                music.setPath(data.getString(KEY_URL));
            }
            if (data.has(KEY_LYRIC)) {
                music.setLyric(data.getString(KEY_LYRIC));
            }
            if (data.has(KEY_LANGUAGE_ID)) {
                music.setLanguageid(data.getString(KEY_LANGUAGE_ID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return music;
    }
}
