/*
 * Builds a CommentInfo from one comment object by copying username, addtime and content as
 * strings, each only where its key is present.
 */
package com.torsania.music.api;

import com.torsania.music.model.CommentInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one comment JSON object into a CommentInfo.
 */
public class CommentInfoBejson extends AbstractBeJson<CommentInfo> {
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_ADDTIME = "addtime";
    private static final String KEY_CONTENT = "content";

    @Override
    public CommentInfo bejson(JSONObject data) {
        CommentInfo comment = new CommentInfo();
        try {
            if (data.has(KEY_USER_NAME)) {
                comment.setUserName(data.getString(KEY_USER_NAME));
            }
            if (data.has(KEY_ADDTIME)) {
                // addtime is stored as the server's text without parsing, so whatever date format
                // arrives is passed through unchanged.
                comment.setAddtime(data.getString(KEY_ADDTIME));
            }
            if (data.has(KEY_CONTENT)) {
                comment.setContent(data.getString(KEY_CONTENT));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return comment;
    }
}
