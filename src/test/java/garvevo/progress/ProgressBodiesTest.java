/*
 * Tests ProgressResponseBody and FileResponseBody, which wrap an OkHttp ResponseBody while
 * reporting progress as device events. setUp installs a CatalystInstance whose emitter turns each
 * event into a "name data" string in events, so the expected reports can be compared as text.
 * Reports are switched on per task id with ProgressReports.register; an id that was never
 * registered gets no events, but its bytes still pass through.
 */
package garvevo.progress;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import i.b.ProgressReport;
import i.b.ProgressReports;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProgressBodiesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Object> events = new ArrayList<>();
    private ReactApplicationContext context;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(new CatalystInstance() {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                // Every getJSModule call returns this recording emitter, whatever type is asked
                // for.
                return (T) (DeviceEventManagerModule.RCTDeviceEventEmitter) (name, data) -> events.add(name + " " + data);
            }
        });
    }

    private static ResponseBody body(byte[] data, long length) {
        // The declared length may differ from the data, and -1 marks an unknown length.
        return ResponseBody.create(null, length, new Buffer().write(data));
    }

    private static byte[] bytes(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // Each value is i truncated to a byte, so the pattern repeats every 256 bytes and any
            // lost or reordered byte breaks assertArrayEquals.
            data[i] = (byte) i;
        }
        return data;
    }

    @Test
    public void progressBodyForwardsBytesAndReportsEachStep() throws Exception {
        ProgressReports.register("progress", new ProgressReport(true, 0, 2));
        byte[] data = bytes(20000);
        assertArrayEquals(data, new ProgressResponseBody(context, "progress", body(data, data.length), false).bytes());
        // 20000 bytes are read in 8192-byte steps, giving reports at 8192, 16384 and 20000, the
        // last step carrying 3616 bytes.
        assertEquals(List.of(
                "GarveVoProgress {taskId=progress, written=8192, total=20000, chunk=}",
                "GarveVoProgress {taskId=progress, written=16384, total=20000, chunk=}",
                "GarveVoProgress {taskId=progress, written=20000, total=20000, chunk=}"), events);

        events.clear();
        byte[] other = bytes(100);
        assertArrayEquals(other, new ProgressResponseBody(context, "unregistered", body(other, other.length), false).bytes());
        assertTrue(events.isEmpty());

        ProgressReports.register("chunks", new ProgressReport(true, 0, 2));
        // With the last argument true, each event includes the chunk, so the first event text is
        // longer than the 8192 bytes it carries.
        assertArrayEquals(data, new ProgressResponseBody(context, "chunks", body(data, data.length), true).bytes());
        assertTrue(events.get(0).toString().length() > 8192);
    }

    @Test
    public void fileBodyWritesAppendsOrOverwrites() throws Exception {
        ProgressReports.register("file", new ProgressReport(true, 0, 0));
        File dest = new File(folder.getRoot(), "a/b/data.bin");
        // The destination's directories a/b do not exist yet, and string() drives the whole
        // download into the file.
        new FileResponseBody(context, "file", body(bytes(10), 10), dest.getPath(), true).string();
        assertEquals("GarveVoProgress {taskId=file, written=10, total=10}", events.get(0));
        // The "?append=true" suffix on the path adds these 5 bytes to the 10 already there, giving
        // 15.
        new FileResponseBody(context, "file", body(bytes(5), 5), dest.getPath() + "?append=true", false).string();
        assertEquals(15, Files.readAllBytes(dest.toPath()).length);
        // Without the suffix the file is replaced, leaving only these 3 bytes.
        new FileResponseBody(context, "file", body(bytes(3), 3), dest.getPath(), true).string();
        assertArrayEquals(bytes(3), Files.readAllBytes(dest.toPath()));
    }

    @Test
    public void fileBodyFailsWhenTheDownloadBreaks() {
        // The source holds 10 bytes but the body declares 20, and reaching the end throws, so the
        // download breaks partway and string() must rethrow the IOException.
        Source failing = new ForwardingSource(new Buffer().write(bytes(10))) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (read == -1) {
                    throw new IOException("connection reset");
                }
                return read;
            }
        };
        File dest = new File(folder.getRoot(), "broken.bin");
        assertThrows(IOException.class, () ->
                new FileResponseBody(context, "file", ResponseBody.create(null, 20, Okio.buffer(failing)), dest.getPath(), true).string());
    }

    @Test
    public void fileBodyOfUnknownLengthReportsZeroThenTheTotal() throws Exception {
        ProgressReports.register("unknown", new ProgressReport(true, 0, 1));
        File dest = new File(folder.getRoot(), "unknown.bin");
        // With length -1, the first report shows 0 of -1, and the final report replaces the total
        // with the 7 bytes actually written.
        new FileResponseBody(context, "unknown", body(bytes(7), -1), dest.getPath(), true).string();
        assertEquals(List.of("GarveVoProgress {taskId=unknown, written=0, total=-1}",
                "GarveVoProgress {taskId=unknown, written=7, total=7}"), events);
        assertEquals(7, dest.length());
    }
}
