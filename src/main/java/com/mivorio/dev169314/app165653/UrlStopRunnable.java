/*
 * Runnable that asks the service to request stream info for the URL fixed at construction.
 */
package com.mivorio.dev169314.app165653;

final class UrlStopRunnable implements Runnable
{
    final AudioService service;
    final String url;
    UrlStopRunnable(AudioService service, String url)
    {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run()
    {
        this.service.requestStreamInfo(this.url);
    }
}
