package garvevo.progress;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import i.b.q_2;

import java.nio.charset.Charset;

import n.g0;
import n.h_2;
import n.i0;
import n.j_2;

public class ProgressForwardingSource implements g0 {
    final public ProgressResponseBody response;
    public j_2 source;
    public long bytesRead;

    public ProgressForwardingSource(ProgressResponseBody response, j_2 source) {
        this.response = response;
        this.bytesRead = 0;
        this.source = source;
    }

    @Override
    public long read(h_2 sink, long byteCount) {
        long read = source.read(sink, byteCount);
        bytesRead += read > 0 ? read : 0;

        // get callback with task ID that was used to make the request
        i.b.j_2 callback = q_2.d(response.taskId);

        // download progress
        long contentLength = response.contentLength();
        if (callback != null && contentLength != 0 ) {
            if (callback.a(bytesRead / response.contentLength())) {
                WritableMap args = Arguments.createMap();
                args.putString("taskId", response.taskId);
                args.putString("written", String.valueOf(bytesRead));
                args.putString("total", String.valueOf(response.contentLength()));
                args.putString("chunk", response.reportChunks ? sink.R(Charset.defaultCharset()) : "");
                response.context
                        .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit("GarveVoProgress", args);
            }
        }

        return read;
    }

    @Override
    public void close() {

    }

    @Override
    public i0 timeout() {
        return null;
    }
}
