/*
 * Copies or moves a file and reports success as a boolean; moveFile tries a rename first and falls
 * back to copyFile followed by deleting the source.
 */
package app.update;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Returns false for a null or missing source, a null target or any Throwable; an existing
     * target is overwritten because FileOutputStream truncates it.
     */
    public static boolean copyFile(File fromFile, File toFile) {
        if (fromFile == null) {
            return false;
        }
        InputStream fosFrom = null;
        OutputStream fosTo = null;
        try {
            if (!fromFile.exists()) {
                return false;
            }
            if (toFile == null) {
                return false;
            }
            fosFrom = new FileInputStream(fromFile);
            fosTo = new FileOutputStream(toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes
            // is written with its actual length c.
            while ((c = fosFrom.read(bt)) > 0) {
                fosTo.write(bt, 0, c);

            }
            fosTo.flush();
            fosTo.close();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fosTo != null) {
                try {
                    fosTo.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (fosFrom != null) {
                try {
                    fosFrom.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static boolean moveFile(File fromFile, File toFile) {
        try {
            if (fromFile == null || toFile == null) {
                return false;
            }
            if (!fromFile.exists()) {
                return false;
            }
            // renameTo can fail, for example across file systems, in which case the copy path
            // runs.
            if (fromFile.renameTo(toFile)) {
                return true;
            } else {
                if (copyFile(fromFile, toFile)) {
                    try {
                        // delete's boolean result is not checked, so true here means the target
                        // was written while the source may still exist.
                        fromFile.delete();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
