package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public final class NetworkUtils
{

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
        // True only when a connected active network fails this first test, by roaming or by a type
        // other than 9 or 1.
        if (networkinfo != null && !networkinfo.isRoaming() && (networkinfo.getType() == 9 || networkinfo.getType() == 1))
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
        return false;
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
                    if (i == 200)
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
