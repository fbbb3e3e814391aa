/*
 * Keeps the activity's handle to the audio cache service: it is set and marked bound on connect,
 * and cleared and marked unbound on disconnect.
 */
package com.mivorio.dev169314.app165653;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection
{
    final Radio5618 activity;
    
    CacheServiceConnection(final Radio5618 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
        this.activity.audioCacheService = (AudioCacheService)((AudioCacheBinder)binder).getService();
        this.activity.audioCacheBound = true;
        // A load of the fixed cache file is requested as soon as the service is bound, with no
        // separate call from the activity.
        this.activity.audioCacheService.requestLoad("Radio5618_cache.dat");
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName componentName) {
        this.activity.audioCacheBound = false;
        this.activity.audioCacheService = null;
    }
}
