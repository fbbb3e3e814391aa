/*
 * Tracks AudioService's binding to the cache service: on connect it stores the service obtained
 * from the binder and sets the bound flag, and on disconnect it clears both.
 */
package com.mivorio.dev169314.app165653;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection
{
    final AudioService service;
    AudioServiceConnection(AudioService service)
    {
        this.service = service;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        this.service.cacheService = ((AudioCacheService) ((AudioCacheBinder) binder).getService());
        this.service.cacheServiceBound = true;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        this.service.cacheServiceBound = false;
        this.service.cacheService = null;
    }
}
