/*
 * Compresses a byte array in memory into gzip format. On any failure, including a null payload, it
 * logs through Logger.dispatch and returns an empty array instead of throwing.
 */
package eu.sysavik.navianalytics.tools;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class Tools {

    public static byte[] gzip (byte[] payload)
    {
        ByteArrayOutputStream    byteArrayOS    = null;
        GZIPOutputStream        gzipOS        = null;
        byte[]                    compressed    = null;

        try
        {
            byteArrayOS = new ByteArrayOutputStream();
            gzipOS = new GZIPOutputStream (byteArrayOS);

            gzipOS.write (payload);
            gzipOS.flush();

            // Closing writes the gzip trailer, so the buffer is read only after close. Setting the
            // stream to null tells the finally block it is already closed.
            gzipOS.close();
            gzipOS = null;

            compressed = byteArrayOS.toByteArray();
        }
        catch (Exception ex)
        {
            Logger.dispatch("Gzip error!");
            compressed = new byte[0];
        }
        finally
        {
            if (gzipOS != null)
                try {gzipOS.close();} catch (Exception x) {}
        }

        return compressed;
    }
}
