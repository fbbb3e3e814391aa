/*
 * Local Binder that gives a client bound in the same process the Service it was created with.
 */
package com.mivorio.dev169314.app165653;

import android.app.Service;
import android.os.Binder;

/**
 * The local binder every service of the app returns from onBind: it hands the bound client the
 * service it was made with.
 */
public class AudioCacheBinder extends Binder
{
    private final Service service;

    AudioCacheBinder(Service service)
    {
        this.service = service;
    }

    public Service getService()
    {
        return service;
    }
}
