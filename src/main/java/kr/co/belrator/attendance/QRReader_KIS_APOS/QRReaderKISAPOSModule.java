/*
 * Exposes a scanner to React Native JavaScript through three promise-based methods that share the
 * pos, scanner and promise fields. initScanner initialises the device library and prepares the
 * serial scanner. openScanner starts one scan and settles its promise with the scanned text.
 * closeScanner stops a running scan. It is also called internally after failures.
 */
package kr.co.belrator.attendance.QRReader_KIS_APOS;

import com.dralero.oversea.libpos.dev.pos.Pos;
import com.dralero.oversea.libpos.dev.scan.IScanner;
import com.dralero.oversea.libpos.dev.scan.serialport.SerialScanner;
import com.dralero.oversea.libpos.exception.PosException;
import com.dralero.oversea.libpos.listener.InitResultCallback;
import com.dralero.oversea.libpos.listener.ResultCallback;
import com.dralero.oversea.libpos.model.ActionResult;
import com.dralero.oversea.libposaidl.aidl.model.ScannerParams;
import com.dralero.oversea.libposaidl.constant.ScannerConstant;
import com.dralero.oversea.libposaidl.constant.SerialCom;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native bridge to the Dralero POS scanner. initScanner must succeed before openScanner is
 * called, because openScanner uses pos without a null check.
 */
public class QRReaderKISAPOSModule extends ReactContextBaseJavaModule {

    // Will be used to instantiate the scanner object.
    private Pos pos;
    private IScanner scanner;
    ReactApplicationContext reactContext;
    /**
     * Each React method overwrites this field, and every asynchronous callback settles
     * QRReaderKISAPOSModule.this.promise. A call made before an earlier callback fires therefore
     * makes that callback settle the newer caller's promise.
     */
    Promise promise;

    public QRReaderKISAPOSModule(ReactApplicationContext _reactContext) {
        super(_reactContext);
        reactContext = _reactContext;
    }

    @ReactMethod
    public void initScanner(Promise promise) {
        this.promise = promise;
        pos = Pos.get();

        // The init result arrives later through the callback, so initScanner returns before the
        // promise is settled.
        pos.init(reactContext, new InitResultCallback<Void>() {
            @Override
            public void onStart() {
                System.out.println("on scanner init start !!");
            }

            @Override
            public void onResult(ActionResult<Void> result) {
                // On success the serial scanner is fetched and pointed at the default port before
                // "SUCCESS" is resolved. A PosException from either step rejects the promise
                // instead.
                if(result.isSuccessful()) {
                    try {
                        scanner = pos.getScanner(ScannerConstant.SERIAL_SCANNER);
                        ((SerialScanner)scanner).selectSerialCom(SerialCom.DEFAULT_SCANNER);

                        QRReaderKISAPOSModule.this.promise.resolve("SUCCESS");
                    } catch (PosException e) {
                        QRReaderKISAPOSModule.this.promise.reject(e.getMessage());
                        // Stops any scan on the scanner obtained so far. Safe even when getScanner
                        // threw, because closeScanner checks for null.
                        closeScanner();
                        e.printStackTrace();
                    }
                } else {
                    // A failed init is rejected with the message of the result's throwable.
                    QRReaderKISAPOSModule.this.promise.reject(result.getThrowable().getMessage());
                }
            }
        });

    }

    @ReactMethod
    public void openScanner(Promise promise) {

        this.promise = promise;

        try {
            // The scanner is fetched and its port selected again on every call, so a scan does not
            // depend on the scanner field set during init. It does need pos to be set.
            scanner = pos.getScanner(ScannerConstant.SERIAL_SCANNER);
            ((SerialScanner)scanner).selectSerialCom(SerialCom.DEFAULT_SCANNER);

            ScannerParams scannerParams = new ScannerParams(30000L);

            scanner.startScan(scannerParams, new ResultCallback<String>() {
                @Override
                public void onStart() {
                    System.out.println("Start scanning!");
                }

                @Override
                public void onResult(ActionResult<String> result) {
                    // Both the result code and the data are logged before the outcome is decided.
                    System.out.println("scan " + result.getResultCode());
                    System.out.println("scan " + result.getData());
                    if (result.isSuccessful()){
                        System.out.println("Scan successful!");
                        // A successful scan resolves with the scanned string from
                        // result.getData().
                        QRReaderKISAPOSModule.this.promise.resolve(result.getData());
                    } else {
                        System.out.println("Scan failed!");
                        System.out.println(result.getThrowable().getMessage());
                        // A failed scan resolves with null rather than rejecting, so JavaScript
                        // sees a null value, not an error. The scan is then stopped.
                        QRReaderKISAPOSModule.this.promise.resolve(null);
                        closeScanner();
                    }
                }
            });
        } catch (PosException e) {
            // Covers failures while getting the scanner, selecting the port or starting the scan.
            // The promise is rejected and the scan stopped.
            this.promise.reject(e.getMessage());
            closeScanner();
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void closeScanner() {
        try {
            System.out.println("Scan close!!");
            // The null check lets closeScanner be called before any init, in which case it only
            // logs.
            if(scanner != null) {
                System.out.println("Scan stop!!");
                scanner.stopScan();
            }
        } catch (PosException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // JavaScript looks up the module under this name.
        return "QRReaderKISAPOS";
    }

}
