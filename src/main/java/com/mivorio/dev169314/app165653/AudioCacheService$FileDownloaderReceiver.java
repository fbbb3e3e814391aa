package com.mivorio.dev169314.app165653;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps entry status in step with the downloader. Broadcasts for uris the current cache does not
 * know are dropped, such as downloads started before another cache file was loaded.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
   final AudioCacheService service;

   public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
      super();
      this.service = service;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
            String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.TO_PATH");
            this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADING);
            this.service.broadcastDownloading(uri, filename);
         }
      }

      // Not chained to the check above with else. An action matches at most one branch, so the
      // result is the same.
      if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
            String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.TO_PATH");
            // The cached flag is set before the status, so anything reacting to the DOWNLOADED
            // status already sees the entry as cached.
            this.service.cache.setCached(uri, true);
            this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADED);
            boolean autoplay = intent.getBooleanExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", false);
            this.service.broadcastDownloaded(uri, filename, autoplay);
         }
      } else if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.CANCELLED".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
            // A cancel only updates the status and sends no broadcast of its own.
            this.service.cache.setStatus(uri, DownloadStatus.CANCELLED);
         }
      } else if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.ERROR".equals(action)) {
         String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
         if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
            this.service.cache.setStatus(uri, DownloadStatus.ERROR);
            String message = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE");
            // A non-empty downloader message is sent in the FILE extra of the ERROR broadcast.
            // Otherwise FILE is empty.
            if(message != null && message.length() > 0) {
               this.service.broadcastFileError(message);
            } else {
               this.service.broadcastError();
            }
         }
      }

   }
}
