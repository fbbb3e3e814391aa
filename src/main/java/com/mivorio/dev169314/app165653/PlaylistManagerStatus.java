/*
 * One status per stage of the manager's loading, expanding and saving, each stage with
 * in-progress, done, cancelled and error values.
 */
package com.mivorio.dev169314.app165653;

/**
 * Radio5618_PlaylistManager's status, kept in its preferences by name and sent in its broadcasts.
 */
enum PlaylistManagerStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    CANCELLED_LOADING,
    ERROR_LOADING,
    EXPANDING,
    EXPANDED,
    CANCELLED_EXPANDING,
    ERROR_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
