/*
 * Builds a Rank from a chart JSON object, including its song list. When the ranksong key is
 * present, the song array is fetched through ApiUtils.getSonglist. Each element is then parsed by
 * the Music parser that BeJsonBuilder supplies, before the id, photo and title strings are copied.
 * A JSONException raised while the songs are read is printed and the partly built Rank is
 * returned. In that case the four scalar fields are skipped too.
 */
package com.torsania.music.api;

import com.torsania.music.model.Music;
import com.torsania.music.model.Rank;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankBejson extends AbstractBeJson<Rank> {
    private static final String KEY_SONGLIST = "ranksong";
    private static final String KEY_ID = "id";
    private static final String KEY_SMALLPHOTO = "smallphoto";
    private static final String KEY_LARGEPHOTO = "largephoto";
    private static final String KEY_TITLE = "title";

    @Override
    public Rank bejson(JSONObject data) {
        Rank rank = new Rank();
        try {
            if (data.has(KEY_SONGLIST)) {
                JSONArray json = ApiUtils.getSonglist(data);
                BeJson<Music> beJson = BeJsonBuilder.builder(Music.class);
                List<Music> list = new ArrayList<Music>();
                // The parsed songs are copied into a new ArrayList, so the Rank holds a list of
                // its own.
                list.addAll(beJson.bejsonArray(json));
                rank.setSongList(list);
            }
            if (data.has(KEY_ID)) {
                rank.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_SMALLPHOTO)) {
                rank.setSmallImg(data.getString(KEY_SMALLPHOTO));
            }
            if (data.has(KEY_LARGEPHOTO)) {
                rank.setBigImg(data.getString(KEY_LARGEPHOTO));
            }
            if (data.has(KEY_TITLE)) {
                rank.setTitle(data.getString(KEY_TITLE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rank;
    }
}
