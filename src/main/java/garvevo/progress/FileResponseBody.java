/*
 * Wraps an OkHttp response body so that reading it streams the downloaded bytes into a file. The
 * constructor prepares the destination and opens the output stream. source() hands this object to
 * a FileWritingSource, which writes each chunk, updates bytesWritten and complete, and emits
 * progress events for taskId. Content type and length come unchanged from the wrapped body.
 */
package garvevo.progress;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

public class FileResponseBody extends ResponseBody {
    public ReactApplicationContext context;
    public String taskId;
    public ResponseBody responseBody;
    public long bytesWritten = 0;
    public FileOutputStream output;
    public boolean complete;


    /**
     * With a null destpath, no stream is opened and output stays null. If overwrite is false the
     * file opens in append mode. A "?append=true" suffix is removed from the path only, so it
     * never changes the mode. Missing parent directories are created, and failure to create them
     * throws IllegalStateException.
     */
    public FileResponseBody(ReactApplicationContext ctx, String taskId, ResponseBody body, String destpath, boolean overwrite) throws IOException {
        this.context = ctx;
        this.taskId = taskId;
        this.responseBody = body;
        this.complete = false;

        if (destpath != null) {
            boolean append = !overwrite;
            destpath = destpath.replace("?append=true", "");
            File dest = new File(destpath);
            File dir = dest.getParentFile();

            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("Couldn't create dir: " + dir);
            }

            if(!dest.exists()) {
                dest.createNewFile();
            }

            this.output = new FileOutputStream(new File(destpath), append);
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        return Okio.buffer(new FileWritingSource(this, null));
    }
}
