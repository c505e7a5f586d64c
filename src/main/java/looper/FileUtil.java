package looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * Writes each file as one entry, named by its file name, into the zip at outPath. Returns
     * false when a file can't be read or the zip can't be written.
     */
    public static boolean zipFiles(List<String> paths, String outPath) {
        File outFile = new File(outPath);
        File parent = outFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(outFile))) {
            byte[] buffer = new byte[8192];
            for (String path : paths) {
                File file = new File(path);
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            outFile.delete();
            return false;
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
