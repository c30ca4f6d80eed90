package com.torsania.music.api;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Base of the parsers: the array form maps each element through {@link #bejson}.
 */
public abstract class AbstractBeJson<T> implements BeJson<T> {

    @Override
    public List<T> bejsonArray(JSONArray array) throws JSONException {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(bejson(array.getJSONObject(i)));
            }
        }
        return list;
    }
}
