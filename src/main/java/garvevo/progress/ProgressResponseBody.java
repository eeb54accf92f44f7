/*
 * Wraps an OkHttp response body so that reading it goes through a ProgressForwardingSource, which
 * emits progress events for taskId. Content type and length come unchanged from the wrapped body.
 */
package garvevo.progress;

import com.facebook.react.bridge.ReactApplicationContext;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

    public ReactApplicationContext context;
    public String taskId;
    public ResponseBody body;
    /**
     * When true, each progress event also carries the buffered data as text.
     */
    public boolean reportChunks = false;

    public ProgressResponseBody(ReactApplicationContext ctx, String taskId, ResponseBody body, boolean reportChunks) {
        context = ctx;
        this.taskId = taskId;
        this.body = body;
        this.reportChunks = reportChunks;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Each call builds a new forwarding source, whose byte count starts at zero.
        return Okio.buffer(new ProgressForwardingSource(this, this.body.source()));
    }
}
