/*
 * Builds an UpgradeMemberShip from one JSON object, copying id, name, level, download limit and
 * price as strings when present. A JSONException is printed and the model filled so far is
 * returned.
 */
package com.torsania.music.api;

import com.torsania.music.model.UpgradeMemberShip;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeMemberShipBejson extends AbstractBeJson<UpgradeMemberShip> {
    private static final String KEY_ID = "id";
    private static final String KEY_PAY = "pay";
    private static final String KEY_MAXDOWN = "maxdown";
    /**
     * The name is read from lower-case ch_name, whereas UpGradeBejson reads CH_Name. A response
     * using the other spelling leaves the name unset.
     */
    private static final String KEY_NAME = "ch_name";
    private static final String KEY_LEV = "lev";

    @Override
    public UpgradeMemberShip bejson(JSONObject data) {
        UpgradeMemberShip USM = new UpgradeMemberShip();
        try {
            if (data.has(KEY_ID)) {
                USM.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_NAME)) {
                USM.setName(data.getString(KEY_NAME));
            }
            if (data.has(KEY_LEV)) {
                USM.setLev(data.getString(KEY_LEV));
            }
            if (data.has(KEY_MAXDOWN)) {
                USM.setMaxdown(data.getString(KEY_MAXDOWN));
            }
            if (data.has(KEY_PAY)) {
                USM.setPay(data.getString(KEY_PAY));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return USM;
    }
}
