/*
 * Exposes to JavaScript a React Native method that prints a receipt from an array of command maps.
 * Each call gets the Pos singleton and initializes it. Only in the init callback does it connect
 * the printer, turn each command into a text, multi-column, QR or barcode item or a cut setting,
 * and then start printing. The promise is settled from the print result or from any failure in
 * those steps, and the printer is cleared and disconnected after a print attempt or a failure. The
 * enums map request strings to library constants.
 */
package kr.co.belrator.attendance.receiptPrinter_KIS_APOS;

import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.dev.print.IPrinter;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libposaidl.aidl.model.BarCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.MultiColumnTextPrintData;
import com.dralero.oversea.libposaidl.aidl.model.QrCodePrintData;
import com.dralero.oversea.libposaidl.aidl.model.TextPrintData;
import com.dralero.oversea.libposaidl.constant.PrinterConstant;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class ReceiptKISAPOSModule extends ReactContextBaseJavaModule {
    /**
     * Context handed to pos.init on every print call.
     */
    ReactApplicationContext reactContext;
    Promise promise;
    /**
     * Both are set anew on each print call, and the printer is fetched only after init succeeds.
     */
    private Pos pos;
    private IPrinter printer;
    public ReceiptKISAPOSModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.ReceiptKISAPOS, so renaming it breaks
        // every caller.
        return "ReceiptKISAPOS";
    }

    /**
     * @param params "receipt_data_array" 키에 아래 형태의 명령어 배열을 담은 맵
     * [
     * {
     * "command": "PRINT" | "PRINT_MULTI_COLUMN" | "PRINT_LINE" | "ENTER" | "PRINT_QR" | "PRINT_BARCODE" | "CUT",
     * }
     * ]
     * 명령어 종류
     * - PRINT: 문자열 표시 시 사용하는 명령어
     * ex) { "command": "PRINT", message: "문자열", "alignMode": "LEFT" | "CENTER" | "RIGHT" }
     * - PRINT_MULTI_COLUMN: 2줄 이상의 문자열의 시작 부분을 동일하게 맞출 때 사용하는
     * ex) {
     * "command": "PRINT_MULTI_COLUMN", "leftMessage": "첫번째 컬럼", "rightMessage": "2번째 컬럼",
     * "leftAlignMode": "LEFT" | "CENTER" | "RIGHT", "rightAlignMode": "LEFT" | "CENTER" | "RIGHT"
     * }
     * - PRINT_LINE: ---- 라인을 출력 할 때 사용하는 명령어,
     * ex) { "command": "PRINT_LINE", lineCount: 1 | 2 }
     * - ENTER: 줄바꿈을 할 때 사용하는 명령어,
     * ex) { "command": "ENTER", enterCount: 1 | 2 | 3 }
     * - PRINT_QR: QR Code를 출력할 때 사용하는 명령어,
     * ex) { "command": "PRINT_QR", data: "url 주소", "alignMode": "LEFT" | "CENTER" | "RIGHT", "size": 크기 }
     * - PRINT_BARCODE: 바코드를 출력할 때 사용하는 명령어,
     * ex) { "command": "PRINT_BARCODE", data: "문자열", "alignMode": "LEFT" | "CENTER" | "RIGHT", "size": 크기 }
     * - CUT: 영수증 컷팅을 할 때 사용하는 명령어,
     * ex) { "command": "CUT", isAutoCut: true | false, "mode": "FULL" | "PARTIAL" }
     */
    @ReactMethod
    private void print(ReadableMap params, final Promise promise) {
        // Kept in this field too, but the init and print callbacks below settle this call's own
        // promise, the parameter.
        this.promise = promise;
        // Pos.get and init run again on every print, so each receipt goes through init, connect,
        // add items, print and disconnect in that order.
        pos = Pos.get();
        pos.init(reactContext, new InitResultCallback<Void>() {
            @Override
            public void onStart() {
                System.out.println("on printer init start !!");
            }
            @Override
            public void onResult(ActionResult<Void> result) {
                // Printer work happens only after init reports success; a failed init goes to the
                // else branch without touching the printer.
                if (result.isSuccessful()) {
                    try {
                        printer = pos.getPrinter();
                        // Clears the printer's task before this call adds its own items;
                        // disconnectPrinter clears it again afterwards.
                        printer.clearPrintTask();
                        printer.connect();
                        // Default cut setting for every receipt; a CUT command later in the array
                        // calls setAutoCut again with its own flag and mode.
                        printer.setAutoCut(true, CutMode.PARTIAL.Value);

                        String command;
                        // If this is null, the throw below lands in the catch, which disconnects
                        // and rejects with that message.
                        final ReadableArray receiptDataArray = params.getArray("receipt_data_array");

                        if (receiptDataArray == null)
                            throw new IllegalArgumentException("올바르지 않은 요청입니다.");
                        // Commands are applied in array order, so the printout follows the
                        // JavaScript array. An empty array still reaches print with nothing added.
                        for (int i = 0; i < receiptDataArray.size(); i++) {
                            ReadableMap currentDataMap = receiptDataArray.getMap(i);
                            command = currentDataMap.getString("command");
                            // Upper-casing accepts lowercase names, so "print" becomes PRINT. An
                            // unknown name makes valueOf throw IllegalArgumentException, which
                            // aborts the whole receipt through the catch before print is called.
                            Command curCommand = Command.valueOf(command.toUpperCase());
                            switch (curCommand) {
                                case PRINT:
                                    String message = currentDataMap.getString("message");
                                    String alignMode = currentDataMap.getString("alignMode");
                                    // alignMode goes through the same valueOf lookup, so an
                                    // unknown value aborts the receipt the same way.
                                    AlignMode curAlignMode = AlignMode.valueOf(alignMode.toUpperCase());
                                    TextPrintData textPrintData = new TextPrintData(message);
                                    textPrintData.setItemAlign(curAlignMode.Value);
                                    printer.addText(textPrintData);
                                    break;
                                case PRINT_MULTI_COLUMN:
                                    String leftMessage = currentDataMap.getString("leftMessage");
                                    String rightMessage = currentDataMap.getString("rightMessage");
                                    String leftAlignMode = currentDataMap.getString("leftAlignMode");
                                    String rightAlignMode = currentDataMap.getString("rightAlignMode");
                                    AlignMode curLeftAlignMode = AlignMode.valueOf(leftAlignMode.toUpperCase());
                                    AlignMode curRightAlignMode = AlignMode.valueOf(rightAlignMode.toUpperCase());
                                    // Both columns are given the same width value of 1f.
                                    float[] width = new float[]{1f, 1f};
                                    TextPrintData leftText = new TextPrintData(leftMessage);
                                    TextPrintData rightText = new TextPrintData(rightMessage);
                                    leftText.setItemAlign(curLeftAlignMode.Value);
                                    rightText.setItemAlign(curRightAlignMode.Value);
                                    TextPrintData[] textList = new TextPrintData[]{leftText, rightText};
                                    MultiColumnTextPrintData multiColumnTextPrintData = new MultiColumnTextPrintData(width, textList);
                                    printer.addMultiColumnText(multiColumnTextPrintData);
                                    break;
                                case PRINT_LINE:
                                    int lineCount = currentDataMap.getInt("lineCount");
                                    // Only the count picks the style: 1 gives a row of dashes, 2
                                    // or more gives a single row of equals signs, and 0 or a
                                    // negative count prints nothing.
                                    if (lineCount == 1) {
                                        TextPrintData lineText = new TextPrintData("------------------------------------------------");
                                        lineText.setItemAlign(AlignMode.LEFT.Value);
                                        printer.addText(lineText);
                                    } else if (lineCount >= 2) {
                                        TextPrintData lineText = new TextPrintData("================================================");
                                        lineText.setItemAlign(AlignMode.LEFT.Value);
                                        printer.addText(lineText);
                                    }
                                    break;
                                case ENTER:
                                    // One empty text item is added per count, reusing the same
                                    // object, so enterCount 3 adds it three times. A count of 0 or
                                    // less adds none.
                                    int enterCount = currentDataMap.getInt("enterCount");
                                    TextPrintData enterText = new TextPrintData("");
                                    for (int enterIndex = 0; enterIndex < enterCount; enterIndex++) {
                                        printer.addText(enterText);
                                    }
                                    break;
                                case PRINT_QR:
                                    String qrData = currentDataMap.getString("data");
                                    String qrAlignMode = currentDataMap.getString("alignMode");
                                    // size is passed to setmQrWidth as given, with no range check
                                    // here.
                                    int qrSize = currentDataMap.getInt("size");
                                    AlignMode curQrAlignMode = AlignMode.valueOf(qrAlignMode.toUpperCase());
                                    QrCodePrintData qrCodePrintData = new QrCodePrintData(qrData);
                                    qrCodePrintData.setmItemAlign(curQrAlignMode.Value);
                                    qrCodePrintData.setmQrWidth(qrSize);
                                    printer.addQrCode(qrCodePrintData);
                                    break;
                                case PRINT_BARCODE:
                                    String barcodeData = currentDataMap.getString("data");
                                    String barcodeAlignMode = currentDataMap.getString("alignMode");
                                    int barcodeSize = currentDataMap.getInt("size");
                                    AlignMode curBarcodeAlignMode = AlignMode.valueOf(barcodeAlignMode.toUpperCase());
                                    BarCodePrintData barCodePrintData = new BarCodePrintData(barcodeData);
                                    barCodePrintData.setmItemAlign(curBarcodeAlignMode.Value);
                                    // size is passed to setWidth unchanged.
                                    barCodePrintData.setWidth(barcodeSize);
                                    printer.addBarcode(barCodePrintData);
                                    break;
                                case CUT:
                                    // Both isAutoCut and mode are read; mode maps through CutMode,
                                    // so only FULL or PARTIAL, in any case, is accepted.
                                    Boolean isAutoCut = currentDataMap.getBoolean("isAutoCut");
                                    String mode = currentDataMap.getString("mode");
                                    CutMode curCutMode = CutMode.valueOf(mode.toUpperCase());
                                    printer.setAutoCut(isAutoCut, curCutMode.Value);
                                    break;
                            }
                        }

                        // Called once, after every command has been added. The promise is settled
                        // only when this callback reports a result, not when print returns.
                        printer.print(new ResultCallback<Void>() {
                            @Override
                            public void onStart() {
                                System.out.println("Print Start!!");
                            }

                            @Override
                            public void onResult(ActionResult<Void> result) {
                                // Success resolves with the string "SUCCESS"; failure rejects with
                                // the throwable's message.
                                if (result.isSuccessful()) {
                                    System.out.println("Print Success!!");
                                    promise.resolve("SUCCESS");
                                } else {
                                    System.out.println("Print Fail!!" + result.getResultCode());
                                    System.out.println("Print Fail!!" + result.getThrowable().getMessage());
                                    System.out.println("Print Fail!!" + result.getData());
                                    promise.reject(result.getThrowable().getMessage());
                                }
                                // Runs after either outcome, so the printer is cleared and
                                // disconnected once the print result arrives.
                                disconnectPrinter(printer);
                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown anywhere from getPrinter through the command loop or
                        // the print call lands here. The printer is cleaned up first, and then the
                        // promise is rejected with the exception's message.
                        disconnectPrinter(printer);
                        promise.reject(e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Init failed, so no printer was fetched or connected; only the promise is
                    // rejected.
                    promise.reject(result.getThrowable().getMessage());
                }
            }
        });
    }

    /**
     * Shared cleanup for the print callback and the catch: it clears the print task and then
     * disconnects.
     */
    private void disconnectPrinter(IPrinter printer) {
        printer.clearPrintTask();
        printer.disconnect();
    }

    /**
     * 명령어 종류
     * - PRINT: 문자열 표시 시 사용하는 명령어,
     * - PRINT_MULTI_COLUMN: 2줄 이상의 문자열의 시작 부분을 동일하게 맞출 때 사용하는,
     * - PRINT_LINE: ---- 라인을 출력 할 때 사용하는 명령어,
     * - ENTER: 줄바꿈을 할 때 사용하는 명령어,
     * - PRINT_QR: QR Code를 출력할 때 사용하는 명령어,
     * - PRINT_BARCODE: 바코드를 출력할 때 사용하는 명령어,
     * - CUT: 영수증 컷팅을 할 때 사용하는 명령어,
     */
    enum Command {
        /**
         * Names must match the upper-cased "command" strings exactly, since print looks them up
         * with valueOf.
         */
        PRINT,
        PRINT_MULTI_COLUMN,
        PRINT_LINE,
        ENTER,
        PRINT_QR,
        PRINT_BARCODE,
        CUT
    }

    /**
     * Maps the request's align strings to PrinterConstant.Align values; Value is what setItemAlign
     * and setmItemAlign receive.
     */
    enum AlignMode {
        LEFT(PrinterConstant.Align.ALIGN_LEFT),
        CENTER(PrinterConstant.Align.ALIGN_CENTER),
        RIGHT(PrinterConstant.Align.ALIGN_RIGHT);

        public final int Value;

        AlignMode(int value) {
            this.Value = value;
        }
    }

    /**
     * Maps the CUT command's mode string, and the PARTIAL default set after connect, to the int
     * passed to setAutoCut.
     */
    enum CutMode {
        FULL(0),
        PARTIAL(1);

        public final int Value;

        CutMode(int value) {
            this.Value = value;
        }
    }
}
