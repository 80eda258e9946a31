/*
 * Writes base64 submission text to disk as raw bytes and unpacks zip archives. The one-argument
 * decodeZip extracts into the archive's own directory; directory entries are skipped and parent
 * folders are created as each file is written. An entry whose canonical path falls outside the
 * target directory is not written.
 */
package online.dratatro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.zip.ZipFile;

public class ZipUtil {
    private ZipUtil(){ }

    static void decodeZip(String zipPath) throws Exception{
        decodeZip(zipPath, new File(zipPath).getAbsoluteFile().getParent());
    }
    
    static void decodeZip(String zipPath, String outDirectry) throws Exception{
        try(ZipFile zipFile = new ZipFile(zipPath);) {
            zipFile.stream().filter(entry -> !entry.isDirectory()).forEach(entry -> {
                File file = new File(outDirectry, entry.getName());
                // 展開先ディレクトリの外を指すエントリは書き出さない
                if (!isInside(outDirectry, file)) {
                    return;
                }
                file.getParentFile().mkdirs();
                try(InputStream is = zipFile.getInputStream(entry); FileOutputStream os = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024];
                    int size = 0;
                    while ((size = is.read(buf)) > 0) {
                        os.write(buf, 0, size);
                    }
                } catch (IOException ex) {
                    // An I/O error on one entry is printed and extraction moves on to the next
                    // entry.
                    ex.printStackTrace();
                }
            });
        }
    }

    private static boolean isInside(String directry, File file){
        try{
            // The trailing separator stops a sibling such as /x/aiz from passing a prefix check
            // against /x/ai.
            String base = new File(directry).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        }catch(IOException ex){
            ex.printStackTrace();
            // If a path cannot be resolved, the entry is treated as outside the target and
            // skipped.
            return false;
        }
    }
    
    static void writeFileBase64(String zipPath, String source) throws Exception{
        File f = new File(zipPath);
        // Parent folders are created only when the file is missing; an existing file is truncated
        // when the output stream opens.
        if(!f.exists()){
            f.getParentFile().mkdirs();
            f.createNewFile();
        }
        try(FileOutputStream output = new FileOutputStream(f)){
            output.write(Base64.getDecoder().decode(source));
        }
    }
}
