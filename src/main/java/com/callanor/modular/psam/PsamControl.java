/*
 * Drives up to four SAM slots over a serial link with three commands: power on, send an APDU and
 * power off. Each public method maps the slot number to a mode byte, builds a frame with
 * CmdDataAnalyse, writes it with SerialPortUtil.sendData and reads a reply of fixed maximum size
 * within the shared timeout. CmdDataAnalyse.judgeCmd checks that reply against the same mode and
 * command byte, and a result of zero means success.
 */
package com.callanor.modular.psam;

import com.callanor.data.CmdDataAnalyse;
import com.callanor.modular.ApduReponse;
import com.callanor.modular.SerialPortUtil;

public class PsamControl {
    /**
     * 0x90 is 144, which is outside the byte range, so 256 is subtracted to give -112; that value
     * has the same 8-bit pattern 0x90. The next two constants use the same step.
     */
    public static final byte cmd_power_on = 0x90 - 256;
    public static final byte cmd_send_apdu = 0x91 - 256;
    public static final byte cmd_power_off = 0x92 - 256;
    /**
     * Read timeout passed to every SerialPortUtil.recvData call in this class.
     */
    public static final int timeout = 200;
    public static final int SAM1 = 1;
    public static final int SAM2 = 2;
    public static final int SAM3 = 3;
    public static final int SAM4 = 4;


    /**
     * Mode bytes written into each frame to select a slot; SAM1 to SAM4 map to these in order, and
     * judgeCmd gets the same byte to check the reply.
     */
    private static final byte mode_sam1 = 0x0C;
    private static final byte mode_sam2 = 0x0D;
    private static final byte mode_sam3 = 0x08;
    private static final byte mode_sam4 = 0x09;


    //sam上电
    public static int powerOn(int which_sam) {
        // Any which_sam other than SAM1 to SAM4 falls through the empty default and leaves mode at
        // 0, and the command is still sent with that mode.
        byte mode = 0;

        switch (which_sam) {
            case SAM1:
                mode = mode_sam1;
                break;
            case SAM2:
                mode = mode_sam2;
                break;
            case SAM3:
                mode = mode_sam3;
                break;
            case SAM4:
                mode = mode_sam4;
                break;
            default:

        }
        byte[] temp = new CmdDataAnalyse().createCmd(cmd_power_on, mode);
        SerialPortUtil.sendData(temp);
        // A power-on reply is read as 9 bytes.
        byte[] res = SerialPortUtil.recvData(9, timeout);

        // On success the byte at index 7 of the reply is returned, widened to int with sign
        // extension, so a byte above 0x7F comes back negative. On failure judgeCmd runs a second
        // time and its nonzero code is returned.
        if (CmdDataAnalyse.judgeCmd(res, mode, cmd_power_on) == 0x00) {
            return res[7];
        } else {
            return CmdDataAnalyse.judgeCmd(res, mode, cmd_power_on);
        }

    }

    /**
     *
     * @param which_sam 选择那一个 sam 发送数据
     * @param data_str apdu 数据
     * @return apdu 响应数据，失败时 resultCode 为 "error"
     */
    public static ApduReponse sendApdu(int which_sam, String data_str) {
        byte mode = 0;

        switch (which_sam) {
            case SAM1:
                mode = mode_sam1;
                break;
            case SAM2:
                mode = mode_sam2;
                break;
            case SAM3:
                mode = mode_sam3;
                break;
            case SAM4:
                mode = mode_sam4;
                break;
            default:

        }

        CmdDataAnalyse helpDataToCmd = new CmdDataAnalyse();
        // The APDU string is converted by str2Bcd before framing; createApduCmd takes the mode
        // before the command, the reverse of createCmd's argument order.
        byte[] temp = helpDataToCmd.createApduCmd(mode, cmd_send_apdu, CmdDataAnalyse.str2Bcd(data_str));
        SerialPortUtil.sendData(temp);
        // Up to 1024 bytes are requested because the APDU reply length varies; getApduReponseData
        // extracts the response from that buffer.
        byte[] res = SerialPortUtil.recvData(1024, timeout);
        if (CmdDataAnalyse.judgeCmd(res, mode, cmd_send_apdu) == 0x00) {
            return CmdDataAnalyse.getApduReponseData(res);
        } else {
            // A failed check yields a new ApduReponse with resultCode set to "error", so callers
            // must test resultCode before using the response.
            ApduReponse reponse = new ApduReponse();
            reponse.resultCode = "error";
            return reponse;
        }

    }

    /**
     *
     * @param which_sam 选择哪一个 sam 下电
     * @return 操作结果: 成功 0 ，失败 返回错误码
     */
    public static int powerOff(int which_sam) {
        byte mode = 0;

        switch (which_sam) {
            case SAM1:
                mode = mode_sam1;
                break;
            case SAM2:
                mode = mode_sam2;
                break;
            case SAM3:
                mode = mode_sam3;
                break;
            case SAM4:
                mode = mode_sam4;
                break;
            default:

        }


        byte[] temp = new CmdDataAnalyse().createCmd(cmd_power_off, mode);
        SerialPortUtil.sendData(temp);
        // A power-off reply is read as 8 bytes and carries no returned payload: success maps to 0.
        byte[] res = SerialPortUtil.recvData(8, timeout);
        if (CmdDataAnalyse.judgeCmd(res, mode, cmd_power_off) == 0x00) {
            return 0;
        } else {
            return CmdDataAnalyse.judgeCmd(res, mode, cmd_power_off);
        }

    }

}
