package com.torsania.music.util;

import com.torsania.music.config.UrlConfig;
import com.torsania.music.model.ApiBuildMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Builds the request URLs (values url-encoded as UTF-8) and opens the parts of the answers.
 * <p>
 * Answers: the old and Prairie APIs send {"body":[…]}; the new "*.do" API sends
 * {"state","msg","num","data"}; the original-contest API sends {"msg","msgbox","list"|"object"}.
 * The key table is in stubs/server/README.md.
 */
public class ApiUtils {

	private static final String KEY_BODY = "body";
	private static final String KEY_DATA = "data";
	private static final String KEY_RETURN_MSG = "returnMsg";

	/** Old API: {@link UrlConfig#MUSIC_PATH_API}. */
	public static String buildApi(ApiBuildMap map) {
		return build(UrlConfig.MUSIC_PATH_API + "?", map);
	}

	/** New API: the caller's prefix (ending in "?") is kept as it is. */
	public static String buildApi(ApiBuildMap map, String url) {
		return build(url, map);
	}

	public static String buildPrairieApi(ApiBuildMap map) {
		return build(UrlConfig.PRAIRIE_PATH_API + "?", map);
	}

	public static String buildOriginalApi(ApiBuildMap map) {
		return build(UrlConfig.PRAIRIE_ORIGINAL_API + "?", map);
	}

	/** The membership pay page, opened in the browser. */
	public static String buildPayApi(ApiBuildMap map) {
		return build(UrlConfig.PAY_PATH_API + "?", map);
	}

	/** The live-video pay page, opened in the browser. */
	public static String buildPayLiveApi(ApiBuildMap map) {
		return build(UrlConfig.PAY_LIVE_API + "?", map);
	}

	/** prefix + k=v&k=v; a null map adds nothing. */
	private static String build(String prefix, Map<String, String> map) {
		StringBuilder sb = new StringBuilder(prefix);
		if (map != null) {
			boolean first = true;
			try {
				for (Map.Entry<String, String> e : map.entrySet()) {
					if (!first) {
						sb.append('&');
					}
					first = false;
					sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return sb.toString();
	}

	/* ---------- old and Prairie APIs ---------- */

	public static JSONArray getBody(JSONObject response) throws JSONException {
		return response.getJSONArray(KEY_BODY);
	}

	/** "ok" on success, else the text to show. */
	public static String getReturnMsg(JSONObject response) throws JSONException {
		return ((JSONObject) getBody(response).opt(0)).getString(KEY_RETURN_MSG);
	}

	/* ---------- new API ---------- */

	public static JSONArray getData(JSONObject response) throws JSONException {
		return response.getJSONArray(KEY_DATA);
	}

	public static JSONObject getDataObject(JSONObject response) throws JSONException {
		return response.getJSONObject(KEY_DATA);
	}

	/** The search results. */
	public static JSONArray getSearch(JSONObject response) throws JSONException {
		return getData(response);
	}

	/** The order number of a pay request ("1" means it failed). */
	public static String getPay(JSONObject response) throws JSONException {
		return response.getString("num");
	}

	/** The singer record, on the data object of GetCelebrityById. */
	public static JSONArray getInfo(JSONObject data) throws JSONException {
		return data.getJSONArray("info");
	}

	/** The singer's songs, on the data object of GetCelebrityById. */
	public static JSONArray getSongList(JSONObject data) throws JSONException {
		return data.getJSONArray("songlist");
	}

	/** The singer's albums, on the data object of GetCelebrityById. */
	public static JSONArray getSingerAlbumList(JSONObject data) throws JSONException {
		return data.getJSONArray("albumlist");
	}

	/** The songs of one chart object. */
	public static JSONArray getSonglist(JSONObject rank) throws JSONException {
		return rank.getJSONArray("ranksong");
	}

	/* GetRecInfo: the recommended lists, on the data object. */

	public static JSONArray getRecommendHotBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("recommend_hot_music");
	}

	public static JSONArray getRecommendNewBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("recommend_new_music");
	}

	public static JSONArray getRecommendAlbumBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("recommend_shelves_music");
	}

	public static JSONArray getRecommendSingerBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("musician");
	}

	public static JSONArray getRecommendMvBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("mv");
	}

	/* Play_Live: the video lists, on the data object. */

	public static JSONArray getVedioRecommendBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("recommend");
	}

	/** The live programme; [0] is the one shown in the banner. */
	public static JSONArray getRVedioLiveBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("rlive");
	}

	public static JSONArray getVedioNadamBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("nadam");
	}

	public static JSONArray getVedioSportsBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("sports");
	}

	public static JSONArray getVedioLiveBody(JSONObject response) throws JSONException {
		return getDataObject(response).getJSONArray("live");
	}

	/* ---------- original-contest API ---------- */

	public static JSONArray getList(JSONObject response) throws JSONException {
		return response.getJSONArray("list");
	}

	public static JSONObject getObject(JSONObject response) throws JSONException {
		return response.getJSONObject("object");
	}
}
