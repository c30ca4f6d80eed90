/*
 * Network connection state: Wi-Fi, mobile data, or none.
 */
package com.torsania.music.config;

/**
 * @Description: 定义网络接入状态
 */
public enum NetWorkState {
    WIFI, MOBILE, NONE
}
