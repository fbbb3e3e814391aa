/*
 * Deletes one file on a background thread and reports the outcome to a listener on the main
 * thread. Nothing is reported if the task was cancelled, and cancelling also drops the listener.
 */
package com.mivorio.dev169314.app165653;

import android.os.AsyncTask;

import java.io.File;

final class FileDeleteTask extends AsyncTask implements Cancelable
{
    private FileDeleteListener listener;
    public FileDeleteTask(FileDeleteListener callback)
    {
        this.listener = callback;
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
        // The first parameter is the path; any further ones are ignored.
        File file = new File((String) params[0]);
        // If cancelled before the work runs, the file is left in place and false is returned.
        boolean deleted = !isCancelled() ? file.delete() : false;
        return new Boolean(deleted);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        Boolean deleted =(Boolean) result;
        if (isCancelled() || this.listener == null) {
            return;
        }
        this.listener.onDeleted(deleted.booleanValue());
    }

    @Override
    protected final void onCancelled()
    {
        this.listener = null;
    }
}
