/*
 * Maps one video or programme JSON object onto a VideoList, copying up to twenty-one string
 * fields. These include id, content, schedule times, counts, file names, state, and play and
 * server times. Each key is checked with has and read with getString, following the order of the
 * reads below rather than the order the constants are declared. A JSONException is printed, and
 * the VideoList is returned with every later key unset.
 */
package com.torsania.music.api;

import com.torsania.music.model.VideoList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListBejson extends AbstractBeJson<VideoList> {
    private static final String KEY_ID = "id";
    private static final String KEY_TIME = "datetime";
    private static final String KEY_LANGUAGE = "language";
    /**
     * The clickcount value is kept as a string through setCount. Commentcount and length below are
     * also kept as strings; none of them is parsed to a number here.
     */
    private static final String KEY_COUNT = "clickcount";
    private static final String KEY_IMG = "photourl";
    private static final String KEY_URL = "url";
    private static final String KEY_NAME = "name";
    private static final String KEY_AUTHOR = "author";
    private static final String CONTENT = "content";
    private static final String ENDTIME = "endtime";
    /**
     * STARTTIME reads the short key st and feeds setStarttime, while START reads start and feeds
     * setStart. These are separate fields, so changing either constant's value changes which
     * setter receives which key.
     */
    private static final String STARTTIME = "st";
    private static final String START = "start";
    private static final String WEEK = "week";
    private static final String LENGTH = "length";
    private static final String COMMENTCOUNT = "commentcount";
    private static final String PLAYBACKFILENAME = "playbackfilename";
    private static final String TRAILERFILENAME = "trailerfilename";
    private static final String STATEIMG = "stateimg";
    private static final String STATE = "state";
    /**
     * The playtime value is stored through setCurrentTimeString and systime through
     * setServiceTime, both as raw strings.
     */
    private static final String CURRENT_TIME = "playtime";
    private static final String SERVICE_TIME = "systime";


    @Override
    public VideoList bejson(JSONObject data) {
        VideoList mv = new VideoList();
        try {
            if (data.has(KEY_ID)) {
                mv.setId(data.getString(KEY_ID));
            }
            // Content is read second, straight after id, even though its constant is declared
            // ninth. A failure here leaves every later field unset.
            if (data.has(CONTENT)) {
                mv.setContent(data.getString(CONTENT));
            }
            if (data.has(KEY_TIME)) {
                mv.setDatetime(data.getString(KEY_TIME));
            }
            if (data.has(KEY_LANGUAGE)) {
                mv.setLanguage(data.getString(KEY_LANGUAGE));
            }
            if (data.has(KEY_COUNT)) {
                mv.setCount(data.getString(KEY_COUNT));
            }
            if (data.has(KEY_IMG)) {
                mv.setImg(data.getString(KEY_IMG));
            }
            if (data.has(KEY_URL)) {
                mv.setUrl(data.getString(KEY_URL));
            }
            if (data.has(KEY_NAME)) {
                mv.setName(data.getString(KEY_NAME));
            }
            if (data.has(KEY_AUTHOR)) {
                mv.setAuthor(data.getString(KEY_AUTHOR));
            }
            if (data.has(ENDTIME)) {
                mv.setEndtime(data.getString(ENDTIME));
            }
            if (data.has(STARTTIME)) {
                mv.setStarttime(data.getString(STARTTIME));
            }
            if (data.has(START)) {
                mv.setStart(data.getString(START));
            }
            if (data.has(WEEK)) {
                mv.setWeek(data.getString(WEEK));
            }
            if (data.has(LENGTH)) {
                mv.setLength(data.getString(LENGTH));
            }
            if (data.has(COMMENTCOUNT)) {
                mv.setCommentcount(data.getString(COMMENTCOUNT));
            }
            if (data.has(PLAYBACKFILENAME)) {
                mv.setPlaybackfilename(data.getString(PLAYBACKFILENAME));
            }
            if (data.has(TRAILERFILENAME)) {
                mv.setTrailerfilename(data.getString(TRAILERFILENAME));
            }
            if (data.has(STATEIMG)) {
                mv.setStateimg(data.getString(STATEIMG));
            }
            if (data.has(STATE)) {
                mv.setState(data.getString(STATE));
            }
            if (data.has(CURRENT_TIME)) {
                mv.setCurrentTimeString(data.getString(CURRENT_TIME));
            }
            if (data.has(SERVICE_TIME)) {
                mv.setServiceTime(data.getString(SERVICE_TIME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mv;
    }
}
