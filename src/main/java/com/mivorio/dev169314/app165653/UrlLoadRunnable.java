/*
 * Runnable that asks the service to request media info for the URL fixed at construction.
 */
package com.mivorio.dev169314.app165653;

final class UrlLoadRunnable implements Runnable
{
    final AudioService service;
    final String url;
    UrlLoadRunnable(AudioService service, String url)
    {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run()
    {
        this.service.requestMediaInfo(this.url);
    }
}
