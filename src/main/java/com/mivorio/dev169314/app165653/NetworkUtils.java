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
     * Reads the whole file, or up to the limit, into memory. A null path returns null, and any
     * failure is rethrown unchecked.
     */
    static ByteArrayInputStream openFileStream(String fileUrl, int limit) {
        try (FileInputStream in = fileUrl != null ? new FileInputStream(fileUrl) : null) {
            return in != null ? new ByteArrayInputStream(readStream(in, limit)) : null;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * file: URLs are returned as is. Otherwise path is joined to the directory of location.
     * Example: "a.png" with "/data/list.xml" gives "/data/a.png". Returns "" for a null path, or
     * when location has no separator after index 0.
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
        return "mounted".equals(Environment.getExternalStorageState());
    }

    public static boolean isFileUrl(String location) {
        // The length check guarantees five characters so substring(0, 5) cannot throw; the prefix
        // match ignores case.
        return location != null && location.length() > 4 && "file:".equalsIgnoreCase(location.substring(0, 5));
    }

    /**
     * A limit of zero or less means no limit. The limit is checked only after each 8192-byte
     * chunk, so the result can exceed it by up to 8191 bytes.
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

    /**
     * Null becomes the bare separator. An empty string is returned unchanged, because lastIndexOf
     * gives -1, which equals length - 1.
     */
    public static String withTrailingSeparator(String path) {
        if (path != null) {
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
        // Declaring a return type lets callers write "throw sneakyThrow(th)", so the compiler sees
        // that the calling method ends there.
        throw (T) thrown;
    }

    /**
     * Returns s unchanged when it starts with http:, https: or rtsp:. Otherwise it resolves s
     * against base s1, so "a.mp3" against ".../dir/list.pls" gives ".../dir/a.mp3". A null s, a
     * syntax error or an invalid result gives "". s1 must be non-null when s is relative.
     */
    public static String resolveUrl(String s, String s1)
    {
        String s2 = "";
        if (s != null)
        {
            boolean flag;
            if (s.length() > 4 && "http:".equalsIgnoreCase(s.substring(0, 5)) || s.length() > 5 && "https:".equalsIgnoreCase(s.substring(0, 6)) || s.length() > 4 && "rtsp:".equalsIgnoreCase(s.substring(0, 5)))
            {
                flag = true;
            } else
            {
                flag = false;
            }
            if (flag)
            {
                s2 = s;
            } else
            {
                // relative addresses are resolved against the base address
                try
                {
                    URI uri = (new URI(s1)).resolve(new URI(s));
                    if (uri != null)
                    {
                        s2 = uri.toString();
                        if (!URLUtil.isValidUrl(s2))
                        {
                            s2 = "";
                        }
                    }
                }
                catch (URISyntaxException urisyntaxexception)
                {
                    urisyntaxexception.printStackTrace();
                    s2 = "";
                }
            }
        }
        return s2;
    }

    private static NetworkInfo getActiveNetworkInfo2(Context context)
    {
        // getActiveNetworkInfo() returns null when there is no active network; callers check for
        // that.
        return ((ConnectivityManager)context.getSystemService("connectivity")).getActiveNetworkInfo();
    }

    public static boolean isNetworkUsable(Context context)
    {
        boolean flag = true;
        NetworkInfo networkinfo = getActiveNetworkInfo2(context);
        boolean flag1;
        // Ethernet or Wi-Fi without roaming is usable; any other active network only when
        // connected.
        if (networkinfo != null && !networkinfo.isRoaming() && (networkinfo.getType() == ConnectivityManager.TYPE_ETHERNET || networkinfo.getType() == ConnectivityManager.TYPE_WIFI))
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if (!flag1)
        {
            NetworkInfo networkinfo1 = getActiveNetworkInfo2(context);
            if (networkinfo1 != null ? networkinfo1.isConnected() : false)
            {
                return flag;
            }
        }
        return flag1;
    }

    public static boolean isUrlReachable(String s)
    {
        // Sends a HEAD request on the calling thread, so call it off the main thread. Only status
        // 200 counts; redirects, errors and exceptions give false.
        boolean flag = false;
        if (s != null && s.length() > 0)
        {
            try
            {
                HttpURLConnection httpurlconnection = (HttpURLConnection)(new URI(s)).toURL().openConnection();
                try
                {
                    httpurlconnection.setRequestMethod("HEAD");
                    int i = httpurlconnection.getResponseCode();
                    if (i == HttpURLConnection.HTTP_OK)
                    {
                        flag = true;
                    }
                }
                finally
                {
                    // Runs whether or not getResponseCode() succeeded, so the connection is always
                    // closed.
                    httpurlconnection.disconnect();
                }
            }
            catch (URISyntaxException urisyntaxexception)
            {
                urisyntaxexception.printStackTrace();
            }
            catch (MalformedURLException malformedurlexception)
            {
                malformedurlexception.printStackTrace();
            }
            catch (IOException ioexception)
            {
                ioexception.printStackTrace();
            }
        } else
        {
            flag = false;
        }
        return flag;
    }
}
