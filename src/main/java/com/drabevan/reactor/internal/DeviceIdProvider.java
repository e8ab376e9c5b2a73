/*
 * Supplies a device identifier, and a value configured in ReactorConfig takes precedence.
 * Otherwise a random UUID is generated once, stored in a DeviceId file in the app's files
 * directory, read back and cached for the process. The class lock on getDeviceId means concurrent
 * first calls in this process create the file only once.
 */
package com.drabevan.reactor.internal;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceIdProvider
{
    private static String cachedDeviceId = null;

    public static synchronized String getDeviceId(Context context, ReactorConfig config)
    {
        if (config.getDeviceId() != null)
        {
            return config.getDeviceId().toString();
        }

        if (cachedDeviceId == null)
        {
            try
            {

                File idFile = new File(context.getFilesDir(), "DeviceId");
                // A UUID is written only when no file exists, so later runs reuse the stored
                // value.
                if (!idFile.exists())
                    writeDeviceIdFile(idFile, UUID.randomUUID().toString());

                // The value is read back from the file even right after writing, so both paths
                // return the file contents.
                cachedDeviceId = readDeviceIdFile(idFile);
            }
            catch (Exception ex)
            {
                // I/O failures surface unchecked; nothing is cached, so a later call tries again.
                throw new RuntimeException(ex);
            }
        }

        return cachedDeviceId;
    }

    @SuppressWarnings("deprecation")
    private static String readDeviceIdFile(File idFile) throws IOException
    {
        RandomAccessFile raf = new RandomAccessFile(idFile, "r");
        // The whole file becomes the id, decoded with the platform default charset.
        byte[] buf = new byte[(int) raf.length()];
        raf.readFully(buf);
        raf.close();

        return new String(buf);
    }

    @SuppressWarnings("deprecation")
    private static void writeDeviceIdFile(File idFile, String string) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(idFile);
        fos.write(string.getBytes());
        fos.close();
    }
}
