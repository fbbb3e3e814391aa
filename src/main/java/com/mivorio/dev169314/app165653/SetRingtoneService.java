/*
 * Handles each request on the IntentService worker thread. onHandleIntent() reads the item, the
 * asset folder and the sound type from the intent. From SDK 29 on, store() writes the bytes into a
 * new media-store row; before that, copy() writes a file in the public folder and register()
 * records its path. Both ways read the source through open() and fill the metadata with values().
 * Only a non-null media-store URI makes the sound the default; anything else, including a missing
 * item, broadcasts ERROR.
 */
package com.mivorio.dev169314.app165653;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies an audio item's file to the public folder for a sound type, registers it with the media
 * store and makes it the default sound of that type. Broadcasts RINGTONE_SET, or ERROR on failure.
 */
public class SetRingtoneService extends IntentService {
    static final String AUDIO_ITEM = "com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_ITEM";
    static final String AUDIO_FOLDER = "com.mivorio.dev169314.app165653.SetRingtoneService.AUDIO_FOLDER";
    static final String RINGTONE_TYPE = "com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_TYPE";
    static final String RINGTONE_SET = "com.mivorio.dev169314.app165653.SetRingtoneService.RINGTONE_SET";
    static final String ERROR = "com.mivorio.dev169314.app165653.SetRingtoneService.ERROR";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(AUDIO_ITEM);
        String folder = intent.getStringExtra(AUDIO_FOLDER);
        // A missing type defaults to the ringtone.
        int type = intent.getIntExtra(RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        String result = ERROR;
        try {
            if (item != null) {
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? store(item, folder, type)
                        : register(copy(item, folder, type), item, type);
                if (uri != null) {
                    // This call needs permission to write system settings; a SecurityException
                    // from it is caught below and gives ERROR.
                    RingtoneManager.setActualDefaultRingtoneUri(this, type, uri);
                    result = RINGTONE_SET;
                }
            }
        } catch (IOException | SecurityException e) {
            Log.w("SetRingtoneService", "Could not set sound", e);
        }
        // Sent on every path, and only to this app's package.
        sendBroadcast(new Intent(result).setPackage(getPackageName()));
    }

    /** The public folder of a sound type. */
    private static String directory(int type) {
        // Any type other than alarm or notification, such as TYPE_ALL, goes to the ringtones
        // folder.
        return type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                : Environment.DIRECTORY_RINGTONES;
    }

    private File copy(AudioItem item, String folder, int type) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(directory(type));
        dir.mkdirs();
        // The file takes the item URI's last path segment, so sounds/bell.mp3 becomes bell.mp3 in
        // the type's folder and replaces a file already there under that name.
        File target = new File(dir, Uri.parse(item.getUri()).getLastPathSegment());
        try (InputStream in = open(item, folder); OutputStream out = new FileOutputStream(target)) {
            write(in, out);
        }
        return target;
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        // Stops at the first read that returns 0 or less; -1 marks the end of the stream.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * From SDK 29 on, the media store takes no _data path: the item gets a row in the external
     * audio collection, in the type's folder, and its bytes go through the resolver.
     */
    private Uri store(AudioItem item, String folder, int type) throws IOException {
        String name = Uri.parse(item.getUri()).getLastPathSegment();
        try (InputStream in = open(item, folder)) {
            ContentValues values = values(name, item, type);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory(type));
            // insert() may return null, and then nothing is written and null goes back, which
            // onHandleIntent() reports as ERROR.
            Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                    write(in, out);
                }
            }
            return uri;
        }
    }

    /** Assets lie in the playlist's folder; other items are files, content or web addresses. */
    private InputStream open(AudioItem item, String folder) throws IOException {
        String name = item.getUri();
        if (item.isAsset()) {
            // A null or empty folder means the asset name is used as it is; otherwise the name is
            // looked up as folder/name.
            return getAssets().open(folder != null && !"".equals(folder) ? folder + "/" + name : name);
        }
        String scheme = Uri.parse(name).getScheme();
        // No scheme means a plain file path.
        if (scheme == null) {
            return new FileInputStream(name);
        }
        // Covers both http and https.
        if (scheme.startsWith("http")) {
            return new URL(name).openStream();
        }
        return getContentResolver().openInputStream(Uri.parse(name));
    }

    private Uri register(File file, AudioItem item, int type) {
        String path = file.getAbsolutePath();
        ContentValues values = values(file.getName(), item, type);
        values.put(MediaStore.MediaColumns.DATA, path);
        Uri table = MediaStore.Audio.Media.getContentUriForPath(path);
        // A path is registered once: a copy made again replaces the earlier row.
        getContentResolver().delete(table, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
        return getContentResolver().insert(table, values);
    }

    /** What both ways of registering give the media store: the type, title, artist and flags. */
    private static ContentValues values(String name, AudioItem item, int type) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(name)).toString()));
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType != null ? mimeType : "audio/*");
        values.put(MediaStore.Audio.AudioColumns.ARTIST, item.getArtist());
        // At most one of the three flags is true, the one that matches the type.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        return values;
    }
}
