/*
 * The only build mode; PlaylistBuilder2.setBuildMode accepts it but keeps nothing.
 */
package com.mivorio.dev169314.app165653;

enum PlaylistBuildMode {
    AUTOMATIC
}
