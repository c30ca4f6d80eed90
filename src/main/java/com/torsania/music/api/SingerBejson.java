/*
 * Converts one singer JSON object into a Singer, copying identity, image, location and count
 * fields when their keys are present. Unlike the other parsers here, it accepts a null argument
 * and returns an empty Singer. It also catches every Exception rather than only JSONException. Any
 * failure in a read or a setter is printed and ends parsing, keeping the fields set so far.
 */
package com.torsania.music.api;

import com.torsania.music.model.Singer;

import org.json.JSONObject;

public class SingerBejson extends AbstractBeJson<Singer> {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    /**
     * The image URL comes from the photourl key and is stored through setImg.
     */
    private static final String KEY_IMG = "photourl";
    private static final String KEY_NATION = "nation";
    private static final String KEY_TYPE = "type";
    private static final String KEY_AREA = "area";
    private static final String KEY_SONGS_COUNT = "songs_count";
    private static final String KEY_ALBUMS_COUNT = "albums_count";
    private static final String KEY_FANCOUNT="fancount";
    private static final String KEY_RECCOUNT="reccount";
    private static final String KEY_COLCOUNT="colcount";
    /**
     * The description text comes from sinformation and is stored through setIntroduce.
     */
    private static final String KEY_INFORMATION = "sinformation";

    @Override
    public Singer bejson(JSONObject data) {
        Singer singer = new Singer();
        if (data != null) {
            try {
                if (data.has(KEY_ID)) {
                    singer.setId(data.getString(KEY_ID));
                }
                if (data.has(KEY_NAME)) {
                    singer.setName(data.getString( KEY_NAME));
                }
                if (data.has(KEY_IMG)) {
                    singer.setImg(data.getString(KEY_IMG));
                }
                if (data.has(KEY_NATION)) {
                    singer.setNation(data.getString( KEY_NATION));
                }
                if (data.has(KEY_TYPE)) {
                    singer.setType(data.getString( KEY_TYPE));
                }
                if (data.has(KEY_AREA)) {
                    singer.setArea(data.getString( KEY_AREA));
                }
                // From here the five count fields are read with getInt. A non-numeric songs_count
                // stops parsing, leaving every count and the description unset.
                if (data.has(KEY_SONGS_COUNT)) {
                    singer.setSongs_count(data.getInt( KEY_SONGS_COUNT));
                }
                if (data.has(KEY_ALBUMS_COUNT)) {
                    singer.setAlbums_count(data.getInt( KEY_ALBUMS_COUNT));
                }
                if (data.has(KEY_FANCOUNT)) {
                    singer.setFanccount(data.getInt(KEY_FANCOUNT));
                }
                if (data.has(KEY_RECCOUNT)) {
                    singer.setReccount(data.getInt(KEY_RECCOUNT));
                }
                if (data.has(KEY_COLCOUNT)) {
                    singer.setColcount(data.getInt(KEY_COLCOUNT));
                }
                if (data.has(KEY_INFORMATION)) {
                    singer.setIntroduce(data.getString( KEY_INFORMATION));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return singer;
    }
}
