/*
 * Shows a long toast of the stored text when run, with the context and text captured at
 * construction so the runnable can be posted and run later.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message as a toast; posted to the main thread by RssService.
 */
final class ToastRunnable implements Runnable
{
    private final Context context;
    private final String text;

    ToastRunnable(Context context, String text)
    {
        this.context = context;
        this.text = text;
    }

    @Override
    public final void run()
    {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
