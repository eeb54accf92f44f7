/*
 * Okio source that forwards reads from the original body's source into the caller's sink. It
 * reports cumulative progress for the response's taskId to JavaScript as GarveVoProgress events.
 * ProgressResponseBody supplies the context, task id, length and chunk flag, and bytesRead keeps
 * the running total for this source instance.
 */
package garvevo.progress;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import i.b.ProgressReport;
import i.b.ProgressReports;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.BufferedSource;
import okio.Source;
import okio.Timeout;

public class ProgressForwardingSource implements Source {
    final public ProgressResponseBody response;
    public BufferedSource source;
    public long bytesRead;

    public ProgressForwardingSource(ProgressResponseBody response, BufferedSource source) {
        this.response = response;
        this.bytesRead = 0;
        this.source = source;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        // Reads straight into the caller's sink. The -1 end marker is returned unchanged but never
        // added to the total.
        long read = source.read(sink, byteCount);
        bytesRead += read > 0 ? read : 0;

        // get the progress report of the task ID that was used to make the request
        ProgressReport report = ProgressReports.get(response.taskId);

        // download progress
        long contentLength = response.contentLength();
        // A zero length skips reporting, since the ratio would divide by zero. For example, 512 of
        // 2048 bytes passes 0.25 to shouldReport.
        if (report != null && contentLength != 0 ) {
            if (report.shouldReport((float) bytesRead / response.contentLength())) {
                WritableMap args = Arguments.createMap();
                args.putString("taskId", response.taskId);
                args.putString("written", String.valueOf(bytesRead));
                args.putString("total", String.valueOf(response.contentLength()));
                // With chunk reporting on, a clone of the whole sink is decoded with the platform
                // charset, so the caller's buffer is left unread.
                args.putString("chunk", response.reportChunks ? sink.clone().readString(Charset.defaultCharset()) : "");
                response.context
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("GarveVoProgress", args);
            }
        }

        return read;
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    @Override
    public Timeout timeout() {
        return null;
    }
}
