/*
 * Gives each app installation a lasting id. The first getId call writes a random UUID to a private
 * file under the app's files directory. Each later call either returns the copy cached in a static
 * field shared by all instances, or reads the file once to fill that cache.
 */
package com.dralatix.analytics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * The id of this installation of the app: a random UUID written to a file on first use.
 */
public class Installation {

    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    /**
     * Locks on the class as well, so two instances cannot both create the file. An IOException
     * comes out as an unchecked RuntimeException and leaves sID null, so the next call tries
     * again.
     */
    public synchronized String getId(Context context) {
        synchronized (Installation.class) {
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sID;
        }
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        try {
            // Reads the whole file, so the id is exactly the 36-character UUID string that
            // writeInstallationFile stored.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes, "UTF-8");
        } finally {
            f.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
