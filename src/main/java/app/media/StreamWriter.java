/*
 * Copies an input stream to the end of a file through 512 KiB buffers and returns true only when
 * the whole copy succeeds. The input stream is closed in every case. An interrupted or socket
 * failure deletes the file; other I/O failures leave any partial data in place.
 */
package app.media;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamWriter {


    public static boolean writeStream(InputStream is,File file) {

        OutputStream os = null;

        try{

            // Append mode keeps the file's existing bytes and adds the new data after them.
            os = new BufferedOutputStream(new FileOutputStream(file,true) ,512 * 1024);
            byte buf[] = new byte[512 * 1024];
            int len;
            while((len = is.read(buf)) != -1){
                os.write(buf, 0, len);
            }
            os.flush();

            return true;

        }catch (IOException e){


            // Interrupted transfers leave an incomplete file behind
            if ((e.toString().contains("InterruptedIOException") || e.toString().contains("InterruptedException")
                    ||  e.toString().contains("SocketException")) && file != null && file.exists()){
                file.delete();
            }

            e.printStackTrace();

        }finally {

            try {
                // The input stream is closed here whether the copy worked or not, so the caller
                // must not read from it afterwards.
                is.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            if (os != null){
                try {
                    os.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

        }

        // Reached only after an IOException.
        return false;
    }


}
