/*
 * Returns the CRC-32 of a string's default-charset bytes as an unsigned decimal string.
 */
package base.NuroEngineX;

import java.util.zip.CRC32;

public class Crc32
{
    public static String hash(String kObject)
    {
        CRC32 kCrc32 = new CRC32();
        kCrc32.update(kObject.getBytes());
        return String.valueOf(kCrc32.getValue());
    }
}
