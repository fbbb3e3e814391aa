/*
 * Stream title and station name, both empty strings until set.
 */
package com.mivorio.dev169314.app165653;

final class StreamInfo {
    String streamTitle = "";
    String stationName = "";
}
