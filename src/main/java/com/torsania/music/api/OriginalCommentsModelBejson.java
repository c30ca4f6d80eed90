/*
 * Maps one comment JSON object onto an OriginalCommentsModel, reading each of five capitalised
 * keys only when present. Id and Vid are read as ints and the rest as strings. A JSONException
 * from any read is printed and stops the remaining keys, and the partly filled model is returned.
 */
package com.torsania.music.api;

import com.torsania.music.model.OriginalCommentsModel;

import org.json.JSONException;
import org.json.JSONObject;

public class OriginalCommentsModelBejson extends AbstractBeJson<OriginalCommentsModel> {
    private static final String KEY_ID = "Id";
    private static final String KEY_MESSAGECONTENT = "Messagecontent";
    private static final String KEY_ADDTIME = "Addtime";
    private static final String KEY_VID = "Vid";
    private static final String KEY_PHONENO = "Phoneno";
    @Override
    public OriginalCommentsModel bejson(JSONObject data) {
        OriginalCommentsModel OriginalComments=new OriginalCommentsModel();
        try {
            if (data.has(KEY_ID)) {
                // A non-integer Id throws before Messagecontent is read. The model then comes back
                // with none of its fields taken from the JSON.
                OriginalComments.setId(data.getInt(KEY_ID));
            }
            if (data.has(KEY_MESSAGECONTENT)) {
                OriginalComments.setMessagecontent(data.getString(KEY_MESSAGECONTENT));
            }
            if (data.has(KEY_ADDTIME)) {
                OriginalComments.setAddtime(data.getString(KEY_ADDTIME));
            }
            if (data.has(KEY_VID)) {
                OriginalComments.setVid(data.getInt(KEY_VID));
            }
            if (data.has(KEY_PHONENO)) {
                OriginalComments.setPhoneno(data.getString(KEY_PHONENO));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return OriginalComments;
    }
}
