package garvevo.progress;

import com.facebook.react.bridge.ReactApplicationContext;

import n.b0;
import n.j_2;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

public class ProgressResponseBody extends ResponseBody {

    public ReactApplicationContext context;
    public String taskId;
    public ResponseBody body;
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
    public j_2 source() {
        return new b0(new ProgressForwardingSource(this, this.body.source()));
    }
}
