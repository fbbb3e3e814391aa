/*
 * Keeps an in-memory map of audio downloads and hands the slow work to other services:
 * FileDownloader fetches files, AudioCacheSaver writes the map to a file and AudioCacheLoader
 * reads it back. Requests arrive as start intents or through the binder, and the service starts
 * the matching worker service. One of three receivers registered in onCreate then takes the
 * worker's reply broadcast, updates the map and the saving/loading fields, and rebroadcasts under
 * this service's own AudioCache actions. Switching cache files is ordered: requestLoad saves the
 * current file first and parks the new name in pendingLoad, which the saver receiver loads once
 * that save ends. The store methods forward to the held map and fall back to defaults once
 * onDestroy has set it to null.
 */
package com.mivorio.dev169314.app165653;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

public class AudioCacheService extends Service implements AudioCacheStore {
	
	/**
	 * Starts as a fresh map. The loader receiver replaces it with the map read from a file, and
	 * onDestroy sets it to null. saveCache casts it to AudioCacheMap to parcel it, so any object
	 * stored here must be that class.
	 */
	AudioCacheStore cache = new AudioCacheMap();
	private AudioCacheSaverReceiver saverReceiver;
	boolean saving;
	/**
	 * Name of the file whose save is in flight, or empty. Saver replies are matched against it,
	 * and saveCache refuses a second save of the same name while it is set.
	 */
	String savingFile;
	private AudioCacheLoaderReceiver loaderReceiver;
	boolean loading;
	/**
	 * Name of the file whose load is in flight, or empty. Loader replies for any other name are
	 * ignored.
	 */
	String loadingFile;
	/**
	 * Last file loaded successfully. While it is empty, requestLoad loads at once without saving
	 * anything first.
	 */
	String loadedFile = "";
	/**
	 * File to load after the current save finishes, is cancelled or fails. Empty means nothing is
	 * waiting.
	 */
	String pendingLoad = "";
	
	private FileDownloaderReceiver downloaderReceiver;
	CacheListener listener;
	
	/**
	 * Starts AudioCacheLoader unless the name is empty, the map is gone or that same file is
	 * already loading. A load of a different file overwrites loadingFile, so the earlier loader's
	 * reply no longer matches and is dropped. If this call loads the waiting name, pendingLoad is
	 * cleared.
	 */
	final void loadCache(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(loadingFile)) {
			Intent i = new Intent(this, AudioCacheLoader.class);
			i.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
			loading = true;
			loadingFile = filename;
			startService(i);
			if (filename.equals(pendingLoad)) {
				pendingLoad = "";
			}
		}
	}
	
	/**
	 * With loadedFile "a.dat", a request for "b.dat" sets pendingLoad to "b.dat" and saves
	 * "a.dat". The saver receiver then loads "b.dat" when the save reply arrives. A request for
	 * "a.dat" itself only clears pendingLoad and starts no work.
	 */
	public final void requestLoad(String filename) {
		if (filename != null && filename.length() > 0) {
			if (loadedFile == null || loadedFile.length() == 0) {
				loadCache(filename);
			} else {
				if (!filename.equals(loadedFile)) {
					pendingLoad = filename;
					saveCache(loadedFile);
				} else {
					pendingLoad = "";
				}
			}
		}
	}
	
	/**
	 * Parcels the whole map into the intent, so the saver writes the map as it stood at this
	 * moment. Later changes are not included. Skipped when the same file is already being saved.
	 */
	private void saveCache(String filename) {
		if (filename != null && filename.length() > 0 && cache != null && !filename.equals(savingFile)) {
			Intent i = new Intent(this, AudioCacheSaver.class);
			i.putExtra("com.mivorio.dev169314.app165653.extra.AUDIO_CACHE", (AudioCacheMap)cache);
			i.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
			saving = true;
			savingFile = filename;
			startService(i);
		}
	}
	
	/**
	 * The broadcast helpers each send an implicit intent in the default category with the action
	 * and extras that listeners outside this service match on.
	 */
	final void broadcastLoaded(String filename) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.LOADED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
		sendBroadcast(i);
	}
	
	final void broadcastSaved(String filename) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.SAVED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
		sendBroadcast(i);
	}
	
	final void broadcastCancelled(String filename) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.CANCELLED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev169314.app165653.extra.FILENAME", filename);
		sendBroadcast(i);
	}
	
	/**
	 * Reports a failure with no file, by putting an empty FILE extra.
	 */
	final void broadcastError() {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev169314.app165653.extra.FILE", "");
		sendBroadcast(i);
	}
	
	final void broadcastFileError(String name) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev169314.app165653.extra.FILE", name);
		sendBroadcast(i);
	}
	
    final void broadcastDownloaded(String uri, String filename, boolean autoplay) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.DOWNLOADED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
        i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", filename);
        i.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", autoplay);
        sendBroadcast(i);
    }
    
    final void broadcastDownloading(String uri, String filename) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.DOWNLOADING");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
        i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", filename);
        sendBroadcast(i);
    }
	
    /**
     * Returns true when a download was queued or the file is already present, and false for an
     * empty uri, a null map or unmounted external storage. A cached entry whose file has vanished
     * from disk falls through and is downloaded again. The download result arrives later as
     * broadcasts handled by FileDownloaderReceiver.
     */
    public final boolean startDownload(String uri, boolean overwrite, boolean autoplay) {
        if (cache != null && uri != null && uri.length() > 0) {
        	// The shortcut only applies when overwrite is false. It marks the entry READY and
        	// broadcasts ALREADY_IN_CACHE with the existing path instead of downloading.
        	if (!overwrite && cache.isCached(uri)) {
        		String filepath = cache.getFilePath(uri);
                if (new File(filepath).exists()) {
                    cache.setStatus(uri, DownloadStatus.READY);
                    Intent i = new Intent();
                    i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.ALREADY_IN_CACHE");
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
                    i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", filepath);
                    i.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", autoplay);
                    sendBroadcast(i);
                    return true;
                }
        	}
        	if (NetworkUtils.isExternalStorageMounted()) {
        	    // QUEUED is set before the path is made, so a cancel issued now is ignored until
        	    // the downloader reports DOWNLOADING.
        	    cache.setStatus(uri, DownloadStatus.QUEUED);
        	    // The cache directory must exist before the downloader writes into it. mkdirs has
        	    // no effect when it is already there.
        	    new File(cache.getCacheDirPath()).mkdirs();
        	    String file_name = cache.createFilePath(uri);
        	    cache.setFilePath(uri, file_name);
        	    
        	    Intent i = new Intent(this, FileDownloader.class);
        	    i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
        	    i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", cache.getFilePath(uri));
        	    i.putExtra("com.mivorio.dev169314.app165653.extra.ACCEPT_HEADER", "audio/*");
        	    i.putExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", autoplay);
        	    i.putExtra("com.mivorio.dev169314.app165653.extra.OVERWRITE", false);
        	    ArrayList<String> badTypes = new ArrayList<String>();
        	    badTypes.add("text/html");
        	    i.putStringArrayListExtra("com.mivorio.dev169314.app165653.extra.UNACCEPTABLE_MIME_TYPES", badTypes);
        	    startService(i);
        	    return true;
        	}
        }
        return false;
    }

    /**
     * Only entries in DOWNLOADING get a CANCEL intent. QUEUED, READY and other states are left
     * unchanged. The status becomes CANCELLED only when the downloader's CANCELLED broadcast comes
     * back.
     */
    public final void cancelDownload(String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            DownloadStatus status = cache.getStatus(uri);
            if (status != DownloadStatus.QUEUED) { 
            	if (status == DownloadStatus.DOWNLOADING) {
            		Intent i = new Intent("com.mivorio.dev169314.app165653.FileDownloader.action.CANCEL", null, this, FileDownloader.class);
            		i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
            		startService(i);
            	}
            }
        }
    }

    final void broadcastDeleted(String uri, String filename) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.DELETED");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev169314.app165653.extra.FROM_URI", uri);
        i.putExtra("com.mivorio.dev169314.app165653.extra.TO_PATH", filename);
        sendBroadcast(i);
    }
    
    /**
     * Returns true whenever the uri is cached and storage is mounted, even when the stored path is
     * empty and nothing is done. An existing file is removed asynchronously by FileDeleteTask. A
     * file already missing from disk only has its entry reset to not cached and READY.
     */
    public final boolean deleteCachedFile(String uri) {
        if (cache != null && uri != null && uri.length() > 0) {
            if (NetworkUtils.isExternalStorageMounted()) {
            	if (cache.isCached(uri)) {
            	    String fname = cache.getFilePath(uri);
            	    if (fname != null && fname.length() > 0) {
            	        if (new File(fname).exists()) {
            	            FileDeleteTask deleteTask = new FileDeleteTask(new DeleteFileTask(this, uri, fname));
            	            deleteTask.execute(fname);
            	        } else {
            	            cache.setCached(uri, false);
            	            cache.setStatus(uri, DownloadStatus.READY);
            	        }
            	    }
            	    return true;
            	}
            }
        }
        return false;
    }

	/**
	 * The store methods from here on forward to the map. After onDestroy the map is null, so
	 * getters return NONE, an empty string, false or CacheItem.empty(), and setters do nothing.
	 */
	@Override
	public final DownloadStatus getStatus(String uri) {
		return cache != null ? cache.getStatus(uri) : DownloadStatus.NONE;
	}

	@Override
	public final void setStatus(String uri, DownloadStatus status) {
		if (cache != null) {
		    cache.setStatus(uri, status);
		}
	}

	@Override
	public final String getCacheDirPath() {
		return cache != null ? cache.getCacheDirPath() : "";
	}

	@Override
	public final String getFilePath(String uri) {
		return cache != null ? cache.getFilePath(uri) : "";
	}

	@Override
	public final String createFilePath(String uri) {
		return cache != null ? cache.createFilePath(uri) : "";
	}

	@Override
	public final String getFileName(String uri) {
		return cache != null ? cache.getFileName(uri) : "";
	}

	@Override
	public final void setFilePath(String uri, String path) {
		if (cache != null) {
			cache.setFilePath(uri, path);
		}
	}

	@Override
	public final boolean isCached(String uri) {
		return cache != null ? cache.isCached(uri) : false;
	}

	@Override
	public final void setCached(String uri, boolean cached) {
		if (cache != null) {
			cache.setCached(uri, cached);
		}
	}

	@Override
	public final boolean isKnown(String uri) {
		return cache != null ? cache.isKnown(uri) : false;
	}
	
	@Override
	public final CacheItem getItem(String from_uri) {
		return cache != null ? cache.getItem(from_uri) : CacheItem.empty();
	}

	@Override
	public final void setItemStatus(String from_uri, int position, DownloadStatus status) {
		if (cache != null) {
			cache.setItemStatus(from_uri, position, status);
		}
	}

	@Override
	public final void setProgress(String from_uri, int progress) {
		if (cache != null) {
			cache.setProgress(from_uri, progress);
		}
	}

	/**
	 * Stored on the service only and not passed on to the map. The map gets its own listener in
	 * onCreate and in the loader receiver.
	 */
	@Override
	public final void setListener(CacheListener listener) {
		this.listener = listener;
	}

	private final Handler handler = new Handler();
	
    /**
     * The status is sent as its enum name string, so receivers turn it back into a DownloadStatus
     * with valueOf.
     */
    final void broadcastStatusChange(String uri, DownloadStatus status) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.STATUS_CHANGE");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        
        i.putExtra("com.mivorio.dev169314.app165653.extra.STATUS", status.name());
        i.putExtra("com.mivorio.dev169314.app165653.extra.FILE", uri);
        sendBroadcast(i);
    }
    
    final void broadcastErrorMessage(String uri, String message) {
        Intent i = new Intent();
        i.setAction("com.mivorio.dev169314.app165653.AudioCache.broadcast.ERROR");
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE", message);
        i.putExtra("com.mivorio.dev169314.app165653.extra.FILE", uri);
        sendBroadcast(i);
    }
    
	/**
	 * Each bind gets a new binder that wraps this service instance.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return new AudioCacheBinder(this);
	}

	/**
	 * A null map or the shared EMPTY_CACHE instance is replaced first, so the change listener is
	 * attached to a map that belongs to this service. Each receiver is registered once and the
	 * matching saving/loading state is reset at the same time.
	 */
	@Override
	public void onCreate() {
		if (cache == null || cache == AudioCacheMap.EMPTY_CACHE) {
			cache = new AudioCacheMap();
		}
		cache.setListener(new CacheChangeListener(this));
		
        if (downloaderReceiver == null) {
            IntentFilter filter = new IntentFilter("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADING");
            filter.addAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev169314.app165653.FileDownloader.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if (downloaderReceiver != null) {
                registerAppReceiver(downloaderReceiver, filter);
            }

        }
        
        if (saverReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.SAVED");
            filter.addAction("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev169314.app165653.AudioCacheSaver.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, filter);
				saving = false;
				savingFile = "";
			}
		}
        
        if (loaderReceiver == null) {
			IntentFilter filter = new IntentFilter("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.LOADED");
            filter.addAction("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev169314.app165653.AudioCacheLoader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, filter);
				loading = false;
				loadingFile = "";
			}
		}
	}

	/**
	 * On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
	 * Older versions take no export flag.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * The receivers are unregistered before the map is set to null, so a late broadcast cannot
	 * reach a receiver that would dereference a null map. Clearing savingFile lets the final
	 * saveCache run even if a save of the same file was in flight. Its SAVED reply is no longer
	 * received. saveCache must run before the map is set to null because it parcels the map, and
	 * it does nothing when no file was ever loaded.
	 */
	@Override
	public void onDestroy() {
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFile = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFile = "";
		}
		saveCache(loadedFile);
		if (cache != null) {
			cache.setListener(null);
		}
		cache = null;
	}
	
	/**
	 * Returning true makes the system call onRebind, rather than onBind, when clients bind again
	 * later.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	/**
	 * START only brings the service up. SAVE_CACHE and LOAD_CACHE fall back to a default file name
	 * when none is given. SET_ITEM does nothing. START_NOT_STICKY means the system does not
	 * recreate the service after killing it.
	 */
	@Override
	public int onStartCommand (Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (!action.equals("com.mivorio.dev169314.app165653.AudioCache.action.START")) {
			if (action.equals("com.mivorio.dev169314.app165653.AudioCache.action.SAVE_CACHE")) {
				String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
				if (filename == null || filename.length() == 0) {
					filename = "com.mivorio.dev169314.app165653_cache.dat";
				}
				saveCache(filename);
			} else if (action.equals("com.mivorio.dev169314.app165653.AudioCache.action.LOAD_CACHE")) {
				String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FILENAME");
				if (filename == null || filename.length() == 0) {
					filename = "com.mivorio.dev169314.app165653_cache.dat";
				}
				loadCache(filename);
			} else if (action.equals("com.mivorio.dev169314.app165653.AudioCache.action.SET_ITEM")) {
			} else if (action.equals("com.mivorio.dev169314.app165653.AudioCache.action.DOWNLOAD")) {
				startDownload(intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI"), intent.getBooleanExtra("com.mivorio.dev169314.app165653.extra.OVERWRITE", false), intent.getBooleanExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", false));
			} else if (action.equals("com.mivorio.dev169314.app165653.AudioCache.action.DELETE")) {
				deleteCachedFile(intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI"));
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Turns FileDownloader progress into map status changes and AudioCache broadcasts. Uris the
	 * current map does not know are ignored, for example after a load has swapped in another map.
	 */
	public static class FileDownloaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public FileDownloaderReceiver(AudioCacheService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This check is a separate if, not part of the else-if chain below. The actions
			// differ, so at most one branch runs for an intent.
			if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
				if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
					String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.TO_PATH");
					this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADING);
					this.service.broadcastDownloading(uri, filename);
				}
			}

			if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
				if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
					String filename = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.TO_PATH");
					// The entry is flagged as cached before its status is set to DOWNLOADED, so a
					// listener that sees the new status also sees the cached flag.
					this.service.cache.setCached(uri, true);
					this.service.cache.setStatus(uri, DownloadStatus.DOWNLOADED);
					boolean autoplay = intent.getBooleanExtra("com.mivorio.dev169314.app165653.extra.AUTOPLAY", false);
					this.service.broadcastDownloaded(uri, filename, autoplay);
				}
			} else if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
				if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
					this.service.cache.setStatus(uri, DownloadStatus.CANCELLED);
				}
			} else if("com.mivorio.dev169314.app165653.FileDownloader.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.FROM_URI");
				if(uri != null && uri.length() > 0 && this.service.cache.isKnown(uri)) {
					this.service.cache.setStatus(uri, DownloadStatus.ERROR);
					String message = intent.getStringExtra("com.mivorio.dev169314.app165653.extra.ERROR_MESSAGE");
					// A non-empty error message is passed to broadcastFileError, which puts it in
					// the FILE extra. Otherwise a plain error with an empty FILE is sent.
					if(message != null && message.length() > 0) {
						this.service.broadcastFileError(message);
					} else {
						this.service.broadcastError();
					}
				}
			}

		}
	}

	/**
	 * Handles AudioCacheSaver replies whose filename matches savingFile. Stale or foreign names
	 * are ignored. All three outcomes clear the saving state and then start any pending load, so a
	 * failed or cancelled save still switches to the requested file.
	 */
	public static class AudioCacheSaverReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheSaverReceiver(AudioCacheService service) {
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
					// saving and savingFile are cleared before the pending load starts, so the
					// next save of any file is not blocked.
					if(this.service.pendingLoad != null && this.service.pendingLoad.length() > 0) {
						this.service.loadCache(this.service.pendingLoad);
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

	/**
	 * Handles AudioCacheLoader replies whose filename matches loadingFile. Only LOADED changes the
	 * map or loadedFile. A cancelled or failed load keeps the previous map and file.
	 */
	public static class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheLoaderReceiver(AudioCacheService service) {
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
					// The whole map is replaced by the parcelled one, so entries added since the
					// last load are replaced by the file's contents.
					this.service.cache = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev169314.app165653.extra.AUDIO_CACHE");
					if(filename.equals(this.service.pendingLoad)) {
						this.service.pendingLoad = "";
					}

					// The new map gets a CacheMapListener, built from this receiver, before LOADED
					// is broadcast.
					this.service.cache.setListener(new CacheMapListener(this));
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
}
