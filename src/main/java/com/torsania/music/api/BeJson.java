package com.torsania.music.api;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON into model objects of type T.
 */
public interface BeJson<T> {

    /**
     * One object from one JSON object.
     */
    T bejson(JSONObject data) throws JSONException;

    /**
     * One object per element of the array, in order; a null array gives an empty list.
     */
    List<T> bejsonArray(JSONArray array) throws JSONException;
}
