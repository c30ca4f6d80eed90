/*
 * Keeps an ordered list of Music entries and one selected index that moves by next, previous,
 * random pick or direct choice, with -1 meaning none. Every method shares that index;
 * getSelectedIndex normalises it on read, and removals shift it so it stays on the same track
 * where possible. The song_f value is stored as given and only returned.
 */
package com.torsania.music.model;

import com.torsania.music.MusicApplication;
import com.torsania.music.util.LogHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

// 播放列表
public class Playlist implements Serializable {
    private static final long serialVersionUID = 1L;
    public static final int FLAG_SONG_LOCAL = 0;
    public static final int FLAG_SONG_REMOTE = 1;
    public static final int FLAG_MATCH_REMOTE = 2;
    public static final int FLAG_SONG_ONLINE = 4;
    private int song_f;

    private ArrayList<Music> playlist;
    private int selected = -1;

    public ArrayList<Music> getPlaylist() {
        return playlist;
    }

    public Playlist(int song_f) {
        playlist = new ArrayList<Music>();

        this.song_f = song_f;
    }

    /**
     * Keeps the caller's list object itself, so changes made through either reference are seen by
     * both.
     */
    public Playlist(ArrayList<Music> lst, int song_f) {
        playlist = lst;
        this.song_f = song_f;
    }

    public boolean isEmpty() {
        return (playlist.size() == 0) ? true : false;
    }

    public int getSong_f() {
        return this.song_f;
    }

    /**
     * Wraps past the end: size 3 and selected 2 gives 0, and from -1 it gives 0.
     */
    public void selectNext() {
        if (!isEmpty()) {
            selected++;
            if (selected > (playlist.size() - 1)) {
                selected = 0;
            }

            if (playlist.size() == 1) {
                MusicApplication.isShowDialog = false;
            }

        }
    }

    /**
     * Wraps below zero to the last index: with size 3, from 0 or -1 it gives 2.
     */
    public void selectPrev() {
        if (!isEmpty()) {
            selected--;
            if (selected < 0) {
                selected = playlist.size() - 1;
            }

            if (playlist.size() == 1) {
                MusicApplication.isShowDialog = false;
            }
        }
    }

    public void shuffle() {
        // Each call seeds a new Random with the clock; a draw equal to the current index gets one
        // redraw, which may match again.
        Random rand = new Random(System.currentTimeMillis());
        int nowid;
        if (playlist.size() > 1) {
            nowid = rand.nextInt(playlist.size());

            if (nowid != selected) {
                selected = nowid;

                LogHelper.d("获取标志的id1 ", "dddddddddddddddddddd " + selected);

            } else {
                selected = rand.nextInt(playlist.size());

                LogHelper.d("获取标志的id2 ", "dddddddddddddddddddd " + selected);
            }
        } else if (!isEmpty()) {
            // With one track this always gives 0; an empty list leaves selected unchanged.
            selected = rand.nextInt(playlist.size());
        }
    }

    public void shuffle2() {

        Random rand = new Random(System.currentTimeMillis());
        int nowid;
        if (playlist.size() > 1) {
            // Draws from 0 to size-2 and moves a hit on the current index up by one, so a valid
            // selection always changes: size 4, selected 2, draw 2 gives 3.
            nowid = rand.nextInt(playlist.size() - 1);

            if (nowid != selected) {
                selected = nowid;

            } else {
                selected = nowid + 1;
            }
        } else if (!isEmpty()) {
            selected = rand.nextInt(playlist.size());
        }
    }

    public void select(int index) {
        if (!isEmpty() && index >= 0 && index < playlist.size()) {
            selected = index;
        }

    }

    public void addMusic(Music m) {
        playlist.add(m);
    }

    public int size() {
        return playlist == null ? 0 : playlist.size();
    }

    public void remove(int position) {
        if (playlist != null && position < playlist.size() && position >= 0) {
            // Later entries move down, so selected follows them: selected 3 and position 1 gives
            // 2, while removing the selected entry moves selection to the index before it.
            if (selected >= position) {
                selected--;
            }
            playlist.remove(position);
        }
    }

    public void remove(Music music) {
        if (playlist != null) {
            // By index, so selected is kept on the same track as remove(int) does.
            remove(playlist.indexOf(music));
        }
    }

    public void removeAll() {
        if (playlist != null) {
            playlist.clear();
        }
    }

    /**
     * Changes selected on read: an empty list forces -1, and -1 on a non-empty list becomes 0.
     */
    public int getSelectedIndex() {
        if (isEmpty()) {
            selected = -1;
        }

        if ((selected == -1) && !isEmpty()) {
            selected = 0;
        }
        return selected;
    }

    public Music getSelectedTrack() {
        Music playlistEntry = null;
        if (!isEmpty() && getSelectedIndex() < playlist.size()) {
            playlistEntry = playlist.get(getSelectedIndex());
        }
        return playlistEntry;
    }

}
