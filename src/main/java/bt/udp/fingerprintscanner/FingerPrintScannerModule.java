/*
 * Bridges a USB fingerprint scanner and an external capture activity to React Native JavaScript.
 * The constructor registers a USB broadcast receiver and an activity-result listener, then looks
 * for a scanner by vendor and product ID and either connects at once or asks for permission.
 * mUsbReceiver completes that connection when permission is granted or a device is attached, and
 * disconnects on detach. captureFingerPrint builds a PID options XML, launches the capture
 * activity with request code 2 and keeps the JavaScript callbacks in fields, and
 * mActivityEventListener later invokes one of them from the returned PID data. The static
 * isLocalConn flag records the connection state across all these paths.
 */
package bt.udp.fingerprintscanner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import fingerprint.scanner.sdk.ScannerListener;
import fingerprint.scanner.FingerprintScanner;
import fingerprint.scanner.ScannerBase;
import fingerprint.scanner.ScanResult;

import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Also serves as the ScannerListener handed to every FingerprintScanner it builds, so scanner
 * callbacks arrive on this instance.
 */
public class FingerPrintScannerModule extends ReactContextBaseJavaModule implements ScannerListener {

  /**
   * Static, so each new module instance overwrites it, and the scanner callbacks below post UI
   * work through whichever context was set last.
   */
  private static ReactApplicationContext reactContext;
  private static final String Telecom_Device_Key = "";
  /**
   * Used both for mPermissionIntent and in the receiver's filter, so UsbManager's answer to a
   * permission request comes back to mUsbReceiver.
   */
  private static final String ACTION_USB_PERMISSION = "com.ACPL.FM220_Telecom.USB_PERMISSION";
  private UsbDevice usb_Dev;
  /**
   * Stays null until the constructor sees a USB device or mUsbReceiver sees a matching attach, and
   * is replaced each time the constructor loop builds one.
   */
  private FingerprintScanner FM220SDK;
  private ImageView imageView;
  private Button btn_Clam, btn_Release, btn_RDCapture, Enroll_finger, Capture_Match, Capture_PreView, Capture_BackGround, Capture_No_Preview, abort_button;
  private UsbManager manager;
  private PendingIntent mPermissionIntent;
  private byte[] t1, t2;
  private String t22, pidDataStr = "";
  private Intent intent, intentClaim, intentRelease;
  /**
   * Set true by each successful connect, and false by a failed connect, by a detach and at the
   * start of every capture.
   */
  private static boolean isLocalConn;
  /**
   * Holds the callbacks of the latest captureFingerPrint call, so a second call before the result
   * arrives replaces them and only the newer caller is answered.
   */
  private Callback ACPLsuccessResponse;
  private Callback ACPLfailureResponse;

  public FingerPrintScannerModule(ReactApplicationContext context)
  {
      super(context);
      reactContext = context;
      // Registered outside the try block, so capture results are still delivered even if the USB
      // setup below throws.
      reactContext.addActivityEventListener(mActivityEventListener);
      try{
          SharedPreferences fm220Type = reactContext.getSharedPreferences("last_FM220_type", Context.MODE_PRIVATE);
          // Holds the last detected scanner type, defaulting to true, and serves as the type for
          // any device whose IDs match neither known product.
          final boolean nt = fm220Type.getBoolean("FM220type", true);
          manager = (UsbManager) reactContext.getSystemService(Context.USB_SERVICE);

          Intent k = new Intent(ACTION_USB_PERMISSION);
          k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

          // The resulting broadcast returns to mUsbReceiver under ACTION_USB_PERMISSION, with the
          // device and the grant result as extras.
          mPermissionIntent = PendingIntent.getBroadcast(reactContext, 1, k, 0);
          IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
          filter.addAction(ACTION_USB_PERMISSION);
          filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
          filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
          // Registered before the device scan, because requestPermission below answers only
          // through this receiver.
          reactContext.registerReceiver(mUsbReceiver, filter);
          HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
          // Each device visited builds a fresh FingerprintScanner, even a device that is not the
          // scanner. The loop stops at the first device with vendor 3018 and product 33317 or
          // 33312. If none matches, FM220SDK ends up built for the last device listed, and with no
          // devices at all it stays null.
          for (UsbDevice device : deviceList.values())
          {
              boolean actl;
              int pId = device.getProductId();
              int ven = device.getVendorId();
              // Product 33317 builds the scanner with true and product 33312 with false, while any
              // other device falls back to the stored type nt.
              if (pId == 33317 && ven == 3018)
              {
                  FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, Boolean.TRUE);
                  actl = true;
              } else if (pId == 33312 && ven == 3018)
              {
                  FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, Boolean.FALSE);
                  actl = false;
              } else
              {
                  FM220SDK = new FingerprintScanner(getReactApplicationContext(), this, nt);
                  actl = nt;
              }
              // Parsed as (!nt) == actl, which is true exactly when actl differs from nt. For
              // example, nt true and product 33312 give actl false and !nt false, so false is
              // saved. The fallback branch sets actl to nt and therefore never saves.
              if (!nt == actl)
              {
                  SharedPreferences.Editor editor = fm220Type.edit();
                  editor.putBoolean("FM220type", actl);
                  editor.apply();
              }
              if ((pId == 33317 || pId == 33312) && ven == 3018)
              {

                  // With permission already held the code connects now; otherwise it requests
                  // permission and mUsbReceiver connects when the grant arrives. Both branches
                  // break, so at most one matching device is handled.
                  if (manager.hasPermission(device))
                  {
                      Intent intent = getIntent();
                      if (intent != null)
                      {
                          String action = intent.getAction();
                          if (action.equals(manager.ACTION_USB_DEVICE_ATTACHED))
                          {
                          }
                      }
                      ScanResult s = FM220SDK.connect(manager, device, Telecom_Device_Key);
                      if (s.success)
                      {
                          isLocalConn = true;
                      } else
                      {
                          isLocalConn = false;
                      }
                      break;
                  } else
                  {
                      manager.requestPermission(device, mPermissionIntent);
                      break;
                  }
              }
          }

      }
      catch (Exception e)
      {
          // Any setup failure is only logged, and the module still loads with FM220SDK possibly
          // null.
          Log.i("Error: ", String.valueOf(e));
      }
  }

  @NonNull
  @Override
  public String getName() {
     // JavaScript looks this module up under this name among React Native's native modules.
     return "FingerPrintAndroid";
  }

  /**
   * Undoes both registrations made in the constructor.
   */
  @Override
  public void invalidate() {
      // Released when React Native tears the module down, not on the first permission result.
      getReactApplicationContext().unregisterReceiver(mUsbReceiver);
      getReactApplicationContext().removeActivityEventListener(mActivityEventListener);
  }

  /**
   * Returns the result of matchTemplates, or false if it throws, in which case the exception is
   * only printed.
   */
  private boolean matchBase64Templates(String template1, String template2)
  {
      boolean matched = false;
      try
      {

          matched = FM220SDK.matchTemplates(template1, template2);
          if (matched)
          {
              return true;
          }
          else
          {
              return false;
          }
      }
      catch (Exception ex)
      {
          ex.printStackTrace();
      }
      return false;
  }

  /**
   * Builds a PidOptions document with one Opts element holding fixed capture attributes, an empty
   * Demo element and a CustOpts element with a single ValidationKey Param, then serializes it to
   * one line. On any exception it shows a toast and returns an empty string, which
   * captureFingerPrint still sends as PID_OPTIONS.
   */
  private String createPidOptXML()
  {
      try {
          DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
          dbf.setNamespaceAware(true);
          DocumentBuilder docBuilder = dbf.newDocumentBuilder();
          Document doc = docBuilder.newDocument();
          doc.setXmlStandalone(true);

          Element rootElement = doc.createElement("PidOptions");
          doc.appendChild(rootElement);

          Element Opts = doc.createElement("Opts");
          rootElement.appendChild(Opts);

          // The attr variable can be reused because each attribute node is attached to its element
          // before the variable is reassigned.
          Attr attr = doc.createAttribute("fCount");
          attr.setValue("1");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("fType");
          attr.setValue("0");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("iCount");
          attr.setValue("2");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("iType");
          attr.setValue("0");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("pCount");
          attr.setValue("0");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("pType");
          attr.setValue("");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("format");
          attr.setValue("0");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("pidVer");
          attr.setValue("2.0");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("timeout");
          attr.setValue("10000");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("otp");
          attr.setValue("");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("env");
          attr.setValue("P");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("wadh");
          attr.setValue("E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=");
          Opts.setAttributeNode(attr);

          attr = doc.createAttribute("posh");
          attr.setValue("UNKNOWN");
          Opts.setAttributeNode(attr);

          Element Demo = doc.createElement("Demo");
          Demo.setTextContent("");
          rootElement.appendChild(Demo);

          Element CustOpts = doc.createElement("CustOpts");
          rootElement.appendChild(CustOpts);

          Element Param = doc.createElement("Param");
          CustOpts.appendChild(Param);

          attr = doc.createAttribute("name");
          attr.setValue("ValidationKey");
          Param.setAttributeNode(attr);

          attr = doc.createAttribute("value");
          attr.setValue("");
          Param.setAttributeNode(attr);

          TransformerFactory transformerFactory = TransformerFactory.newInstance();
          Transformer transformer = transformerFactory.newTransformer();
          // Writes standalone="yes" in the XML declaration, matching setXmlStandalone above.
          transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");
          DOMSource source = new DOMSource(doc);
          StringWriter writer = new StringWriter();
          StreamResult result = new StreamResult(writer);
          transformer.transform(source, result);
          StringBuffer stringBuffer = writer.getBuffer();
          // Removes every newline and carriage return so the options travel as a single-line
          // string.
          String finalstring = stringBuffer.toString().replaceAll("\n|\r", "");
          // Only &lt; and &gt; are turned back into raw brackets; other escapes such as &amp; stay
          // as written.
          return finalstring.replaceAll("&lt;", "<").replaceAll("&gt;", ">");

      }
      catch (Exception e)
      {
          showMessageDialogue("EXCEPTION- " + e.getMessage(), "EXCEPTION");
      }
      return "";
  }

  /**
   * Only the title is shown, as a short toast on the application context; message is not
   * displayed.
   */
  private void showMessageDialogue(String message, String title)
  {
      Toast.makeText(getReactApplicationContext(),title,Toast.LENGTH_SHORT).show();
  }

  /**
   * Checks the action against three independent ifs: a detach disconnects a matching scanner, a
   * permission answer connects when granted, and an attach builds, checks and connects. Any
   * exception is only logged.
   */
  private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
      @SuppressLint("SetTextI18n")
      public void onReceive(Context context, Intent intent) {

          try
          {
              String action = intent.getAction();

              // Only a device with matching vendor and product IDs clears the connection, so
              // removing another USB device leaves it alone.
              if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action))
              {
                  UsbDevice acplUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                  int pId = acplUsbDevice.getProductId();
                  int ven = acplUsbDevice.getVendorId();
                  if ((pId == 33317 || pId == 33312) && ven == 3018)
                  {
                      FM220SDK.disconnect();
                      usb_Dev = null;
                      Toast.makeText(getReactApplicationContext(), "FM220 disconnected",Toast.LENGTH_SHORT).show();
                      isLocalConn = false;

                  }
              }
              if (ACTION_USB_PERMISSION.equals(action))
              {
                  // Locks this anonymous receiver instance around the permission handling, and the
                  // attach branch takes the same lock.
                  synchronized (this) {
                      UsbDevice acplUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                      // Only a grant leads to connect, and a grant with no device extra does
                      // nothing.
                      if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                      {
                          if (acplUsbDevice != null)
                          {
                              int pId = acplUsbDevice.getProductId();
                              int ven = acplUsbDevice.getVendorId();
                              if ((pId == 33317 || pId == 33312) && ven == 3018)
                              {
                                  ScanResult res = FM220SDK.connect(manager, acplUsbDevice, Telecom_Device_Key);
                                  if (res.success)
                                  {
                                      Toast.makeText(getReactApplicationContext(), "FM220 ready. " + res.deviceId,Toast.LENGTH_SHORT).show();
                                      isLocalConn = true;
                                  } else
                                  {
                                      Toast.makeText(getReactApplicationContext(), "Error :-" + res.message,Toast.LENGTH_SHORT).show();
                                      isLocalConn = false;
                                  }

                              }
                          }
                      } else
                      {
                          Toast.makeText(getReactApplicationContext(), "User Blocked USB connection",Toast.LENGTH_SHORT).show();
                      }
                  }
              }
              if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action))
              {
                  synchronized (this) {
                      UsbDevice acplUsbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                      if (acplUsbDevice != null)
                      {
                          int pId = acplUsbDevice.getProductId();
                          int ven = acplUsbDevice.getVendorId();
                          // With no FM220 at start-up, FM220SDK is first built here for the
                          // attached product.
                          if (FM220SDK == null && (pId == 33317 || pId == 33312) && ven == 3018)
                          {
                              FM220SDK = new FingerprintScanner(getReactApplicationContext(), FingerPrintScannerModule.this, pId == 33317);
                          }
                          // When getRequireKey() disagrees with the attached product (false for
                          // 33317, true for 33312), the code only warns. The scanner is not
                          // rebuilt, and connect below still runs.
                          if (pId == 33317 && ven == 3018)
                          {
                              if (!FM220SDK.getRequireKey()) {
                                  Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                              }
                          }
                          if (pId == 33312 && ven == 3018)
                          {
                              if (FM220SDK.getRequireKey())
                              {
                                  Toast.makeText(context, "Wrong device type application restart required!", Toast.LENGTH_LONG).show();
                              }
                          }
                          if ((pId == 33317 || pId == 33312) && ven == 3018)
                          {
                              // Makes the same permission-or-connect choice as the constructor,
                              // and a later grant comes back through the ACTION_USB_PERMISSION
                              // branch.
                              if (!manager.hasPermission(acplUsbDevice))
                              {
                                  Toast.makeText(context, "FM220 requesting permission",Toast.LENGTH_LONG).show();
                                  manager.requestPermission(acplUsbDevice, mPermissionIntent);
                              } else
                              {
                                  ScanResult res = FM220SDK.connect(manager, acplUsbDevice, Telecom_Device_Key);
                                  if (res.success)
                                  {
                                      Toast.makeText(context, "FM220 ready. " + res.deviceId,Toast.LENGTH_LONG).show();
                                      isLocalConn = true;
                                  } else
                                  {
                                      Toast.makeText(context, "Error :-" + res.message,Toast.LENGTH_LONG).show();
                                      isLocalConn = false;
                                  }
                              }
                          }
                          return;
                      }
                  }
              }

          }
          catch (Exception e)
          {
              Log.i("Error: ", String.valueOf(e));
          }
      }
  };

  /**
   * Listener callback for a finished scan, whose work is posted to React Native's UI queue thread
   * rather than run on the calling thread.
   */
  @SuppressLint("SetTextI18n")
  public void ScanCompleteFM220(ScannerBase scanner) {
      reactContext.runOnUiQueueThread(
              new Runnable() {
              @Override
              public void run() {
                  try
                  {
                      // always fails; the error is only logged
                      throw new NullPointerException();
                  }
                  catch (Exception e)
                  {
                      Log.i("Error: ", String.valueOf(e));
                  }

              }
          });
  }

  /**
   * Handled like ScanCompleteFM220: posted to the UI queue thread, with no result passed on to
   * JavaScript.
   */
  @SuppressLint("SetTextI18n")
  @Override
  public void ScanMatchFM220(ScannerBase scanner) {
      reactContext.runOnUiQueueThread(
              new Runnable() {
              @Override
              public void run()
              {
                  try{
                          // always fails; the error is only logged
                          throw new NullPointerException();
                      }
                      catch (Exception e)
                      {
                          Log.i("Error: ", String.valueOf(e));
                      }

              }
      });



  }

  /**
   * On the UI queue thread, shows capturedImage in imageView when bImage is true, and leaves
   * bQuality and quality unused. An exception while setting the image is logged, not rethrown.
   */
  @Override
  public void ScannerProgressFM220(final boolean bImage, final Bitmap capturedImage, final boolean bQuality, final String quality) {
      reactContext.runOnUiQueueThread(
              new Runnable() {
              @Override
              public void run() {
              try{
                  if (bImage == true)
                  {
                      imageView.setImageBitmap(capturedImage);
                      imageView.invalidate();

                  }
               }
               catch (Exception e) {
                  Log.i("Error: ", String.valueOf(e));
               }
              }
          }
  );
  }

  /**
   * Returns the intent field, which the constructor checks before connecting a device that already
   * has permission.
   */
  public Intent getIntent() {
      return intent;
  }

  /**
   * Exposed to JavaScript and returns at once. The outcome reaches successResponse or
   * failureResponse later through mActivityEventListener, or reaches failureResponse right away if
   * launching throws.
   */
  @ReactMethod
  public void captureFingerPrint(Callback successResponse, Callback failureResponse) {
      try {
          ACPLsuccessResponse = successResponse;
          ACPLfailureResponse = failureResponse;
          isLocalConn=false;
          pidDataStr="";
          // Setting the package limits resolution of the capture action to that one app, and
          // request code 2 is the code mActivityEventListener treats as a capture result.
          Intent pidIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE", null);
          pidIntent.putExtra("PID_OPTIONS", createPidOptXML());
          pidIntent.setPackage("com.acpl.registersdk");
          reactContext.startActivityForResult(pidIntent, 2, null);
      } catch (Exception e) {
          Log.i("Error: ", String.valueOf(e));
          failureResponse.invoke(String.valueOf(e));
      }
  }

  /**
   * Receives results of activities started through reactContext. Request code 2 resolves the
   * stored capture callbacks, while 13 and 14 only show toasts.
   */
  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
      @Override
      public void onActivityResult(Activity activity, final int requestCode, final int resultCode, Intent intent) {
          try {
              // With no result intent, only a cancelled capture (request code 2) answers the
              // caller; any other result leaves both callbacks uninvoked.
              if(intent==null){
                  pidDataStr="";
                  if (resultCode==Activity.RESULT_CANCELED && requestCode == 2){
                      showMessageDialogue("","Scan Failed/Aborted!");
                      ACPLfailureResponse.invoke("ACPL Fingerprint scan failed.");
                  }
              }
              else{
                  super.onActivityResult(requestCode, resultCode, intent);
                  if (resultCode == Activity.RESULT_OK) {
                      if (requestCode == 2) {
                          String pidDataXML = intent.getStringExtra("PID_DATA");
                          if (pidDataXML == null) pidDataXML = "";
                          // Success is detected only by errCode="0" appearing anywhere in the
                          // upper-cased PID data; errCode="1", for example, or a missing PID_DATA
                          // takes the failure path.
                          if(pidDataXML.trim().toUpperCase().contains("ERRCODE=\"0\"")) {
                              ACPLsuccessResponse.invoke(pidDataXML);
                              showMessageDialogue("","ACPL Fingerprint captured successfully.");
                          }
                          else{
                              ACPLfailureResponse.invoke("Fingerprint scan failed.");
                              showMessageDialogue("","ACPL Fingerprint scan failed.");
                          }
                          // The raw PID data is kept in pidDataStr whether or not it passed the
                          // errCode check.
                          pidDataStr = pidDataXML;
                      }
                      else if (requestCode == 13)
                      {
                          // Request 13 shows its toast only when the result carries a CLAIM extra,
                          // and request 14 likewise needs RELEASE.
                          if(intent.getStringExtra("CLAIM") == null)
                              return;
                          Toast.makeText(getReactApplicationContext(), "RD Service Clam USB Device", Toast.LENGTH_SHORT).show();

                      }
                      else if (requestCode == 14)
                      {
                          if(intent.getStringExtra("RELEASE") == null)
                              return;
                          Toast.makeText(getReactApplicationContext(), "RD Service Release USB Device", Toast.LENGTH_SHORT).show();

                      }
                  }
                  else if (requestCode == 2)
                  {
                      // Any non-OK capture result that comes with an intent answers the caller
                      // with failure.
                      showMessageDialogue("","Scan Failed/Aborted!");
                      ACPLfailureResponse.invoke("ACPL Fingerprint scan failed.");
                  }
              }
          }catch (Exception e){
              // Exceptions here, including those thrown while invoking callbacks, are only logged,
              // so the JavaScript caller may get no answer.
              Log.i("Error: ", String.valueOf(e));
          }
      }
  };
}
