/*
 * File helpers for the session cache folder under the external cache dir, for picture files in the
 * shared Pictures dir, and for copying a stream to a file.
 */
package com.priterix.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SessionFileManager {

    private Context context;

    public SessionFileManager(Context context) {
        this.context = context;
    }

    /**
     * Deletes only the direct children of the session directory; a child that cannot be deleted
     * now, such as a non-empty folder, is scheduled for deletion at JVM exit. A missing directory
     * gives null from listFiles, and nothing happens.
     */
    public void clearSessionCache() {
        File sessionDir = getSessionDir();
        if (sessionDir.listFiles() != null) {
            for (File file : sessionDir.listFiles()) {
                if (!file.delete()) {
                    file.deleteOnExit();
                }
            }
        }
    }

    public File getSessionDir() {
        // Builds the path only; the directory is not created here.
        return new File(context.getExternalCacheDir(), "session");
    }

    public File getPictureFile(String fileName) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), fileName);
    }

    /**
     * Returns true only after the whole stream is written. dst is overwritten, and both streams
     * are closed on success or failure. A null in or dst returns false without closing anything.
     */
    public boolean copyStream(InputStream in, File dst) {
        boolean success = false;
        if (in != null && dst != null) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(dst);

                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

}
