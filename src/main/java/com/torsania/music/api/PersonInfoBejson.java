/*
 * Fills a PersonInfo from one user-profile JSON object, reading each of ten keys only if it is
 * present. Each value is passed as a string to the matching setter. Reads run in declaration order
 * inside one try block. A JSONException on any key is printed, and every key after it is left
 * unset in the returned object.
 */
package com.torsania.music.api;

import com.torsania.music.model.PersonInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfoBejson extends AbstractBeJson<PersonInfo> {
    private static final String KEY_USERID = "userid";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_MEMBERID = "memberid";
    /**
     * CH_Name and Downed are spelled with capitals, unlike the other lower-case keys. JSON keys
     * are case-sensitive, so a response using ch_name or downed would not match.
     */
    private static final String KEY_CH_NAME = "CH_Name";
    private static final String KEY_MAXDOWN = "maxdown";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_TIMEOUT = "timeout";
    private static final String KEY_GENDER = "gender";
    private static final String KEY_DOWNED = "Downed";

    @Override
    public PersonInfo bejson(JSONObject data) {
        // The data argument must be non-null, since has is called on it without a check.
        PersonInfo personInfo=new PersonInfo();
        try {
            if (data.has(KEY_USERID)) {
                personInfo.setUserId(data.getString( KEY_USERID));
            }
            if (data.has(KEY_USERNAME)) {
                personInfo.setUserName(data.getString( KEY_USERNAME));
            }
            if (data.has(KEY_MEMBERID)) {
                personInfo.setMemberId(data.getString( KEY_MEMBERID));
            }
            if (data.has(KEY_CH_NAME)) {
                personInfo.setCh_Name(data.getString( KEY_CH_NAME));
            }
            if (data.has(KEY_MAXDOWN)) {
                // Maxdown, and timeout below, are kept as strings here rather than parsed to
                // numbers.
                personInfo.setMaxdown(data.getString( KEY_MAXDOWN));
            }
            if (data.has(KEY_BIRTHDAY)) {
                personInfo.setBirthday(data.getString( KEY_BIRTHDAY));
            }
            if (data.has(KEY_NICKNAME)) {
                personInfo.setNickname(data.getString( KEY_NICKNAME));
            }
            if (data.has(KEY_TIMEOUT)) {
                personInfo.setTimeOut(data.getString( KEY_TIMEOUT));
            }
            if (data.has(KEY_GENDER)) {
                personInfo.setGender(data.getString( KEY_GENDER));
            }
            if (data.has(KEY_DOWNED)) {
                personInfo.setDowned(data.getString( KEY_DOWNED));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return personInfo;
    }
}
