/*
 * Prints a receipt on a serial receipt printer for React Native callers through the AutoReplyPrint
 * library. print stores the caller's promise and builds an Event, then openPort registers the
 * three port callbacks and opens the COM port on a new thread. The library's opened, open-failed
 * and closed callbacks forward to whatever Event is current. onOpen writes the receipt on another
 * thread and then closes the port, and the closed callback resolves the promise. The port handle
 * h, the promise and the event are shared fields that each print call replaces.
 */
package kr.co.belrator.attendance.receipt;

import android.util.Log;

import com.caysn.autoreplyprint.AutoReplyPrint;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.sun.jna.Pointer;
import com.sun.jna.WString;

import java.util.Locale;

public class ReceiptModule extends ReactContextBaseJavaModule{
    /**
     * Port handle. Pointer.NULL means no port is held: openPort checks for it before opening, and
     * closePort restores it after closing.
     */
    private Pointer                 h = Pointer.NULL;
    private final static String     COM_PORT = "/dev/ttyS4";
    private final static int        BAUD_RATE = 9600;
    /**
     * Printable width in dots. Right-aligned text starts at receiptWidth minus 12 dots per counted
     * character, so 32 such characters fill the line exactly (32 * 12 = 384).
     */
    private final static int    receiptWidth = 384;

    /**
     * Handlers of the latest print call; the port callbacks call into whatever this holds at the
     * moment they fire.
     */
    private Event event;

    /**
     * Promise of the latest print call. It is set to null once onClose or onOpenFailed settles it,
     * so those two handlers settle it at most once.
     */
    Promise promise;

    ReactApplicationContext reactContext;

    public ReceiptModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Exposed to JavaScript. param carries the receipt fields by key. The promise resolves true
     * when the port closes after printing, and rejects if the port can't be opened or printing
     * throws.
     */
    @ReactMethod
    public void print(ReadableMap param, final Promise promise){
        this.promise = promise;
        event = new Event() {
            @Override
            public void onOpen(final Pointer p) {
                // Printing runs on its own thread rather than inside the library's opened
                // callback.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // 32 spaces; printed underlined, they draw a rule across the full
                            // width.
                            String lines ="";
                            for(int i = 0; i < 32; i++){
                                lines += " ";
                            }

                            // Resets the printer and selects multibyte mode and its encoding
                            // before any text is sent, so every later line uses these settings.
                            AutoReplyPrint.INSTANCE.CP_Pos_ResetPrinter(h);
                            AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteMode(h);
                            AutoReplyPrint.INSTANCE.CP_Pos_SetMultiByteEncoding(h, 5);
                            AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(p, 1);
                            AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);

                            String shopName = param.getString("shopName");
                            if (shopName!=null) {
                                // Names shorter than 7 characters get horizontal scale 1, longer
                                // ones stay at normal scale, and the scale is reset to 0 right
                                // after the name.
                                int sizeInv = (7 <= shopName.length())?0:1;
                                AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(h, sizeInv, 0);
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(shopName));
                                AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(h, 0, 0);
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 2);
                            }
                            StringBuilder sb = new StringBuilder();
                            // length counts print cells, not characters. The business number and
                            // the telephone count one per character, the owner name two per
                            // character, and each slash one. For example, a 10-character number, a
                            // 3-character name and a 12-character telephone give 11 + 7 + 12 = 30,
                            // which places the line at 384 - 30 * 12 = 24.
                            int length = 0;
                            String shopBizNum = param.getString("shopBizNum");
                            if(shopBizNum != null){
                                sb.append(shopBizNum);
                                sb.append("/");
                                length += shopBizNum.length() + 1;
                            }
                            String shopOwner = param.getString("shopOwner");
                            if(shopOwner != null){
                                sb.append(shopOwner);
                                sb.append("/");
                                length += (shopOwner.length()*2) + 1;
                            }
                            String shopTel = param.getString("shopTEL");
                            if(shopTel != null){
                                sb.append(shopTel);
                                length += shopTel.length();
                            }
                            if(sb.length() > 0){
                                String string = sb.toString();
                                AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - (length * 12));
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(string));
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                            }

                            // The card line is counted the same way: the card name takes two cells
                            // per character plus one for the slash.
                            sb = new StringBuilder();
                            length = 0;
                            String cardName = param.getString("cardName");
                            if(cardName != null){
                                sb.append(cardName);
                                sb.append("/");
                                length += (cardName.length()*2) + 1;
                            }
                            String cardNum = param.getString("cardNum");
                            if(cardNum != null){
                                // Keeps at most the first six digits and always appends ten
                                // asterisks. A 16-digit number prints as its first six digits and
                                // ten asterisks, 16 characters in all. With fewer than four digits
                                // only the asterisks remain, and with four or five digits the tail
                                // holds whatever follows the fourth digit.
                                String headerCardNum = ( 4 <= cardNum.length() )?cardNum.substring(0, 4):"";
                                String tailCardNum = ( 4 <= cardNum.length() )?cardNum.substring(4, Math.min(6, cardNum.length())):"";
                                String string = String.format(Locale.getDefault(),"%s%s**********", headerCardNum, tailCardNum);
                                sb.append(string);
                                length += string.length();
                            }
                            if(sb.length() > 0){
                                String string = sb.toString();
                                AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - (length * 12));
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(string));
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                            }

                            // The label prints at the left edge, then the value is moved to the
                            // right edge of the same line.
                            AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString("승인일시"));
                            String approvalDate = param.getString("approvalDate");
                            if (approvalDate!=null) {
                                // approvalDate is read as YYMMDDhhmmss. A value shorter than 12
                                // characters makes substring throw, and the catch below turns that
                                // into a rejection.
                                String y = approvalDate.substring(0,2);
                                String m = approvalDate.substring(2,4);
                                String d = approvalDate.substring(4,6);
                                String H = approvalDate.substring(6,8);
                                String i = approvalDate.substring(8,10);
                                String s = approvalDate.substring(10,12);
                                // The result has the form 20YY-MM-DD hh:mm:ss, which is 19
                                // characters and so starts at 384 - 19 * 12 = 156.
                                String string = String.format(Locale.getDefault(),"20%s-%s-%s", y, m, d);
                                String string2 = String.format(Locale.getDefault(),"%s:%s:%s", H, i, s);
                                String dateString = String.format(Locale.getDefault(),"%s %s", string, string2);
                                AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - (dateString.length() * 12));
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintText(h, dateString);
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                            }

                            AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString("승인번호"));
                            String approvalNum = param.getString("approvalNum");
                            String tranType = param.getString("tranType");
                            // The line is skipped unless both values are present. A tranType other
                            // than D1 or D4 leaves the prefix empty.
                            if(approvalNum != null && tranType != null){
                                String prefix = "";
                                switch (tranType){
                                    case "D1":
                                        prefix = "(일반승인)";
                                        break;
                                    case "D4":
                                        prefix = "(승인취소)";
                                        break;
                                }
                                // The 6-character prefix is counted as 6 * 2 - 2 = 10 cells, an
                                // empty one as none. With an 8-digit number this gives 384 - 18 *
                                // 12 = 168.
                                AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - ((prefix.isEmpty() ? 0 : (prefix.length() * 2) - 2) + approvalNum.length()) * 12);
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(String.format(Locale.getDefault(), "%s%s", prefix, approvalNum)));
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                            }

                            // The header rule prints only when the product list is non-empty. Each
                            // product then prints its name at the left and its price right-aligned
                            // on the same line.
                            if(param.getArray("productArray") != null){
                                ReadableArray productArray = param.getArray("productArray");
                                if (productArray.size() > 0) {
                                    AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 2);
                                    AutoReplyPrint.INSTANCE.CP_Pos_PrintText(h, lines);
                                    AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 0);
                                    AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                                    for (int i = 0; i < productArray.size(); i++) {
                                        ReadableMap readableMap = productArray.getMap(i);
                                        String productName = readableMap.getString("productName");
                                        // Both values are read as strings, and the price is placed
                                        // by its character count: "5,000" has 5 characters and
                                        // starts at 384 - 5 * 12 = 324.
                                        String productPrice = readableMap.getString("productPrice");
                                        AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(productName));
                                        AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - (productPrice.length() * 12));
                                        AutoReplyPrint.INSTANCE.CP_Pos_PrintText(h, productPrice);
                                        AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                                    }
                                }
                            }

                            // The rule after the products prints even when there are none.
                            AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 2);
                            AutoReplyPrint.INSTANCE.CP_Pos_PrintText(h, lines);
                            AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 0);
                            AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);


                            // Scale 1 widens the total line, and the amount is placed at 24 dots
                            // per character plus one extra character: "10,000" starts at 384 - 7 *
                            // 24 = 216. The scale goes back to 0 afterwards.
                            AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(h, 1, 0);
                            AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString("총금액"));
                            String totalAmount = param.getString("totalAmount");
                            if (totalAmount!=null) {
                                AutoReplyPrint.INSTANCE.CP_Pos_SetHorizontalAbsolutePrintPosition(h, receiptWidth - ((totalAmount.length() + 1) * 24));
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(totalAmount));
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                            }
                            AutoReplyPrint.INSTANCE.CP_Pos_SetTextScale(h, 0, 0);

                            String QRString = param.getString("QRString");
                            // The QR section, with its rule, caption, code and optional expiry
                            // message, prints only for a non-empty QRString.
                            if(QRString != null && QRString.length() > 0){
                                AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 2);
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintText(h, lines);
                                AutoReplyPrint.INSTANCE.CP_Pos_SetTextUnderline(h, 0);
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);

                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                                AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(h, 1);
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString("일일 입장 QR 코드"));
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);

                                // The QR size and the module width both come from the caller.
                                // codeUnitWidth is set on the printer before the code is printed.
                                int width = param.getInt("QRWidth");
                                int BarcodeUnitWidth = param.getInt("codeUnitWidth");
                                AutoReplyPrint.INSTANCE.CP_Pos_SetBarcodeUnitWidth(h, BarcodeUnitWidth);
                                AutoReplyPrint.INSTANCE.CP_Pos_PrintQRCode(h, width, 1, QRString);
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);

                                AutoReplyPrint.INSTANCE.CP_Pos_SetAlignment(h, 1);
                                String expireMessage = param.getString("expireMessage");
                                AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                                if (expireMessage != null) {
                                    AutoReplyPrint.INSTANCE.CP_Pos_PrintTextInEUCKR(h, new WString(expireMessage));
                                    AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 1);
                                }
                            }

                            // Feeds three lines past the end. Closing the port then fires onClose,
                            // which resolves the promise.
                            AutoReplyPrint.INSTANCE.CP_Pos_FeedLine(h, 3);

                            closePort();
                        }catch(Exception e){
                            // Rejected before the port is closed, since closing resolves the
                            // promise; closing lets the next print open the port again.
                            ReceiptModule.this.promise.reject(e);
                            closePort();
                        }
                    }
                });
                thread.start();
            }

            // Rejects with the code onOpenFailed and clears the promise, so a later close does not
            // settle it again.
            @Override
            public void onOpenFailed() {
                Log.d(getName(), "onOpenFailed!!!");
                if(ReceiptModule.this.promise != null) {
                    ReceiptModule.this.promise.reject("onOpenFailed", COM_PORT + " could not be opened");
                    ReceiptModule.this.promise = null;
                }
            }

            // Resolves true for a print that reached the close; a promise already cleared by
            // onOpenFailed is left alone.
            @Override
            public void onClose() {
                if(ReceiptModule.this.promise != null) {
                    ReceiptModule.this.promise.resolve(true);
                    ReceiptModule.this.promise = null;
                }
                Log.d(getName(), "onClose!!!");
            }
        };
        // The port is opened only after event is assigned, since the opened callback calls
        // event.onOpen.
        openPort();
    }

    /**
     * The library callbacks are kept in fields so the same instances reach both the add and the
     * remove calls; each one forwards to the current event.
     */
    AutoReplyPrint.CP_OnPortOpenedEvent_Callback opened_callback = new AutoReplyPrint.CP_OnPortOpenedEvent_Callback() {
        @Override
        public void CP_OnPortOpenedEvent(Pointer h, String name, Pointer user) {
            event.onOpen(h);
        }
    };

    AutoReplyPrint.CP_OnPortOpenFailedEvent_Callback openfailed_callback = new AutoReplyPrint.CP_OnPortOpenFailedEvent_Callback() {
        @Override
        public void CP_OnPortOpenFailedEvent(Pointer h, String name, Pointer user) {
            event.onOpenFailed();
        }
    };

    AutoReplyPrint.CP_OnPortClosedEvent_Callback closed_callback = new AutoReplyPrint.CP_OnPortClosedEvent_Callback() {
        @Override
        public void CP_OnPortClosedEvent(Pointer h, Pointer user) {
            event.onClose();
        }
    };

    /**
     * Registers the three callbacks with no user data; openPort calls this on every print.
     */
    private void AddCallback(){
        AutoReplyPrint.INSTANCE.CP_Port_AddOnPortOpenedEvent(opened_callback, Pointer.NULL);
        AutoReplyPrint.INSTANCE.CP_Port_AddOnPortOpenFailedEvent(openfailed_callback, Pointer.NULL);
        AutoReplyPrint.INSTANCE.CP_Port_AddOnPortClosedEvent(closed_callback, Pointer.NULL);
    }

    /**
     * Unregisters the same three callback instances.
     */
    private void RemoveCallback(){
        AutoReplyPrint.INSTANCE.CP_Port_RemoveOnPortOpenedEvent(opened_callback);
        AutoReplyPrint.INSTANCE.CP_Port_RemoveOnPortOpenFailedEvent(openfailed_callback);
        AutoReplyPrint.INSTANCE.CP_Port_RemoveOnPortClosedEvent(closed_callback);
    }

    private void openPort(){
        AddCallback();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(event != null) {
                    // Nothing is opened while a port handle is already held. The open result is
                    // reported through the registered callbacks.
                    if (h == Pointer.NULL) {
                        h = AutoReplyPrint.INSTANCE.CP_Port_OpenCom(COM_PORT, BAUD_RATE, 8, 0, 0, 1, 0);
                    }
                }
            }
        });thread.start();
    }

    private void closePort(){
        // Clearing h lets the next openPort open the port again.
        if(h != Pointer.NULL) {
            AutoReplyPrint.INSTANCE.CP_Port_Close(h);
            h = Pointer.NULL;
        }
    }

    /**
     * JavaScript reaches this module under the name Receipt.
     */
    @Override
    public String getName() {
        return "Receipt";
    }

    /**
     * Per-call handlers that print builds and that the port callbacks invoke.
     */
    private interface Event {
        void onOpen(Pointer h);
        void onOpenFailed();
        void onClose();
    }
}
