/*
 * Callbacks through which the player reports track and playback events; onTrackStart returning
 * false cancels a start.
 */
package com.torsania.music.rss;

import com.torsania.music.model.Music;

public interface PlayMusicListener {
    void onTrackChanged(Music m);
    void onTrackPlay(Music m);
    boolean onTrackStart();
    void onTrackStop();
    void onTrackPause();
    void onTrackProgress(int msec);
    void onTrackCompletion();

    void onTrackBuffering(int pro);

    void onTrackStreamError();
}
