/*
 * Builds a Classification from one category object, copying id, name and photo URL only where each
 * key exists. getString turns a numeric id into text, so 7 becomes "7".
 */
package com.torsania.music.api;

import com.torsania.music.model.Classification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one category JSON object into a Classification; only MV categories carry an image.
 */
public class ClassificationBejson extends AbstractBeJson<Classification> {
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_IMG = "photourl";

    @Override
    public Classification bejson(JSONObject data) {
        Classification classification = new Classification();
        // An exception stops the copying but the partly filled object is still returned, so
        // callers never get null.
        try {
            if (data.has(KEY_ID)) {
                classification.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_NAME)) {
                classification.setName(data.getString(KEY_NAME));
            }
            if (data.has(KEY_IMG)) {
                classification.setImg(data.getString(KEY_IMG));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classification;
    }
}
