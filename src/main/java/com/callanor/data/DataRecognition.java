/*
 * Turns one raw reply frame from the reader into a text result. The frame is decoded by
 * DataDecode.onDecode and also rendered as a hex string for logging and slicing. Byte 6 then
 * selects the command, and byte 7, 5 or 3 selects success or failure. Some replies also copy a hex
 * payload out of the string. A frame shorter than eight bytes, an unknown command byte or an
 * unmatched status gives an empty string.
 */
package com.callanor.data;

import android.util.Log;

public class DataRecognition {
    private final static String TAG = "DataRecognition_Debug";
    /**
     * This buffer is shared by every call on the instance and cleared at the start of each one, so
     * calls on one instance must not overlap.
     */
    private StringBuffer dRStringBuffer = new StringBuffer();

    public String onDataRecognise(byte[] receiveBytes) {

        dRStringBuffer.setLength(0);
        byte[] decodeBytes;
        int data_length = 0;
        String card_num = "";
        // Byte tests below read decodeBytes, while every substring slices ReceiveStr, so byte
        // indexes and hex character offsets must change together if the frame layout changes.
        decodeBytes = DataDecode.onDecode(receiveBytes);
        String ReceiveStr = DataConvert.bytesToHexString2(decodeBytes);
        Log.d(TAG, ReceiveStr);
        LogUtils.showLogW("DataRecognition","got data:->"+ReceiveStr);
        // 0x11 及未知命令不产生结果
        if (decodeBytes.length >= 8) {
            // Byte 6 is compared with each command code in turn. Codes above 0x7F, such as 0x90 to
            // 0x92, only match because of the (byte) cast: a Java byte is signed, so it holds -112
            // where the int 0x90 is 144.
            if (decodeBytes[6] == (byte) 0x32) {
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("APDU_Success!");
                    // substring(16, length - 2) drops the first 16 and the last 2 characters of
                    // the hex string. If the string has fewer than 18 characters, the end index
                    // falls below 16 and substring throws StringIndexOutOfBoundsException.
                    dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                } else {
                    dRStringBuffer.append("APDU_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x21) {
                // Forced exit takes its status from byte 5 rather than byte 7.
                if (decodeBytes[5] == (byte) 0x01) {
                    dRStringBuffer.append("Forced_Exit_Success!");
                } else {
                    dRStringBuffer.append("Forced_Exit_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x31) {
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Active_Success!");
                } else {
                    dRStringBuffer.append("Active_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x33) {
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Remove_Success!");
                } else {
                    dRStringBuffer.append("Remove_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x34) {
                // Both byte 5 and byte 7 must equal 0x01; if either differs, the result is
                // Check_Mifare_Failed!.
                if ((decodeBytes[5] == (byte) 0x01) && (decodeBytes[7] == (byte) 0x01)) {
                    dRStringBuffer.append("Check_Mifare_Success!");
                } else {
                    dRStringBuffer.append("Check_Mifare_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x35) {

                if (decodeBytes[7] == (byte) 0x01) {
                    // This label ends in _#_ before the sliced payload, unlike APDU_Success!, so
                    // any parser keyed on the label text must include the separator.
                    dRStringBuffer.append("Read_Mifare_Success_#_");
                    dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                } else {
                    dRStringBuffer.append("Read_Mifare_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x36) {

                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Write_Mifare_Success!");
                } else {
                    dRStringBuffer.append("Write_Mifare_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x37) {

                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Read_NTag_Success_#_");
                    dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                } else {
                    dRStringBuffer.append("Read_NTag_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x38) {

                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Write_NTag_Success!");
                } else {
                    dRStringBuffer.append("Write_NTag_Failed!");
                }
            }
            // 启动 SAM 卡
            else if (decodeBytes[6] == (byte) 0x90) {
                // Success needs status 0x01 and byte 3 equal to 0x08 or 0x09, and both give the
                // same text. Any other byte 3 reports Enable_PSAM_Failed! even when the status is
                // 0x01.
                if (decodeBytes[7] == (byte) 0x01 && decodeBytes[3] == (byte) 0x08) {
                    dRStringBuffer.append("Enable_Success!");
                } else if (decodeBytes[7] == (byte) 0x01 && decodeBytes[3] == (byte) 0x09) {
                    dRStringBuffer.append("Enable_Success!");
                } else {
                    dRStringBuffer.append("Enable_PSAM_Failed!");

                }
            } else if (decodeBytes[6] == (byte) 0x91) {
                // This uses the same byte 3 rule as the enable reply. On success the payload is
                // sliced exactly as for command 0x32.
                if (decodeBytes[7] == (byte) 0x01 && decodeBytes[3] == (byte) 0x08) {
                    dRStringBuffer.append("APDU_Success!");
                    dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                } else if (decodeBytes[7] == (byte) 0x01 && decodeBytes[3] == (byte) 0x09) {
                    dRStringBuffer.append("APDU_Success!");
                    dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                } else {
                    dRStringBuffer.append("APDU_PSAM_Failed!");
                }
            } else if (decodeBytes[6] == (byte) 0x92) {
                // If the status is 0x01 but byte 3 is neither 0x08 nor 0x09, nothing is appended
                // and the call returns an empty string.
                if (decodeBytes[5] == 0x01) {
                    if (decodeBytes[3] == (byte) 0x08) {
                        dRStringBuffer.append("Unable_Success!");
                    } else if (decodeBytes[3] == (byte) 0x09) {
                        dRStringBuffer.append("Unable_Success!");
                    }
                } else {
                    dRStringBuffer.append("Unable_Failed!");
                }
                //寻ic卡
            } else if (decodeBytes[6] == (byte) 0x72) {
                {
                    if (decodeBytes[7] == (byte) 0x01) {
                        // The whole hex frame, header included, follows the label here with no
                        // separator.
                        dRStringBuffer.append("Seek_IC_Success!"+ReceiveStr);
                    } else {
                        dRStringBuffer.append("Seek_IC_Failed!");
                    }

                }
                //使能ic
            } else if (decodeBytes[6] == (byte) 0x73) {
                LogUtils.showLogW("DataRecognition","0x73");
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Enable_IC_Success!");
                    LogUtils.showLogW("DataRecognition","0x73---Enable_IC_Success");
                } else {
                    dRStringBuffer.append("Enable_IC_Failed!");
                    LogUtils.showLogW("DataRecognition","0x73---Enable_IC_Failed");
                }

            } else if (decodeBytes[6] == (byte) 0x74) {
                {
                    if (decodeBytes[7] == (byte) 0x01) {
                        // This shares the APDU_Success! text with commands 0x32 and 0x91; only the
                        // failure text differs.
                        dRStringBuffer.append("APDU_Success!");
                        dRStringBuffer.append(ReceiveStr.substring(16, ReceiveStr.length() - 2));
                    } else {
                        dRStringBuffer.append("APDU_IC_Failed!");
                    }
                }
            }

            //下电ic
            else if (decodeBytes[6] == (byte) 0x75) {
                  {
                if (decodeBytes[5] == 0x01) {
                    dRStringBuffer.append("Unable_Success!");
                } else {
                    dRStringBuffer.append("Unable_Failed!");
                }
            }}
            else if (decodeBytes[6] == (byte) 0x52) {
                // Each status value is tested on its own. A byte 7 outside 0x01 to 0x04 appends
                // nothing.
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Normal!");
                }
                if (decodeBytes[7] == (byte) 0x02) {
                    dRStringBuffer.append("ShortPaperAndHot!");
                }
                if (decodeBytes[7] == (byte) 0x03) {
                    dRStringBuffer.append("ShortPaper!");
                }
                if (decodeBytes[7] == (byte) 0x04) {
                    dRStringBuffer.append("Hot!");
                }
            } else if (decodeBytes[6] == (byte) 0x20) {


                // Byte 7 tells which tracks were read. The tracks sit back to back from offset 16:
                // track 1 is 152 characters, track 2 is 74 and track 3 is 208. For case 0x06,
                // track 2 spans 16 to 90 and track 3 spans 90 to 298. A shorter string throws
                // StringIndexOutOfBoundsException, and a byte 7 outside 0x01 to 0x09 appends
                // nothing.
                switch (decodeBytes[7]) {

                    case (byte) 0x01:
                        dRStringBuffer.append("-track1-");
                        // Case 0x01 needs at least 450 characters: 16 + 152 + 74 + 208.
                        dRStringBuffer.append(ReceiveStr.substring(16, 168));
                        dRStringBuffer.append("-track2-");
                        dRStringBuffer.append(ReceiveStr.substring(168, 242));
                        dRStringBuffer.append("-track3-");
                        dRStringBuffer.append(ReceiveStr.substring(242, 450));
                        break;
                    case (byte) 0x02:
                        dRStringBuffer.append("-track1-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 168));
                        break;
                    case (byte) 0x03:
                        dRStringBuffer.append("-track2-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 90));
                        break;
                    case (byte) 0x04:
                        dRStringBuffer.append("-track3-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 224));
                        break;
                    case (byte) 0x05:
                        dRStringBuffer.append("-track1-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 168));
                        dRStringBuffer.append("-track2-");
                        dRStringBuffer.append(ReceiveStr.substring(168, 242));
                        break;
                    case (byte) 0x06:
                        dRStringBuffer.append("-track2-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 90));
                        dRStringBuffer.append("-track3-");
                        dRStringBuffer.append(ReceiveStr.substring(90, 298));
                        break;
                    case (byte) 0x07:
                        dRStringBuffer.append("-track1-");
                        dRStringBuffer.append(ReceiveStr.substring(16, 168));
                        dRStringBuffer.append("-track3-");
                        dRStringBuffer.append(ReceiveStr.substring(168, 376));
                        break;
                    case (byte) 0x08:
                        dRStringBuffer.append("-No Data-");
                        break;
                    case (byte) 0x09:
                        dRStringBuffer.append("-Time Out-");
                        break;
                }
            } else if (decodeBytes[6] == (byte) 0x30) {
                // The length byte is read only when the frame has more than nine bytes. Otherwise
                // card_num stays empty and the type labels below end with no number.
                if (decodeBytes.length > 9) {
                    // Because a Java byte is signed, a length byte above 0x7F becomes negative
                    // here.
                    data_length = decodeBytes[8];
                    // This takes data_length * 2 characters just before the final 2. For example,
                    // with data_length 4 and a 30-character string, it is substring(20, 28).
                    card_num = ReceiveStr.substring(ReceiveStr.length() - 2 - data_length * 2, ReceiveStr.length() - 2);
                }
                if (decodeBytes[7] == (byte) 0x01) {
                    dRStringBuffer.append("Type:A-Card Number:" + card_num);
                } else if (decodeBytes[7] == (byte) 0x02) {
                    dRStringBuffer.append("Type:B-Card Number:" + card_num);
                } else if (decodeBytes[7] == (byte) 0x03) {
                    dRStringBuffer.append("Type:S50-Card Number:" + card_num);
                } else if (decodeBytes[7] == (byte) 0x07) {
                    dRStringBuffer.append("Type:S70-Card Number:" + card_num);
                } else if (decodeBytes[7] == (byte) 0x04) {
                    dRStringBuffer.append("Crash Card");
                } else if (decodeBytes[7] == (byte) 0x05) {
                    dRStringBuffer.append("No Card");
                } else if (decodeBytes[7] == (byte) 0x08) {
                    dRStringBuffer.append("Type:NTAG-Card Number:" + card_num);
                } else if (decodeBytes[7] == (byte) 0x09) {
                    // Codes 0x09, 0x0a and 0x0b give identical text, built with
                    // DataConvert.bytesToHexString rather than the bytesToHexString2 used for
                    // ReceiveStr.
                    dRStringBuffer.append("Type_#_Card_Substandard_#_Data_#_"
                            + DataConvert.bytesToHexString(decodeBytes));
                } else if (decodeBytes[7] == (byte) 0x0a) {
                    dRStringBuffer.append("Type_#_Card_Substandard_#_Data_#_"
                            + DataConvert.bytesToHexString(decodeBytes));
                } else if (decodeBytes[7] == (byte) 0x0b) {
                    dRStringBuffer.append("Type_#_Card_Substandard_#_Data_#_"
                            + DataConvert.bytesToHexString(decodeBytes));
                } else {
                    // Any other card status falls through to this label, followed by the full hex
                    // frame.
                    dRStringBuffer.append("Type_#_Unknown_#_" + ReceiveStr);
                }
            }
        }
        LogUtils.showLogE("DataRecognise returning:",dRStringBuffer+"");
        // Concatenating with an empty string yields a new String, so a later call that resets the
        // buffer leaves this returned value unchanged.
        return dRStringBuffer+"";
    }
}
