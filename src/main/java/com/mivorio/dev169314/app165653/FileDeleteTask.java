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
    protected final Object doInBackground(Object[] obj)
    {
        // The first parameter is the path; any further ones are ignored.
        File file = new File((String) obj[0]);
        // A task cancelled before this point skips the delete and returns false.
        boolean z = !isCancelled() ? file.delete() : false;
        return new Boolean(z);
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean bool =(Boolean) obj;
        if (isCancelled() || this.listener == null) {
            return;
        }
        this.listener.onDeleted(bool.booleanValue());
    }

    @Override
    protected final void onCancelled()
    {
        // Dropping the listener stops any callback after cancellation.
        this.listener = null;
    }
}
