/*
 * Turns one payment-option JSON object into a PayInfo, copying id, typeid, payname and payphoto
 * when each is present. Every field, including id and typeid, is read as a string. A JSONException
 * is printed and the model built so far is returned.
 */
package com.torsania.music.api;

import com.torsania.music.model.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoBejson extends AbstractBeJson<PayInfo> {
    /**
     * These keys are lower-case, unlike the capitalised Id read by the comment parser. The two
     * spellings are not interchangeable.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_TYPEID = "typeid";
    private static final String KEY_PAYNAME = "payname";
    private static final String KEY_PAYPHOTO = "payphoto";

    @Override
    public PayInfo bejson(JSONObject data) {
        PayInfo payInfo = new PayInfo();
        try {
            if (data.has(KEY_ID)) {
                payInfo.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_TYPEID)) {
                payInfo.setTypeid(data.getString(KEY_TYPEID));
            }
            if (data.has(KEY_PAYNAME)) {
                payInfo.setPayname(data.getString(KEY_PAYNAME));
            }
            if (data.has(KEY_PAYPHOTO)) {
                payInfo.setPayphoto(data.getString(KEY_PAYPHOTO));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payInfo;
    }
}
