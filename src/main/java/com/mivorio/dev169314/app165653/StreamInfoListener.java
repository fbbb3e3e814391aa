/*
 * Callback that receives a stream's title and its station name.
 */
package com.mivorio.dev169314.app165653;

public interface StreamInfoListener {
    void onStreamInfo(String streamTitle, String stationName);
}
