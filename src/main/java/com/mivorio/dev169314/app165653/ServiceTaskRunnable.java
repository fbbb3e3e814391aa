/*
 * Wraps AudioService.performScheduledTask in a Runnable.
 */
package com.mivorio.dev169314.app165653;

final class ServiceTaskRunnable implements Runnable
{
    final AudioService service;
    ServiceTaskRunnable(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void run()
    {
        this.service.performScheduledTask();
    }
}
