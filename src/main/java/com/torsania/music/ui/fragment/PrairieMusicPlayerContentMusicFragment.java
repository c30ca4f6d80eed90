/*
 * Shows either a player's songs or their lyrics, chosen by the type argument. A tap plays the song
 * or opens the lyric text. onCreateView creates musics, binds the adapter, reads type and
 * singer_id and calls loadData, whose reply appends parsed Music items to musics. A song tap goes
 * to playMusic, which keeps the app's shared playlist, the database playlist and the shared
 * preferences in step with the player. The tap handler reads musics by position, so its order must
 * match the rows the adapter shows.
 */
package com.torsania.music.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsania.music.MusicApplication;
import com.torsania.music.R;
import com.torsania.music.base.NormalListAdapter;
import com.torsania.music.db.DbHelper;
import com.torsania.music.http.AsyncHttpClient;
import com.torsania.music.http.JsonHttpResponseHandler;
import com.torsania.music.model.ApiBuildMap;
import com.torsania.music.model.Music;
import com.torsania.music.model.Playlist;
import com.torsania.music.ui.activity.MainActivity;
import com.torsania.music.ui.activity.PrairieMusicPlayerLyricsInfoActivity;
import com.torsania.music.util.ApiUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大草原播放器歌曲列表
 */
public class PrairieMusicPlayerContentMusicFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private MyAdapter mAdapter = null;
	private ListView mListView = null;
	/**
	 * Created in onCreateView and shared with MyAdapter, which reads it directly in getView.
	 */
	private List<Music> musics = null;
	private int singer_id = 0;
	/**
	 * 0 loads songs and 1 loads lyrics; onItemClick branches on the same value.
	 */
	private int type;
	// 1 for Lyrics
	// 0 for Songs
	public static PrairieMusicPlayerContentMusicFragment newInstance(int type, int singer_id) {
		final PrairieMusicPlayerContentMusicFragment f = new PrairieMusicPlayerContentMusicFragment();
        final Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("singer_id", singer_id);
        f.setArguments(args);
        return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_prairie_music_content_music, null);
		musics = new ArrayList<Music>();
		mListView = (ListView) rootView.findViewById(R.id.lv_song);
		mAdapter = new MyAdapter(getActivity());
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);

		Bundle bundle = getArguments();
		type = bundle.getInt("type");
		singer_id = bundle.getInt("singer_id");

		loadData(type);

		return rootView;
	}

	private void loadData(int type) {
		ApiBuildMap map = null;
		if(type == 0){
			map = new ApiBuildMap("Active_PlayerSong");
			map.put("pid", singer_id+"");
		}else if(type == 1){
			map = new ApiBuildMap("Active_PlayerLyric");
			map.put("pid", singer_id+"");
		}
		
		AsyncHttpClient httpClient = MusicApplication.getInstance()
				.getHttpClient();
		String url = ApiUtils.buildPrairieApi(map);
		Bundle bundle = getArguments();

		httpClient.get(bundle, url, new JsonHttpResponseHandler(){
			
			@Override
			public void onSuccess(JSONObject response, Bundle bundle) {
				super.onSuccess(response, bundle);
				// Parsing branches on the type in the bundle delivered with the reply. Any value
				// other than 0 or 1 adds no rows but still refreshes the list.
				int backFlag = bundle.getInt("type");
				try {
					JSONArray jsonObjs = ApiUtils.getBody(response);
					if(backFlag == 0){
						for(int i = 0; i < jsonObjs.length(); i++){
							Music song = new Music();
							JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
							song.setId(jsonObj.getInt("songId"));
							song.setName(jsonObj.getString("songName"));
							song.setPath(jsonObj.getString("songUrl"));

							song.setAuthor(jsonObj.getString("singername"));
							// Songs get a fixed album label. Lyrics get no author or album, so
							// getView shows the default label for both.
							song.setAlbum("<最美声>");

							song.setImg(jsonObj.getString("singerphoto"));
							musics.add(song);
						}
					}else if(backFlag == 1){
						for(int i = 0; i < jsonObjs.length(); i++){
							Music song = new Music();
							JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
							song.setId(jsonObj.getInt("lyricId"));
							song.setName(jsonObj.getString("lyricName"));
							// For lyrics the path holds the lyric text itself, which onItemClick
							// passes on as lyricDetail.
							song.setPath(jsonObj.getString("lyricDetail"));

							musics.add(song);
						}
					}

					mAdapter.setItemContent(musics);
					mAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private class MyAdapter extends NormalListAdapter<Music> {

		protected MyAdapter(Context context) {
			super(context, musics);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_prairie_music_player_content_music, null);
				viewHolder = new ViewHolder();
				viewHolder.txt_music_title = (TextView) convertView
						.findViewById(R.id.local_m_group_item_title);
				viewHolder.txt_music_artist = (TextView) convertView
						.findViewById(R.id.local_m_group_item_sub);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// An author or album that is null, empty or blank shows a default label instead. For
			// example, a lyric row shows that label twice, joined by a dash.
			Music music = musics.get(position);
			if (music != null) {

				String singer = music.getAuthor();
				
				if (singer == null || singer.trim().equals("")) {
					singer = "《最美声》";
				}
				String album = music.getAlbum();
				if (album == null || album.trim().equals("")) {
					album = "《最美声》";
				}
				viewHolder.txt_music_artist.setText(singer + "-" + album);
				viewHolder.txt_music_title.setText(music.getName());
			}
			return convertView;
		}

		private class ViewHolder {
			public TextView txt_music_artist;
			public TextView txt_music_title;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// A lyric tap opens the detail screen with the lyric's name and text. If that screen is
		// already in the task, CLEAR_TOP closes the screens above it instead of adding a copy.
		if(type == 1){
			Intent intent = new Intent();
			intent.setClass(getActivity(), PrairieMusicPlayerLyricsInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("lyricName", musics.get(position).getName());
			intent.putExtra("lyricDetail", musics.get(position).getPath());
			startActivity(intent);
		}else{
		
			// The size check keeps a position beyond the list from being read.
			if (musics.size() > position) {
				Music music = musics.get(position);
				playMusic(music);
			}
		}

	}

	/**
	 * 播放选择的音乐
	 */
	private void playMusic(Music music) {
		List<Music> playlist = new ArrayList<Music>();
		final DbHelper db = new DbHelper(getActivity());
		// The preferences record the tapped song's path as playing, with flag 100. The flag
		// becomes 101 only when this tap pauses the current song.
		MusicApplication.sp.edit().putString("PlayingId", music.getPath())
				.commit();
		MusicApplication.sp.edit().putString("PlayingId_flag", "100").commit();
		Boolean containflag = false;
		int index = 0;

		Playlist fetchPlaylist = MusicApplication.getInstance()
				.fetchPlaylist();
		// The shared playlist is searched by path, so a song already queued is reused rather than
		// added twice; a match at position 3 sets index to 3.
		if (fetchPlaylist != null) {
			for (int i = 0; i < fetchPlaylist.size(); i++) {

				if (fetchPlaylist.getPlaylist().get(i).getPath()
						.equals(music.getPath())) {
					index = i;
					containflag = true;
					break;
				}

			}

			// Tapping the song already selected toggles between pause and play; tapping another
			// queued song skips to it.
			if (containflag) {
				if (!fetchPlaylist.getSelectedTrack().getPath()
						.equals(music.getPath())) {
					MainActivity.getPlayEvent().skipTo(index);
				} else {
					if (MainActivity.getPlayEvent().isPlaying()) {
						MainActivity.getPlayEvent().pause();
						MusicApplication.sp
								.edit()
								.putString("PlayingId_flag", String.valueOf(101))
								.commit();
					} else {
						MainActivity.getPlayEvent().play();
					}
				}
			} else {
				// A new song is appended to both the in-memory playlist and the database, then
				// played as the last entry: index 5 when the list now holds 6.
				fetchPlaylist.getPlaylist().add(music);
				db.addPlayList(music);

				MainActivity.getPlayEvent().skipTo(fetchPlaylist.size() - 1);
			}

		} else {
			// With no playlist yet, a one-song playlist is opened and its only entry, at index 0,
			// is played.
			playlist.add(music);
			MainActivity.getPlayEvent().openPlaylist(
					new Playlist((ArrayList<Music>) playlist, 0));
			db.addPlayList(music);
			MainActivity.getPlayEvent().skipTo(0);
		}
	}

}
