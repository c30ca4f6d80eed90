/*
 * Declares the playback-control contract: opening a Playlist, play, pause and stop, moving between
 * songs by step, play style or index, reading the playlist and playing state, and registering a
 * PlayMusicListener.
 */
package com.torsania.music.rss;

import com.torsania.music.model.Playlist;

public interface PlayEvent {

    /**
     * 打开播放列表
     * @param playlist
     */
    public void openPlaylist(Playlist playlist);

    /**
     * 播放
     */
    public void play();

    /**
     * 暂停
     */
    public void pause();

    /**
     * 停止
     */
    public void stop();

    /**
     * 播放下一首
     */
    public void next();

    /**
     * 按播放模式（"PlayStyle"）播放下一首：顺序、单曲重复或随机
     */
    public void nextByPlayStyle();

    /**
     * 播放上一首
     */
    public void prev();


    /**
     * 播放第index首歌
     * @param index
     */
    public void skipTo(int index);

    /**
     * 播放第index首歌
     * @param index
     * @param isPlay
     */
    public void skipTo(int index, boolean isPlay);

    public int getPro();

    public void setPro(int progress);

    public Playlist getPlaylist();

    public boolean isPlaying();

    public void setListener(PlayMusicListener listener);

}
