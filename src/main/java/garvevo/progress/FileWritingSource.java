/*
 * Okio source that pulls raw bytes from the wrapped body's stream, appends them to the
 * FileResponseBody's output file, and reports progress to JavaScript as GarveVoProgress events. It
 * keeps no counters of its own: bytesWritten and complete live on the shared FileResponseBody, so
 * all reads through any source of that body add to the same totals.
 */
package garvevo.progress;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import i.b.ProgressReport;
import i.b.ProgressReports;

import java.io.IOException;

import okio.Buffer;
import okio.Source;
import okio.Timeout;

public class FileWritingSource implements Source {
    final public FileResponseBody fileBody;

    public FileWritingSource(FileResponseBody body, TaskCallback callback) {
        this.fileBody = body;
    }

    /**
     * Sends taskId, written and total, all as strings, through the React device event emitter.
     */
    public final void emitProgress(String taskId, long bytesWritten, long contentLength) {
        WritableMap args = Arguments.createMap();
        args.putString("taskId", taskId);
        args.putString("written", String.valueOf(bytesWritten));
        args.putString("total", String.valueOf(contentLength));
        fileBody.context
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("GarveVoProgress", args);
    }

    @Override
    public Timeout timeout() {
        return null;
    }

    @Override
    public void close() throws IOException {
        // Closing this source closes only the file stream, not the response body.
        fileBody.output.close();
    }

    @Override
    public long read(Buffer sink, long bytesToRead) throws IOException {
        int toRead = (int) bytesToRead;

        try {
            // A new array sized to the requested count is allocated on every read.
            byte[] buffer = new byte[toRead];

            long bytesRead = fileBody.responseBody.byteStream().read(buffer, 0, toRead);
            // An end-of-stream result of -1 adds nothing to the count.
            fileBody.bytesWritten += bytesRead > 0 ? bytesRead : 0;

            if(bytesRead > 0) {
                fileBody.output.write(buffer, 0, (int) bytesRead);
            } else if(fileBody.contentLength() == -1 && bytesRead == -1) {
                fileBody.complete = true;
            }
            // get the progress report of the task ID that was used to make the request
            ProgressReport report = ProgressReports.get(fileBody.taskId);

            // download progress
            float progress;
            // With a known length, progress is written divided by total, so 2048 of 8192 bytes
            // gives 0.25. With an unknown length it stays 0 until the end-of-stream read sets
            // complete, then becomes 1, and written is sent as both values. A length of zero sends
            // nothing.
            if(fileBody.contentLength() != 0) {
                if(fileBody.contentLength() != -1) {
                    progress = (float) fileBody.bytesWritten / fileBody.contentLength();
                } else {
                    progress = fileBody.complete ? 1 : 0;
                }
                if (report != null) {
                    if(report.shouldReport(progress)) {
                        if(fileBody.contentLength() != -1) {
                            emitProgress(fileBody.taskId, fileBody.bytesWritten, fileBody.contentLength());
                        } else {
                            if(fileBody.complete) {
                                emitProgress(fileBody.taskId, fileBody.bytesWritten, fileBody.bytesWritten);
                            } else {
                                emitProgress(fileBody.taskId, 0, fileBody.contentLength());
                            }
                        }
                    }
                }
            }

            return bytesRead;
        } catch (Exception e) {
            // Any failure, including a file write error, is rethrown as an IOException wrapping
            // the cause.
            throw new IOException(e);
        }
    }
}
