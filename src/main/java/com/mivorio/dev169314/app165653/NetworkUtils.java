package com.mivorio.dev169314.app165653;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class NetworkUtils {

    /**
     * Reads the whole file, or up to the limit, into memory. A null path returns null, and any
     * failure is rethrown unchecked.
     */
    static ByteArrayInputStream openFileStream(String fileUrl, int limit) {
        try {
            return fileUrl != null ? new ByteArrayInputStream(readStream(new FileInputStream(fileUrl), limit)) : null;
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
}
