/*
 * Static helpers for files, URLs and connectivity. They read a local file into memory with an
 * optional byte cap and resolve relative paths and URLs against a base. They also check mounted
 * external storage and file existence, probe a URL with a HEAD request and decide whether the
 * active network is usable. The file readers rethrow any failure unchecked through sneakyThrow.
 * The URL helpers catch their exceptions, print them and return an empty string or false instead.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.webkit.URLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils {

    /**
     * A null path gives null; otherwise the file is read fully, or up to the limit when limit > 0,
     * into a byte array stream, and try-with-resources closes the file stream, which the language
     * allows to be null.
     */
    static ByteArrayInputStream openFileStream(String fileUrl, int limit) {
        try (FileInputStream in = fileUrl != null ? new FileInputStream(fileUrl) : null) {
            return in != null ? new ByteArrayInputStream(readStream(in, limit)) : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns file: URLs unchanged; otherwise joins path to the directory of location, so "a.mp3"
     * with "/music/list.m3u" gives "/music/a.mp3". A null path, a null location, or a location
     * with no separator or only one at index 0 gives "".
     */
    public static String resolvePath(String path, String location) {
        if (path != null) {
            if (isFileUrl(path)) {
                return path;
            }
            String srcPath = "";
            if (location != null) {
                int lastSlashIndex = location.lastIndexOf(File.separator);
                if (lastSlashIndex > 0) {
                    // Excludes the separator, which the join below adds back.
                    srcPath = location.substring(0, lastSlashIndex + 0);
                }
            }
            if (srcPath != null && srcPath.length() > 0) {
                return srcPath + File.separator + path;
            }
        }
        return "";
    }

    public static boolean isExternalStorageMounted() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED.
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isFileUrl(String location) {
        // The length check keeps substring(0, 5) from throwing; the scheme test ignores case.
        return location != null && location.length() > 4 && "file:".equalsIgnoreCase(location.substring(0, 5));
    }

    /**
     * Reads 8192-byte chunks and checks the limit only after each chunk, so with full reads a
     * limit of 10000 on a 20000-byte file stops at 16384 bytes.
     */
    private static byte[] readStream(InputStream inputStream, int limit) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toByteArray();
                }
                byteArrayOutputStream.write(buffer, 0, read);
                // Stop once the optional size limit has been reached.
                if (limit > 0 && byteArrayOutputStream.size() >= limit) {
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static boolean fileExists(String path) {
        if (path != null && path.length() > 0) {
            return new File(path.replaceFirst("file://", "/")).exists();
        }
        return false;
    }

    public static String withTrailingSeparator(String path) {
        if (path != null) {
            // An empty path is returned unchanged, because lastIndexOf gives -1, which equals
            // length - 1; null becomes the bare separator.
            if (path.lastIndexOf(File.separatorChar) != path.length() - 1) {
                return path + File.separator;
            }
        } else {
            path = File.separator;
        }
        return path;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // RuntimeException return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }

    /**
     * Returns url unchanged when it starts with http:, https: or rtsp:. Otherwise it resolves url
     * against baseUrl, so "a.mp3" against ".../dir/list.pls" gives ".../dir/a.mp3". A null url, a
     * syntax error or an invalid result gives "". baseUrl must be non-null when url is relative.
     */
    public static String resolveUrl(String url, String baseUrl)
    {
        String resolved = "";
        if (url != null)
        {
            boolean isAbsolute;
            // Each length check guards its substring call; the prefix tests ignore case.
            if (url.length() > 4 && "http:".equalsIgnoreCase(url.substring(0, 5)) || url.length() > 5 && "https:".equalsIgnoreCase(url.substring(0, 6)) || url.length() > 4 && "rtsp:".equalsIgnoreCase(url.substring(0, 5)))
            {
                isAbsolute = true;
            } else
            {
                isAbsolute = false;
            }
            if (isAbsolute)
            {
                resolved = url;
            } else
            {
                // relative addresses are resolved against the base address
                try
                {
                    URI uri = (new URI(baseUrl)).resolve(new URI(url));
                    if (uri != null)
                    {
                        resolved = uri.toString();
                        // A result without an accepted scheme also becomes "", e.g. "a.mp3"
                        // against "list.pls" resolves to plain "a.mp3".
                        if (!URLUtil.isValidUrl(resolved))
                        {
                            resolved = "";
                        }
                    }
                }
                catch (URISyntaxException e)
                {
                    e.printStackTrace();
                    resolved = "";
                }
            }
        }
        return resolved;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context)
    {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; the result is null when no
        // network is active.
        return ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static boolean isNetworkUsable(Context context)
    {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        boolean wifiOrEthernet;
        // Ethernet or Wi-Fi without roaming is usable; any other active network only when
        // connected.
        if (networkInfo != null && !networkInfo.isRoaming() && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkInfo.getType() == ConnectivityManager.TYPE_WIFI))
        {
            wifiOrEthernet = true;
        } else
        {
            wifiOrEthernet = false;
        }
        if (!wifiOrEthernet)
        {
            NetworkInfo current = getActiveNetworkInfo(context);
            // A roaming Wi-Fi or a mobile network still counts as usable here if it is connected.
            if (current != null ? current.isConnected() : false)
            {
                return true;
            }
        }
        return wifiOrEthernet;
    }

    public static boolean isUrlReachable(String url)
    {
        boolean reachable = false;
        if (url != null && url.length() > 0)
        {
            // Only an HTTP 200 answer to the HEAD request gives true; any URI, URL or I/O failure
            // is printed and leaves the result false.
            try
            {
                HttpURLConnection connection = (HttpURLConnection)(new URI(url)).toURL().openConnection();
                try
                {
                    connection.setRequestMethod("HEAD");
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        reachable = true;
                    }
                }
                finally
                {
                    // Runs whether or not the response code was read.
                    connection.disconnect();
                }
            }
            catch (URISyntaxException e)
            {
                e.printStackTrace();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        } else
        {
            reachable = false;
        }
        return reachable;
    }
}
