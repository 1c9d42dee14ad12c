/*
 * Builds the GS k byte sequence that prints a CODE128 barcode, choosing how the data is encoded
 * from a code set letter. gainBarCode128 collects the command as a list of ints and then masks
 * each into a byte. isNumber is its helper for finding digit pairs that code set C packs into one
 * value.
 */
package kr.co.belrator.attendance.receiptPrinter_21_5.receipt;

import java.util.ArrayList;
import java.util.List;

public class BarCode128Utils {
    /**
     * Builds the GS k command bytes for a CODE128 barcode.
     *
     * @param DataToPrint barcode data
     * @param CODE code set: A, B or C (lower case accepted), anything else sends the data as is
     * @return command bytes
     */
    public static byte[] gainBarCode128(String DataToPrint, String CODE) {
        // Ints are collected first so that the length at index 3 can be overwritten once the code
        // set C output is known.
        List<Integer> li = new ArrayList<Integer>();
        //GS
        li.add(29);

        //K
        li.add(107);
        //Select CODE128
        li.add(73);

        //获取编码
        int code_val = -1;
        // Only C, B and A map to values. Any other letter leaves -1 and reaches the default
        // branch, which sends the data with no code set prefix.
        switch (CODE) {
            case "c":
            case "C": {
                code_val = 0;
                break;
            }

            case "b":
            case "B": {
                code_val = 2;
                break;
            }

            case "a":
            case "A": {
                code_val = 4;
                break;
            }
        }
        // flag1 means the output is currently in code set C. It starts opposite to the kind of the
        // first segment, so the loop always emits an opening {C or {B switch.
        Boolean flag1 = false;
        switch (code_val) {
            case 0:
            case 1: {
                //获取选择代码c的起始位 偶数位
                if (isNumber(DataToPrint.charAt(0), DataToPrint.charAt(1))){
                    flag1 = false;
                }else {
                    flag1 = true;
                }
                //下发长度
                li.add(DataToPrint.length());
                // For "1234A" this emits {C (123,67), 12, 34, then {B (123,66), 65. That is seven
                // bytes, so index 3 becomes 7.
                for (int i = 0; i < DataToPrint.length(); i++) {
                    //判断当前字符与下个字符是否都是数字
                    if (i < DataToPrint.length() - 1 &&
                            isNumber(DataToPrint.charAt(i), DataToPrint.charAt(i + 1))) {
                        if (!flag1){
                            li.add(123);
                            li.add(67);
                        }
                        li.add(Integer.parseInt(String.valueOf(DataToPrint.charAt(i)) + DataToPrint.charAt(i + 1)));
                        // Skips the second digit, which is already packed into the pair value.
                        i++;
                        flag1 = true;
                        continue;
                    }
                    //若不是数字或者单字符数字，切换到代码b下打印
                    if (flag1){
                        li.add(123);
                        li.add(66);
                    }
                    flag1 = false;
                    li.add(DataToPrint.charAt(i) & 255);
                }
                // Replaces the placeholder with the count of bytes after the four header entries,
                // including the inserted switch codes. The line feed added later is not counted.
                li.set(3, li.size() - 4);
                break;
            }
            case 2:
            // The declared length counts the two {B switch bytes as well as the data.
            case 3: {
                //添加选择B指令
                li.add(DataToPrint.length() + 2);
                //CODE选择
                li.add(123);
                li.add(66);
                for (int i = 0; i < DataToPrint.length(); i++) {
                    li.add(DataToPrint.charAt(i) & 255);
                }

                break;
            }
            case 4:
            case 5: {
                //添加选择A指令
                li.add(DataToPrint.length() + 2);
                //CODE选择
                li.add(123);
                li.add(65);
                for (int i = 0; i < DataToPrint.length(); i++) {
                    li.add(DataToPrint.charAt(i) & 255);
                }

                break;
            }
            // An unrecognized code set sends the raw characters with only their length.
            default: {
                li.add(DataToPrint.length());
                for (int i = 0; i < DataToPrint.length(); i++) {
                    li.add(DataToPrint.charAt(i) & 255);
                }
            }


        }


        // A line feed follows the barcode command.
        li.add(0xa);


        byte[] data = new byte[li.size()];
        // Each value keeps only its low 8 bits.
        for (int i = 0; i < li.size(); i++)
            data[i] = (byte) (li.get(i) & 0xff);
        return data;
    }

    /**
     * Returns true only when both characters are ASCII digits 0-9. It scans 0x30 to 0x39 and stops
     * once both have matched.
     */
    public static Boolean isNumber(char n1, char n2) {
        Boolean f1 = false;
        Boolean f2 = false;
        for (int i = 0x30; i <= 0x39; i++) {
            if (i == n1){
                f1 = true;
            }
            if (i == n2){
                f2 = true;
            }
            if (f1 && f2){
                break;
            }
        }
        return f1 && f2;

    }
}
