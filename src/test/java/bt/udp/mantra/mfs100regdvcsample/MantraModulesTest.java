/*
 * Walks the package's three modules in a single test: their names, the capture intents of the two
 * capture modules, how results reach them, failures when no capture app exists, and the
 * screen-size module's log. Results enter through context.onActivityResult, which both capture
 * modules observe, so each result can answer the pending callbacks of both.
 */
package bt.udp.mantra.mfs100regdvcsample;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MantraModulesTest {
    @Test
    public void packageModulesCaptureAndLog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming makes this the activity that captures start from.
        context.onHostResume(activity);
        MantraFingerPrintScannerManager manager = new MantraFingerPrintScannerManager();
        List<NativeModule> modules = manager.createNativeModules(context);
        assertEquals("MantraFingerPrintScanner", modules.get(0).getName());
        assertEquals("MantraFingerPrintAuthScanner", modules.get(1).getName());
        assertEquals("MantraScreenSize", modules.get(2).getName());
        assertTrue(manager.createViewManagers(context).isEmpty());

        List<String> calls = new ArrayList<>();
        ((MantraFingerPrintScannerModule) modules.get(0)).MantraCaptureFingerPrint(
                args -> calls.add("ok:" + args[0]), args -> calls.add("fail:" + args[0]));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", started.intent.getAction());
        assertTrue(started.intent.getStringExtra("PID_OPTIONS").contains("<PidOptions ver=\"1.0\">"));
        // The first module's PID_OPTIONS carries a fixed, non-empty wadh attribute, while the auth
        // module's carries an empty one.
        assertTrue(started.intent.getStringExtra("PID_OPTIONS").contains("wadh=\"E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=\""));
        // Only the first module has a pending capture at this point, so the only entry is its
        // "ok".
        context.onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<Resp errCode=\"0\"/>"));

        ((MantraFingerPrintScannerAuthModule) modules.get(1)).MantraCaptureFingerPrint(
                args -> calls.add("auth ok:" + args[0]), args -> calls.add("auth fail:" + args[0]));
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(started.intent.getStringExtra("PID_OPTIONS").contains("env=\"P\" wadh=\"\"/>"));
        // errCode "10" counts as failure for both modules. The first module's callbacks answer
        // again even after their earlier "ok", and the cancel below answers both once more.
        context.onActivityResult(activity, 2, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<Resp errCode=\"10\"/>"));
        context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
        // Both capture modules listen on the context, so each result reaches both of them.
        assertEquals(List.of("ok:<Resp errCode=\"0\"/>", "fail:Mantra Fingerprint scan failed.",
                "auth fail:Mantra Fingerprint scan failed.", "fail:Mantra Fingerprint scan failed.",
                "auth fail:Mantra Fingerprint scan failed."), calls);

        // No capture application installed.
        calls.clear();
        // With activity checking on, each start throws ActivityNotFoundException, reported through
        // that module's failure callback as its toString.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ((MantraFingerPrintScannerModule) modules.get(0)).MantraCaptureFingerPrint(args -> calls.add("ok"), args -> calls.add("fail:" + args[0]));
        ((MantraFingerPrintScannerAuthModule) modules.get(1)).MantraCaptureFingerPrint(args -> calls.add("ok"), args -> calls.add("auth fail:" + args[0]));
        assertEquals(List.of("fail:android.content.ActivityNotFoundException: in.gov.uidai.rdservice.fp.CAPTURE",
                "auth fail:android.content.ActivityNotFoundException: in.gov.uidai.rdservice.fp.CAPTURE"), calls);

        ShadowLog.clear();
        ((MantraScreenSizeModule) modules.get(2)).MantraCaptureFingerPrint();
        // The screen-size call logs under the tag "debug", and the first message must match
        // exactly, including the double space.
        assertEquals("Screen  metrics ", ShadowLog.getLogsForTag("debug").get(0).msg);
    }
}
