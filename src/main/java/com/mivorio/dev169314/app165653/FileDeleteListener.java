/*
 * Callback that receives whether a background file deletion succeeded.
 */
package com.mivorio.dev169314.app165653;

public interface FileDeleteListener
{
    void onDeleted(boolean status);
}
