/*
 * Supplies React Native with its host and, through it, the list of native packages whose modules
 * and view managers the bridge exposes to JavaScript. The host is made once with the application,
 * and getReactNativeHost hands back that same instance, so every React instance sees this package
 * list.
 */
package kr.co.belrator.attendance;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

import kr.co.belrator.attendance.AppPackage.AppPackage;
import kr.co.belrator.attendance.DAOUPackage.DAOUAppPackage;
import kr.co.belrator.attendance.GPIO.GPIOPackage;
import kr.co.belrator.attendance.KICCPackage.KICCAppPackage;
import kr.co.belrator.attendance.KISPackage.KISAppPackage;
import kr.co.belrator.attendance.QRReader.QRReaderPackage;
import kr.co.belrator.attendance.QRReader_KIS_APOS.QRReaderKISAPOSPackage;
import kr.co.belrator.attendance.receipt.ReceiptPackage;
import kr.co.belrator.attendance.receiptPrinter_21_5.receipt.Receipt21_5Package;
import kr.co.belrator.attendance.receiptPrinter_KIS_APOS.ReceiptKISAPOSPackage;
import kr.co.belrator.attendance.uvcPackage.UVCAppPackage;

/**
 * Registers every native package with React Native.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Created with the application; React Native asks this host for its packages when it builds
     * its instance.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // A fixed-size list. Each package adds its modules and view managers, and a module is
            // reachable from JavaScript only when its package is listed here.
            return Arrays.asList(
                    new AppPackage(),
                    new GPIOPackage(),
                    new ReceiptPackage(),
                    new Receipt21_5Package(),
                    new ReceiptKISAPOSPackage(),
                    new QRReaderPackage(),
                    new QRReaderKISAPOSPackage(),
                    new UVCAppPackage(),
                    new KISAppPackage(),
                    new KICCAppPackage(),
                    new DAOUAppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
