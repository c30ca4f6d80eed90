/*
 * Copies the id, name, photo URL and singer of one album object into a new Album, setting only the
 * keys that are present.
 */
package com.torsania.music.api;

import com.torsania.music.model.Album;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one album JSON object into an Album; the id is kept as a (numeric) string.
 */
public class AlbumBejson extends AbstractBeJson<Album> {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMG = "photourl";
    private static final String KEY_SINGER = "singer";

    @Override
    public Album bejson(JSONObject data) {
        Album album = new Album();
        try {
            if (data.has(KEY_ID)) {
                // getString turns a numeric id into text, so 42 is stored as "42". A JSONException
                // is only printed, and the Album comes back with the fields set so far.
                album.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_NAME)) {
                album.setName(data.getString(KEY_NAME));
            }
            if (data.has(KEY_IMG)) {
                album.setImg(data.getString(KEY_IMG));
            }
            if (data.has(KEY_SINGER)) {
                album.setSinger(data.getString(KEY_SINGER));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return album;
    }
}
