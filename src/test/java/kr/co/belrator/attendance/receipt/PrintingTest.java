/*
 * Runs the three receipt-printer React Native modules through their print methods and checks what
 * reached the device files in a temporary folder. Receipt writes EUC-KR text to ttyS4, Receipt21_5
 * writes exact ESC/POS bytes to ttyS5 or ttyS3, and ReceiptKISAPOS writes one text line per queued
 * item to the file printer. Each test first points the system property stubs.dev at its own empty
 * folder and then boots the app through Kiosk, so no device output carries over between tests.
 * Every outcome is compared as the settled promise's text, either resolve value or reject code:
 * message.
 */
package kr.co.belrator.attendance.receipt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static devices.EscPos.bytes;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import kr.co.belrator.attendance.receiptPrinter_21_5.receipt.BarCode128Utils;
import kr.co.belrator.attendance.receiptPrinter_21_5.receipt.Receipt21_5Module;
import kr.co.belrator.attendance.receiptPrinter_KIS_APOS.ReceiptKISAPOSModule;
import runner.JsPromise;
import runner.Kiosk;

/** The three receipt printers, each reaching its printer stand-in in the folder stubs.dev. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {
    private static final Charset EUC_KR = Charset.forName("EUC-KR");
    @Rule
    public TemporaryFolder dev = new TemporaryFolder();
    private ReactApplicationContext context;

    @Before
    public void start() {
        // Each test gets an empty folder, so whatever port reads back comes only from that test's
        // own prints.
        System.setProperty("stubs.dev", dev.getRoot().getPath());
        context = Kiosk.start().getReactContext();
    }

    private byte[] port(String name) throws IOException {
        // Reads the whole file the stubs appended to; Files.readAllBytes throws if the module
        // never opened that port, which fails the test.
        return Files.readAllBytes(new File(dev.getRoot(), name).toPath());
    }

    /** print is private in two of the modules; React Native calls it all the same. */
    private static JsPromise startPrint(Object module, String params) throws Exception {
        JsPromise promise = new JsPromise();
        // getDeclaredMethod finds private methods but not inherited ones, so print must be
        // declared on the module's own class; setAccessible then lifts the private check.
        Method print = module.getClass().getDeclaredMethod("print", ReadableMap.class, Promise.class);
        print.setAccessible(true);
        // The JSON text goes in as the ReadableMap argument that print expects, and the promise
        // collects the outcome.
        print.invoke(module, Kiosk.map(params), promise);
        return promise;
    }

    private static String print(Object module, String params) throws Exception {
        // Waits up to 5000 ms for the promise to settle and returns its outcome as text.
        return startPrint(module, params).await(5000);
    }

    @Test
    public void receiptPrintsTheSaleOnTtyS4AndRejectsAShortApprovalDate() throws Exception {
        ReceiptModule receipt = (ReceiptModule) context.getNativeModule("Receipt");
        String sale = "{\"shopName\": \"벨레이터\", \"shopBizNum\": \"123-45-67890\", \"shopOwner\": \"홍길동\", \"shopTEL\": \"02-123-4567\","
                + " \"cardName\": \"신한\", \"cardNum\": \"1234567890\", \"approvalDate\": \"231215093000\", \"approvalNum\": \"12345678\","
                + " \"tranType\": \"D1\", \"productArray\": [{\"productName\": \"일일권\", \"productPrice\": \"10000\"},"
                + " {\"productName\": \"락커\", \"productPrice\": \"2000\"}], \"totalAmount\": \"12000\", \"QRString\": \"ENTRY-77\","
                + " \"QRWidth\": 4, \"codeUnitWidth\": 3, \"expireMessage\": \"오늘만 유효\"}";
        assertEquals("resolve true", print(receipt, sale));

        // Decoded as EUC-KR because that is the charset the printer stub's CP_Pos_PrintTextInEUCKR
        // writes; ESC/POS command bytes decode to stray characters, but contains still finds the
        // text around them.
        String printed = new String(port("ttyS4"), EUC_KR);
        // cardNum 1234567890 keeps its first six digits followed by ten asterisks. approvalDate
        // 231215093000, read as yyMMddHHmmss, becomes 2023-12-15 09:30:00, and tranType D1 shows
        // as the general-approval label ahead of approvalNum. 1P0ENTRY-77 is the QR store
        // command's last bytes 0x31 0x50 0x30 followed by QRString.
        for (String part : new String[]{"벨레이터", "신한/123456**********", "2023-12-15 09:30:00", "(일반승인)12345678",
                "일일권", "10000", "락커", "2000", "12000", "1P0ENTRY-77", "오늘만 유효"}) {
            assertTrue(part, printed.contains(part));
        }
        // A 4-character approvalDate, too short for the 12-digit form above, must make print
        // reject rather than resolve.
        assertTrue(print(receipt, sale.replace("231215093000", "2312")).startsWith("reject "));
    }

    @Test
    public void receiptRejectsWhenTtyS4CannotBeOpened() throws Exception {
        // A directory where the stub expects a file makes FileOutputStream fail, so the stub fires
        // its open-failed callbacks and the module must reject, naming the /dev path it tried.
        assertTrue(new File(dev.getRoot(), "ttyS4").mkdir());
        assertEquals("reject onOpenFailed: /dev/ttyS4 could not be opened", print(context.getNativeModule("Receipt"), "{\"shopName\": \"벨레이터\"}"));
    }

    @Test
    public void receipt21_5SendsEachCommandInOrder() throws Exception {
        String receipt = "{\"tty\": \"/dev/ttyS5\", \"baud_rate\": 0, \"receipt_data_array\": ["
                + "{\"command\": \"init\"}, {\"command\": \"align\", \"mode\": \"center\"}, {\"command\": \"print\", \"message\": \"영수증\"},"
                + "{\"command\": \"print_line\", \"lineCount\": 2}, {\"command\": \"print_right\", \"message\": \"합계 1000\"},"
                + "{\"command\": \"print_barcode\", \"data\": \"1234A\", \"width\": 2, \"height\": 60, \"type\": \"C\"},"
                + "{\"command\": \"print_qr\", \"data\": \"ENTRY-77\", \"size\": 6}, {\"command\": \"enter\", \"enterCount\": 3},"
                + "{\"command\": \"cut\"}]}";
        assertEquals("resolve true", print(context.getNativeModule("Receipt21_5"), receipt));

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // init alone writes ESC R 13 then ESC @, the same five bytes the ttyS3 test expects; ESC a
        // 1 is the centre alignment.
        expected.writeBytes(bytes(0x1B, 0x52, 13, 0x1B, 0x40, 0x1B, 0x61, 1));
        // Printed text goes out in MS949 with a newline after each print.
        expected.writeBytes("영수증\n".getBytes("MS949"));
        // print_line with lineCount 2 still yields a single 48-character rule of equals signs.
        expected.writeBytes("================================================\n".getBytes(StandardCharsets.US_ASCII));
        // print_right first moves to an absolute position with ESC $ nL nH: 224 + 1 × 256 = 480
        // dots, then prints its text.
        expected.writeBytes(bytes(0x1B, 0x24, 224, 1));
        expected.writeBytes("합계 1000\n".getBytes("MS949"));
        // GS H 2 comes first, then GS w 2 and GS h 60, which are taken from width and height. GS k
        // 73 follows with length 7: {C, the pairs 12 and 34, {B and 'A', ending in a line feed.
        // These are the same bytes BarCode128Utils gives for 1234A with type C.
        expected.writeBytes(bytes(0x1D, 0x48, 2, 0x1D, 0x77, 2, 0x1D, 0x68, 60, 29, 107, 73, 7, 123, 67, 12, 34, 123, 66, 'A', 10));
        // The QR is a chain of GS ( k calls, each with pL pH giving its length. Size 6 sets the
        // module size, 0x45 sets error correction, and the store call's length 11 is 3 command
        // bytes plus the 8 bytes of ENTRY-77.
        expected.writeBytes(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x43, 6, 0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x45, 0x31,
                0x1D, 0x28, 0x6B, 11, 0, 0x31, 0x50, 0x30));
        expected.writeBytes("ENTRY-77".getBytes(StandardCharsets.US_ASCII));
        // 0x51 prints the stored symbol, ESC d 3 feeds the three enter lines, and GS V 66 0 cuts.
        expected.writeBytes(bytes(0x1D, 0x28, 0x6B, 3, 0, 0x31, 0x51, 0x30, 0x1B, 0x64, 3, 0x1D, 0x56, 66, 0));
        assertArrayEquals(expected.toByteArray(), port("ttyS5"));
    }

    @Test
    public void receipt21_5FallsBackToTtyS3AndRejectsBadRequests() throws Exception {
        Receipt21_5Module printer = (Receipt21_5Module) context.getNativeModule("Receipt21_5");
        // With no tty the module falls back to ttyS3, and a baud_rate of 0 is accepted.
        assertEquals("resolve true", print(printer, "{\"baud_rate\": 0, \"receipt_data_array\": [{\"command\": \"init\"}]}"));
        assertArrayEquals(bytes(0x1B, 0x52, 13, 0x1B, 0x40), port("ttyS3"));
        // Leaving baud_rate out entirely also resolves.
        assertEquals("resolve true", print(printer, "{\"receipt_data_array\": [{\"command\": \"init\"}]}"));

        // An unknown command rejects the whole request with the funcPrintText error prefix.
        assertTrue(print(printer, "{\"baud_rate\": 0, \"receipt_data_array\": [{\"command\": \"BOLD\"}]}")
                .startsWith("reject funcPrintText error: "));
        // A request without receipt_data_array rejects with the module's invalid-request message.
        assertEquals("reject funcPrintText error: 올바르지 않은 요청입니다.", print(printer, "{\"baud_rate\": 0}"));

        // Two prints started back to back on the same module must each settle within 5000 ms. The
        // second is awaited first, so a second print held up behind the first shows as a failure.
        JsPromise first = startPrint(printer, "{\"baud_rate\": 0, \"receipt_data_array\": [{\"command\": \"init\"}]}");
        JsPromise second = startPrint(printer, "{\"baud_rate\": 0, \"receipt_data_array\": [{\"command\": \"init\"}]}");
        assertNotNull(second.await(5000));
        assertNotNull(first.await(5000));
    }

    /**
     * Exercises each command the KIS APOS module takes, in upper case, with its alignment, size
     * and cut settings.
     */
    private static final String KISAPOS_RECEIPT = "{\"receipt_data_array\": ["
            + "{\"command\": \"PRINT\", \"message\": \"입장권\", \"alignMode\": \"CENTER\"},"
            + "{\"command\": \"PRINT_MULTI_COLUMN\", \"leftMessage\": \"합계\", \"rightMessage\": \"1000\", \"leftAlignMode\": \"LEFT\", \"rightAlignMode\": \"RIGHT\"},"
            + "{\"command\": \"PRINT_LINE\", \"lineCount\": 1}, {\"command\": \"ENTER\", \"enterCount\": 2},"
            + "{\"command\": \"PRINT_QR\", \"data\": \"ENTRY-77\", \"alignMode\": \"CENTER\", \"size\": 200},"
            + "{\"command\": \"PRINT_BARCODE\", \"data\": \"1234A\", \"alignMode\": \"CENTER\", \"size\": 2},"
            + "{\"command\": \"CUT\", \"isAutoCut\": true, \"mode\": \"FULL\"}]}";

    @Test
    public void receiptKisAposQueuesEachItemAndPrintsThemOnThePosPrinter() throws Exception {
        assertEquals("resolve \"SUCCESS\"", print(context.getNativeModule("ReceiptKISAPOS"), KISAPOS_RECEIPT));
        // The stub printer writes one line per queued item. The two columns are joined by a tab,
        // PRINT_LINE gives 48 dashes, ENTER 2 gives two empty lines, and QR and barcode give
        // bracketed markers; CUT adds no line.
        List<String> lines = Files.readAllLines(new File(dev.getRoot(), "printer").toPath());
        assertEquals(Arrays.asList("입장권", "합계\t1000", "------------------------------------------------", "", "",
                "[QR ENTRY-77]", "[BARCODE 1234A]"), lines);
    }

    @Test
    public void receiptKisAposRefusesOnALowBatteryThatIsNotCharging() throws Exception {
        // A sticky battery broadcast at level 5 of scale 100, that is 5%, with status discharging
        // is what the module must treat as low battery.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 5)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        assertEquals("reject EUNSPECIFIED: Low battery, please charge first", print(context.getNativeModule("ReceiptKISAPOS"), KISAPOS_RECEIPT));
        // The request is refused before anything is printed, so the printer file is never created.
        assertTrue(!new File(dev.getRoot(), "printer").exists());
    }

    @Test
    public void receiptKisAposRejectsABadRequestAndAFailedInit() throws Exception {
        Object printer = context.getNativeModule("ReceiptKISAPOS");
        assertEquals("reject EUNSPECIFIED: 올바르지 않은 요청입니다.", print(printer, "{}"));
        // The reject message is the one Enum.valueOf throws for the nested Command enum, passed
        // through unchanged.
        assertEquals("reject EUNSPECIFIED: No enum constant " + ReceiptKISAPOSModule.class.getName() + ".Command.BOLD",
                print(printer, "{\"receipt_data_array\": [{\"command\": \"BOLD\"}]}"));
        // Robolectric now refuses to bind the adapter service action, so the module's connection
        // fails and it rejects with the connect-failed message.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.dralero.oversea.adapter_service");
        assertEquals("reject EUNSPECIFIED: Connect Adapter Service Failed！", print(printer, KISAPOS_RECEIPT));
    }

    @Test
    public void barcode128PicksItsCodeSet() {
        // The expected bytes show how the code set is picked. Type C takes digit pairs and
        // switches to {B for the leftover letter, so 1234A is 7 bytes. A lower-case c is accepted
        // too, and A12 starts in B and then switches to C for 12.
        assertArrayEquals(bytes(29, 107, 73, 7, 123, 67, 12, 34, 123, 66, 'A', 10), BarCode128Utils.gainBarCode128("1234A", "C"));
        assertArrayEquals(bytes(29, 107, 73, 6, 123, 66, 'A', 123, 67, 12, 10), BarCode128Utils.gainBarCode128("A12", "c"));
        // Types B and a keep the whole text in one set after {B or {A.
        assertArrayEquals(bytes(29, 107, 73, 5, 123, 66, 'a', 'B', '1', 10), BarCode128Utils.gainBarCode128("aB1", "B"));
        assertArrayEquals(bytes(29, 107, 73, 4, 123, 65, 'X', '9', 10), BarCode128Utils.gainBarCode128("X9", "a"));
        // An unknown type such as D sends the text with no code-set prefix, so the length is just
        // 2.
        assertArrayEquals(bytes(29, 107, 73, 2, 'X', '9', 10), BarCode128Utils.gainBarCode128("X9", "D"));
    }
}
