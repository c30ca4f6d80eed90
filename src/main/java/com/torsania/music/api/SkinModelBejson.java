/*
 * Reads one skin entry into a SkinModel, copying id, url, photo and name as strings when present.
 * A JSONException is printed and the partly filled model is returned.
 */
package com.torsania.music.api;

import com.torsania.music.model.SkinModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SkinModelBejson extends AbstractBeJson<SkinModel> {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMG = "photo";
    private static final String KEY_URL = "url";

    @Override
    public SkinModel bejson(JSONObject data) {
        SkinModel sm = new SkinModel();
        try {
            if (data.has(KEY_ID)){
                sm.setId(data.getString(KEY_ID));
            }
            // Keys are read in the order id, url, photo, name, not in declaration order. A failure
            // on url therefore leaves the image and name unset.
            if (data.has(KEY_URL)){
                sm.setUrl(data.getString(KEY_URL));
            }
            if (data.has(KEY_IMG)){
                sm.setImg(data.getString(KEY_IMG));
            }
            if (data.has(KEY_NAME)){
                sm.setName(data.getString(KEY_NAME));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return sm;
    }
}
