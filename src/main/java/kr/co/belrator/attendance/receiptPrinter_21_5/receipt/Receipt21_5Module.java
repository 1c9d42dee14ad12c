/*
 * Exposes a React Native module that prints a receipt on a serial-port printer from a list of
 * command maps sent by JavaScript. print chooses the serial device and baud rate, then on a
 * background thread reconnects the shared PrinterAPI instance and hands off to funcPrintText.
 * funcPrintText starts a second thread that runs each command in order, disconnects if still
 * connected, and settles the same promise: it resolves with true or rejects with the exception
 * message. The mPrinter field is shared by the two threads, so connect has to finish before
 * funcPrintText runs.
 */
package kr.co.belrator.attendance.receiptPrinter_21_5.receipt;

import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.szsicod.print.escpos.PrinterAPI;
import com.szsicod.print.io.SerialAPI;

import java.io.File;

public class Receipt21_5Module extends ReactContextBaseJavaModule {
  ReactApplicationContext reactContext;

  private static final String COM_PORT = "/dev/ttyS3";
  private static final int BAUD_RATE = 38400;

  private Runnable runnable;
  private static final int DISCONNECT = -5;
  private static final int NOCONNECT = -6;
  private static final int TOAST_CODE = 0x2711;
  private static final int TOAST_SHOW_CODE = 0x2712;

  static {
    // The printer library's native code has to be loaded before any PrinterAPI call, so it is
    // loaded once when the class is initialized.
    System.loadLibrary("usb1.0");
    System.loadLibrary("serial_icod");
    System.loadLibrary("image_icod");
  }

  /**
   * Set on the connect thread and read by the print-job thread.
   */
  private PrinterAPI mPrinter;

  public Receipt21_5Module(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  Promise promise;
  @ReactMethod
  private void print(final ReadableMap params, final Promise promise)  {
    this.promise = promise;
    // tty falls back to COM_PORT when missing or null, and baudRate falls back to BAUD_RATE when
    // missing or not positive.
    final String tty = params.hasKey("tty") && params.getString("tty") != null ? params.getString("tty") : COM_PORT;
    final int baudRate = params.hasKey("baud_rate") && params.getInt("baud_rate") > 0 ? params.getInt("baud_rate") : BAUD_RATE;

    runnable = new Runnable() {
      @Override
      public void run() {
        try {
          // Any previous connection is closed first, so connect starts from a fresh serial link.
          mPrinter = PrinterAPI.getInstance();
          if (mPrinter.isConnect()) {
            mPrinter.disconnect();
          }

          // Opens the configured tty at the chosen baud rate. A negative return means failure.
          int ret = mPrinter.connect(new SerialAPI(new File(tty), baudRate, 0));
          Log.d("ret", String.format("ret : %d", ret));
          // A failed connect rejects the promise instead of printing.
          if (ret < 0) throw new IllegalStateException(String.format("connect %s failed: %d", tty, ret));

          // Called only after a successful connect. It starts its own thread and returns at once,
          // so errors in the job are reported from that thread and are not caught here.
          funcPrintText(params, promise);
        } catch (Exception e) {
          e.printStackTrace();
          promise.reject("funcPrintText error", e.getMessage());
        }
      }
    };

    new Thread(runnable).start();
  }

  private void funcPrintText(final ReadableMap params, final Promise promise) {

    runnable = new Runnable() {
      @Override
      public void run() {
        try {
          ReadableArray rdArr = params.getArray("receipt_data_array");
          if (rdArr == null) throw new IllegalArgumentException("\uc62c\ubc14\ub974\uc9c0 \uc54a\uc740 \uc694\uccad\uc785\ub2c8\ub2e4.");

          mPrinter.setInterCharSet(13);
          for(int i=0; i<rdArr.size(); i++) {
            ReadableMap data = rdArr.getMap(i);

            // An unknown command or mode name throws IllegalArgumentException. The promise is
            // rejected, later entries are skipped and the catch below disconnects.
            Command command = Command.valueOf(data.getString("command").toUpperCase());
            // Entries are executed strictly in array order.
            switch (command) {
              case PRINT:
                String message = data.getString("message");
                // Text is encoded as Windows-949 so that Korean characters reach the printer.
                mPrinter.printString(message, "Windows-949", false);
                break;
              case PRINT_RIGHT:
                String rightMessage = data.getString("message");
                // Splitting on the empty string gives one string per character. Each is tested
                // against the Hangul jamo and syllable ranges.
                String[] rightMessageArr = rightMessage.split("");
                int korCnt = 0;
                int engCnt = 0;
                for(int j=0; j<rightMessageArr.length; j++) {
                  if(rightMessageArr[j].matches(".*[\u3131-\u314e\u314f-\u3163\uac00-\ud7a3]+.*")) {
                    korCnt++;
                  } else {
                    engCnt++;
                  }
                }

                // Korean chars count as 24 dots and others as 12 out of 588. For "합계 1000" that is
                // 2 and 5, so 588-48-60=480, passed as 224 and 1. Wider text starts at 0.
                int length = 588;
                int rightPrintSize = Math.max(0, length - (korCnt * 24) - (engCnt * 12));
                int nL = rightPrintSize % 256;
                int nH = rightPrintSize / 256;
                mPrinter.setAbsolutePosition(nL, nH);

                mPrinter.printString(rightMessage, "Windows-949", false);
                break;
              case PRINT_LINE:
                int lineCount = data.getInt("lineCount");

                // A count of 0 or less prints no rule. A count of 1 prints a dashed line, and 2 or
                // more prints a double line.
                if (1 == lineCount) mPrinter.printString("------------------------------------------------", "Windows-949", false);
                if (2 <= lineCount) mPrinter.printString("================================================", "Windows-949", false);
                break;
              case ALIGN:
                AlignMode mode = AlignMode.valueOf(data.getString("mode").toUpperCase());
                mPrinter.setAlignMode(mode.Value);
                break;
              case ENTER:
                int enterCount = data.getInt("enterCount");
                // A count below 1 feeds nothing.
                if (1 == enterCount) mPrinter.printFeed();
                if (2 <= enterCount) mPrinter.printAndFeedLine(enterCount);
                break;
              case CUT:
                mPrinter.cutPaper(66, 0);
                break;
              case PRINT_QR:
                String qrRawData = data.getString("data");
                int qrSize = data.getInt("size");

                // A null QR payload skips the entry without failing the job.
                if(qrRawData != null) {
                  mPrinter.printQRCode(qrRawData, qrSize, false);
                }
                break;
              case PRINT_BARCODE:
                String barcodeData = data.getString("data");
                int barcodeWidth = data.getInt("width");
                int barcodeHeight = data.getInt("height");
                String barcodeType = data.getString("type");

                // GS H 2 places the human-readable text below the barcode. It is sent before the
                // width, the height and the CODE128 bytes.
                mPrinter.sendOrder(new byte[] {0x1D, 0x48, 0x02});
                mPrinter.setBarCodeWidth(barcodeWidth);
                mPrinter.setBarCodeHeight(barcodeHeight);
                mPrinter.sendOrder(BarCode128Utils.gainBarCode128(barcodeData, barcodeType));
                break;
              case FONT_SIZE:
                int fontSize = data.getInt("fontSize");
                mPrinter.fontSizeSet(fontSize);
                break;
              case LEFT_MARGIN:
                int leftMargin = data.getInt("nl");
                mPrinter.setLeftMargin(leftMargin, 0);
                break;
              case OVERLAP:
                int overlap = data.getInt("mode");
                mPrinter.setOverlapMode(overlap);
                break;
              case PAGE_ABSOLUTE_POSITION:
                int pageAbsolutePosition = data.getInt("nl");
                mPrinter.setPageAbsolutePosition(pageAbsolutePosition, 0);
                break;
              case ABSOLUTE_POSITION:
                int absolutePosition = data.getInt("length");
                // Splits the value into low and high bytes. For example, 300 gives 44 and 1.
                int nL2 = absolutePosition % 256;
                int nH2 = absolutePosition / 256;
                mPrinter.setAbsolutePosition(nL2, nH2);
                break;
              case INIT:
                mPrinter.init();
                break;
            }
          }

          // Disconnects after the last entry, so the next print call reconnects.
          if (mPrinter.isConnect()) {
            mPrinter.disconnect();
          }

          // Settles the promise of the print call that started this job.
          promise.resolve(true);
        } catch (Exception e) {
          e.printStackTrace();
          // The connection is released on failure too, before the promise is rejected with the
          // message.
          if (mPrinter.isConnect()) {
            mPrinter.disconnect();
          }
          promise.reject("funcPrintText error", e.getMessage());
        }
      }
    };
    new Thread(runnable).start();
  }

  @Override
  public String getName() {
    // JavaScript reaches this module under this name.
    return "Receipt21_5";
  }

  /**
   * Values are matched against the upper-cased command string, so lower-case names are accepted.
   */
  enum Command {
    PRINT, PRINT_RIGHT, PRINT_LINE, ALIGN, ENTER, CUT, PRINT_QR, PRINT_BARCODE, FONT_SIZE, LEFT_MARGIN, OVERLAP, PAGE_ABSOLUTE_POSITION, ABSOLUTE_POSITION, INIT,
  }

  /**
   * Value is the number passed to setAlignMode for each mode.
   */
  enum AlignMode {
    LEFT(0), CENTER(1), RIGHT(2);

    public final int Value;

    AlignMode(int value) {
      Value = value;
    }
  }
}
