package com.torsania.music.downmusic;

/**
 * 下载队列各部分共用的标记接口（DowningAdapter 实现它）。
 */
public interface ContentValue {
}
