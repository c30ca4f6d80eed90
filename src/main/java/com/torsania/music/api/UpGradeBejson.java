/*
 * Parses one membership-level JSON object into an UpGrade. It copies an id, four name variants, a
 * level, a price and a download limit. Every value is read with getString and set only when its
 * key exists. The first JSONException is printed, and the object is returned with the later keys
 * skipped.
 */
package com.torsania.music.api;

import com.torsania.music.model.UpGrade;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGradeBejson extends AbstractBeJson<UpGrade> {
    /**
     * Id and the four name keys are capitalised, while lev, pay and maxdown are lower-case.
     * Matching is case-sensitive, so each key must be spelled exactly as the response sends it.
     */
    private static final String KEY_ID = "Id";
    private static final String KEY_CH_NAME = "CH_Name";
    private static final String KEY_EN_NAME = "EN_Name";
    private static final String KEY_MO_NAME = "MO_Name";
    private static final String KEY_SL_NAME = "SL_Name";
    private static final String KEY_LEV = "lev";
    private static final String KEY_PAY = "pay";
    private static final String KEY_MAXDOWN = "maxdown";
    @Override
    public UpGrade bejson(JSONObject data) {
        UpGrade upGrade=new UpGrade();
        try {
            if (data.has(KEY_ID)) {
                upGrade.setId(data.getString(KEY_ID));
            }
            if (data.has(KEY_CH_NAME)) {
                upGrade.setCh_Name(data.getString( KEY_CH_NAME));
            }
            if (data.has(KEY_EN_NAME)) {
                upGrade.setEn_Name(data.getString( KEY_EN_NAME));
            }
            if (data.has(KEY_MO_NAME)) {
                upGrade.setMo_Name(data.getString( KEY_MO_NAME));
            }
            if (data.has(KEY_SL_NAME)) {
                upGrade.setSl_Name(data.getString( KEY_SL_NAME));
            }
            if (data.has(KEY_LEV)) {
                upGrade.setLev(data.getString( KEY_LEV));
            }
            if (data.has(KEY_PAY)) {
                upGrade.setPay(data.getString( KEY_PAY));
            }
            if (data.has(KEY_MAXDOWN)) {
                upGrade.setMaxdown(data.getString( KEY_MAXDOWN));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return upGrade;
    }
}
