package com.mivorio.dev169314.app165653;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles saver results for the file currently being saved. Every outcome, including cancel and
 * error, releases the save and starts any queued load, so a failed save never blocks a requested
 * switch.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {
   final AudioCacheService service;

   public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
      super();
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.SAVED".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.savingFile)) {
            this.service.broadcastSaved(filename);
            this.service.saving = false;
            this.service.savingFile = "";
            if(this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
               this.service.loadCache(this.service.pendingLoad);
               // loadCache clears pendingLoad itself when it starts. This also clears it when that
               // load was skipped, for example because the file was already loading.
               this.service.pendingLoad = "";
            }
         }
      } else if("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.savingFile)) {
            this.service.broadcastCancelled(filename);
            this.service.saving = false;
            this.service.savingFile = "";
            if(this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
               this.service.loadCache(this.service.pendingLoad);
               this.service.pendingLoad = "";
            }
         }
      } else if("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.ERROR".equals(action)) {
         String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
         if(filename != null && filename.equals(this.service.savingFile)) {
            this.service.broadcastError();
            this.service.saving = false;
            this.service.savingFile = "";
            if(this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
               this.service.loadCache(this.service.pendingLoad);
               this.service.pendingLoad = "";
            }
         }
      }

   }
}
