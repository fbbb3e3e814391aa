package com.mivorio.dev169314.app165653;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies loader results only when they match the file currently loading. Results for a superseded
 * or earlier request are ignored.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {
   final AudioCacheService service;

   public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
      super();
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.LOADED".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.loadingFile)) {
            this.service.loadedFile = filename;
            // The whole map is replaced by the loaded one. The listener is attached to the new
            // instance, because the listener set on the old map stays with that object.
            this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev169314.app165653.extra.AUDIO_CACHE");
            if(filename.equals(this.service.pendingLoad)) {
               this.service.pendingLoad = "";
            }

            this.service.cache.setListener(new CacheMapListener(this));
            // LOADED goes out before the loading flags clear, so a listener that asks for another
            // load then still sees this file as loading.
            this.service.broadcastLoaded(filename);
            this.service.loading = false;
            this.service.loadingFile = "";
         }
      } else if("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.loadingFile)) {
            this.service.broadcastCancelled(filename);
            this.service.loading = false;
            this.service.loadingFile = "";
         }
      } else if("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.ERROR".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.loadingFile)) {
            this.service.broadcastError();
            this.service.loading = false;
            this.service.loadingFile = "";
         }
      }

   }
}
