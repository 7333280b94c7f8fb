/*
 * Builds and checks framed byte packets: a header byte, a two-byte big-endian total length, MODE1,
 * MODE2, FLAG and CMD bytes, an optional payload from index 7, and a final byte holding the
 * wrapping 8-bit sum of every byte before it. The create methods fill shared instance fields while
 * holding the object's lock and return a newly allocated packet. StringToByte builds the same
 * frame using only local variables. judgeCmd validates a received packet's header, length and
 * checksum, and getApduReponseData extracts its payload as hex text with the last two bytes split
 * off as the result code.
 */
package com.callanor.data;

import android.util.Log;

import com.callanor.modular.ApduReponse;

import java.math.BigInteger;

public class CmdDataAnalyse {

	private static final String TAG = "CmdDataAnalyse_Debug";
	/**
	 * Size of a frame with no payload: seven header bytes (indexes 0 to 6) plus the checksum byte;
	 * payload sizes and length checks are measured against it.
	 */
	static public final int CMD_MIN_LEN = 8;

	/**
	 * Byte offsets of the header fields within a frame; payload bytes start at DATA_START_INDEX
	 * and the checksum takes the last byte.
	 */
	static public final int PKT_LEN_H_INDEX = 1;
	static public final int PKT_LEN_L_INDEX = 2;
	static public final int MODE1_INDEX = 3;
	static public final int MODE2_INDEX = 4;
	static public final int FLAG_INDEX = 5;
	static public final int CMD_INDEX = 6;
	static public final int DATA_START_INDEX = 7;

	public static final byte HEAD = (byte) 0x1E;
	/**
	 * Fixed header values copied into packets built by the instance create methods; which Mod1_
	 * value is used depends on the overload or the command.
	 */
	private byte Head = 0x1E;
	private byte Mod1_02 = 0x02;
	private byte Mod1_04 = 0x04;
	private byte Mod1_05 = 0x05;
	private byte Mod1_07 = 0x07;
	private byte Mod1_0B = 0x0B;
	private byte Mod2 = 0x00;
	private byte FLAG = (byte) 0xFF;
	/**
	 * Scratch state shared by all create methods: each call overwrites these, which is why those
	 * methods are synchronized.
	 */
	private byte PktLenH;
	private byte PktLenL;
	private byte CMD;
	private byte[] data;
	private byte[] Package;
	int pkgLen = 0;

	/**
	 * Builds an 8-byte frame with no payload and picks MODE1 from the command; a command outside
	 * the listed ones leaves MODE1 at 0 from array allocation. Example for command 0x20: bytes 1E
	 * 00 08 04 00 FF 20 sum to 0x149, so the checksum byte is 0x49.
	 */
	public synchronized byte[] createCmd(byte command) {
		CMD = command;// 命令字
		pkgLen = 8;// 不包含数据字节
		// Masking with 0xFF00 and shifting yields the high length byte: 8 gives 0x00, while 300
		// would give 0x01 with low byte 0x2C.
		int len = pkgLen & 0xFF00;
		PktLenH = (byte) (len >> 8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;

		if (CMD == (byte) 0x11) {
			Package[MODE1_INDEX] = Mod1_0B;
		} else if (CMD == (byte) 0x20 || CMD == (byte) 0x21) {
			Package[MODE1_INDEX] = Mod1_04;
		} else if (CMD == (byte) 0x30 || CMD == (byte) 0x31 || CMD == (byte)0x33) {
			Package[MODE1_INDEX] = Mod1_05;
		} else if(CMD == (byte)0x72){
			Package[MODE1_INDEX] = Mod1_07;
		}
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		byte check_sum = 0;
		// Adds every byte except the last into a byte accumulator, so the total wraps modulo 256;
		// the result fills the final slot.
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		// BigInteger with signum 1 reads the bytes as unsigned, so the hex log is never negative;
		// the nonzero header byte keeps the leading byte from being dropped.
		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Same 8-byte frame, but MODE1 comes from the caller instead of the command table.
	 */
	public synchronized byte[] createCmd(byte command, byte mode1) {
		CMD = command;// 命令字
		pkgLen = 8;// 不包含数据字节
		int len = pkgLen & 0xFF00;
		PktLenH = (byte) (len >> 8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = mode1;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}


	/**
	 * Copies data in as the payload from index 7, so the packet is data.length + 8 bytes. The data
	 * field keeps a reference to the caller's array. A null data throws NullPointerException
	 * before the packet is allocated.
	 */
	public synchronized byte[] createApduCmd(byte m1, byte command, byte[] data) {
		CMD = command;// 命令字
		this.data = data;
		pkgLen = CMD_MIN_LEN + data.length; // 数据包总长
		int len = pkgLen&0xFF00;
		PktLenH = (byte) (len>>8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = m1;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < data.length; i++) {
			Package[i + DATA_START_INDEX] = data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Prepends state and option to data and always uses Mod1_05 as MODE1. Example: 3 data bytes
	 * give a 5-byte payload and a 13-byte packet.
	 */
	public synchronized byte[] createCmd(byte command, byte state, byte option, byte[] data){
		byte[] my_data = {state,option};
		byte[] final_data = new byte[my_data.length + data.length];
		System.arraycopy(my_data, 0, final_data, 0, my_data.length);
		System.arraycopy(data, 0, final_data, my_data.length, data.length);
		CMD = command;// 命令字
		this.data = final_data;
		pkgLen = CMD_MIN_LEN + this.data.length; // 数据包总长
		int len = pkgLen&0xFF00;
		PktLenH = (byte) (len>>8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = Mod1_05;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < this.data.length; i++) {
			Package[i + DATA_START_INDEX] = this.data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Prepends only state to data, so the payload is data.length + 1 bytes.
	 */
	public synchronized byte[] createCmd(byte command, byte state, byte[] data){
		byte[] my_data = {state};
		byte[] final_data = new byte[my_data.length + data.length];
		System.arraycopy(my_data, 0, final_data, 0, my_data.length);
		System.arraycopy(data, 0, final_data, my_data.length, data.length);
		CMD = command;// 命令字
		this.data = final_data;
		pkgLen = CMD_MIN_LEN + this.data.length; // 数据包总长
		int len = pkgLen&0xFF00;
		PktLenH = (byte) (len>>8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		// The if governs only the MODE1 assignment. Commands 0x36 and 0x39 get Mod1_05, and any
		// other command leaves MODE1 at 0. The next three lines run for every command.
		if(command == 0x36 || command == 0x39 )
		 Package[MODE1_INDEX] = Mod1_05;
		 Package[MODE2_INDEX] = Mod2;
		 Package[FLAG_INDEX] = FLAG;
		 Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < this.data.length; i++) {
			Package[i + DATA_START_INDEX] = this.data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Same framing as createApduCmd, with the arguments ordered command, mod1, data.
	 */
	public synchronized byte[] createCmdPSAM(byte command, byte mod1,
											 byte[] data) {
		CMD = command;// 命令字
		this.data = data;
		pkgLen = CMD_MIN_LEN + this.data.length; // 数据包总长
		int len = pkgLen & 0xFF00;
		PktLenH = (byte) (len >> 8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = mod1;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < this.data.length; i++) {
			Package[i + DATA_START_INDEX] = this.data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Wraps a single byte as the payload, giving a 9-byte packet.
	 */
	public synchronized byte[] createCmdPrinter(byte command, byte mod1,
												byte mData) {
		CMD = command;// 命令字
		data = new byte[1];
		data[0] = mData;
		pkgLen = CMD_MIN_LEN + this.data.length; // 数据包总长
		int len = pkgLen & 0xFF00;
		PktLenH = (byte) (len >> 8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = mod1;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < this.data.length; i++) {
			Package[i + DATA_START_INDEX] = this.data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * The payload is mData as given; the data field holds the caller's array itself.
	 */
	public synchronized byte[] createCmdPrinter(byte command, byte mod1,
												byte[] mData) {
		CMD = command;// 命令字
		data = mData;
		pkgLen = CMD_MIN_LEN + this.data.length; // 数据包总长
		int len = pkgLen & 0xFF00;
		PktLenH = (byte) (len >> 8);// 高字节
		PktLenL = (byte) (pkgLen & 0xFF);// 低字节
		Package = new byte[pkgLen];
		Package[0] = Head;
		Package[PKT_LEN_H_INDEX] = PktLenH;
		Package[PKT_LEN_L_INDEX] = PktLenL;
		Package[MODE1_INDEX] = mod1;
		Package[MODE2_INDEX] = Mod2;
		Package[FLAG_INDEX] = FLAG;
		Package[CMD_INDEX] = CMD;
		// 向数据包填入消息内容
		for (int i = 0; i < this.data.length; i++) {
			Package[i + DATA_START_INDEX] = this.data[i];
		}
		byte check_sum = 0;
		for (int i = 0; i < Package.length - 1; i++) {
			check_sum += Package[i];
		}
		Package[pkgLen - 1] = check_sum;

		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse", loghelp.toString(16));
		return Package;
	}

	/**
	 * Encodes str with the charset named by Type and frames it with fixed MODE1 0x02 and command
	 * 0x50. If the charset name is rejected, the exception is printed, StrByte stays null and the
	 * length computation below throws NullPointerException.
	 */
	public byte[] StringToByte(String str, String Type) {
		byte PackageHead = 0x1e;
		byte PackageMod1 = 0x02;
		byte PackageMod2 = 0x00;
		byte PackageFlag = (byte) 0xff;
		byte PackageCmd = (byte) 0x50;
		byte PackageLenH;
		byte PackageLenL;
		byte[] Package = null;
		byte[] StrByte = null;
		byte PackageCheckSum = 0;
		try {
			StrByte = str.getBytes(Type);
		} catch (Exception err) {
			err.printStackTrace();
		}

		// Addition binds tighter than &, so this masks the whole length 8 + StrByte.length before
		// shifting out the high byte.
		PackageLenH = (byte) ((CmdDataAnalyse.CMD_MIN_LEN + StrByte.length & 0xFF00) >> 8);
		PackageLenL = (byte) ((CmdDataAnalyse.CMD_MIN_LEN + StrByte.length) & 0xFF);
		Package = new byte[CmdDataAnalyse.CMD_MIN_LEN + StrByte.length];
		Package[0] = PackageHead;
		Package[1] = PackageLenH;
		Package[2] = PackageLenL;
		Package[3] = PackageMod1;
		Package[4] = PackageMod2;
		Package[5] = PackageFlag;
		Package[6] = PackageCmd;
		for (int i = 0; i < StrByte.length; i++) {
			Package[i + 7] = StrByte[i];
		}
		for (int i = 0; i < Package.length - 1; i++) {
			PackageCheckSum += Package[i];
		}
		Package[CmdDataAnalyse.CMD_MIN_LEN + StrByte.length - 1] = PackageCheckSum;
		BigInteger loghelp = new BigInteger(1, Package);
		Log.i("CmdDataAnalyse Print text", loghelp.toString(16).trim());

		return Package;
	}

	/**
	 * Turns each byte into two uppercase hex digits, zero-padding values below 0x10: {0x0A, 0xFF}
	 * gives "0AFF", and an empty array gives an empty string.
	 */
	public static String bcd2Str(byte[] b) {
		String byteGroupString = "";
		for (int i = 0; i < b.length; i++) {
			String str = Integer.toHexString(b[i] & 0xff);
			if (str.length() == 1) {
				str = "0" + str;
			}
			byteGroupString += str.toUpperCase();
		}
		return byteGroupString;
	}

	/**
	 * Parses hex text two characters per byte and left-pads an odd-length string with '0': "ABC"
	 * becomes "0ABC" and yields {0x0A, 0xBC}. An empty string yields an empty array.
	 */
	public static byte[] str2Bcd(String asc) {
		int len = asc.length();
		int mod = len % 2;
		if (mod != 0) {
			asc = "0" + asc;
			len = asc.length();
		}
		byte abt[] = new byte[len];
		if (len >= 2) {
			len = len / 2;
		}
		byte bbt[] = new byte[len];
		abt = asc.getBytes();
		int j, k;
		for (int p = 0; p < asc.length() / 2; p++) {
			// Digits and lowercase letters map directly; any other character is offset from 'A'
			// with no range check.
			if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
				j = abt[2 * p] - '0';
			} else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
				j = abt[2 * p] - 'a' + 0x0a;
			} else {
				j = abt[2 * p] - 'A' + 0x0a;
			}
			if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9'))
				k = abt[2 * p + 1] - '0';
			else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z'))
				k = abt[2 * p + 1] - 'a' + 0x0a;
			else
				k = abt[2 * p + 1] - 'A' + 0x0a;
			// The first character fills the high nibble: 'B','C' gives (11 << 4) + 12 = 0xBC.
			int a = (j << 4) + k;
			byte b = (byte) a;
			bbt[p] = b;
		}
		return bbt;
	}

	/**
	 * 获取校验值SUM
	 * 
	 * @param buff
	 *            数据包
	 * @param size
	 *            数据长度
	 * @return 校验和
	 */
	public static byte getCheckSum(byte[] buff, int size) {
		// Adds the first size bytes with 8-bit wraparound, the same sum the create methods write;
		// a size of 0 returns 0.
		byte ucSum = 0x00;
		int iPos = 0;

		while (size-- != 0) {
			ucSum += buff[iPos++];
		}
		return ucSum;
	}

	/**
	 * 获取高字节
	 * 
	 * @param len
	 * @return
	 */
	public static byte getLenH(int len) {
		// Example: 300 (0x012C) gives 0x01 here and 0x2C from getLenL; bits above the low 16 are
		// dropped.
		int tmp = (int) ((len & 0xFF00) >> 8);
		return (byte) tmp;
	}

	/**
	 * 获取低字节
	 * 
	 * @param len
	 * @return
	 */
	public static byte getLenL(int len) {
		int tmp = (int) ((len) & 0xFF);
		return (byte) tmp;
	}

	/**
	 * 判断命令返回结果
	 * @param whole_data
	 * @param mod01
	 * @param cmd
	 * @return
	 */
	public static int judgeCmd(byte[] whole_data, byte mod01, byte cmd) {
		// Checks run in order and the first failure decides the code. -1: null, shorter than 8
		// bytes, or shorter than its own length field. -2: length field below 8. -6: header,
		// MODE1, MODE2 or CMD differ from what is expected. -4: checksum mismatch. After that,
		// FLAG 0x01 gives 0, FLAG 0x05 gives 1 and any other flag gives -5.
		if (whole_data == null) {
			return -1;
		}
		if (whole_data.length < CMD_MIN_LEN) {
			return -1;
		}
		// Reads the big-endian length: bytes 00 0C give 12, and only those first 12 bytes are
		// copied and checked, so trailing bytes are ignored.
		int realDataLength = 0;
		realDataLength = realDataLength | (whole_data[PKT_LEN_H_INDEX] & 0xFF); // 长度高位
		realDataLength = realDataLength << 8; // 长度高位<<8
		realDataLength = realDataLength | (whole_data[PKT_LEN_L_INDEX] & 0xFF); // 长度低位
		Log.d(TAG, ("cmd real size is " + realDataLength));
		if (whole_data.length < realDataLength) {
			return -1;
		}
		if (realDataLength < CMD_MIN_LEN) {
			return -2;
		}
		byte[] data = new byte[realDataLength];
		// 获取命令有效长度
		System.arraycopy(whole_data, 0, data, 0, realDataLength);
		if (data[0] != HEAD || data[MODE1_INDEX] != mod01
				|| data[MODE2_INDEX] != 0x00 || data[CMD_INDEX] != cmd) {
			return -6;
		}
		int reLen = (data[PKT_LEN_H_INDEX] & 0xFF) << 8;
		reLen += data[PKT_LEN_L_INDEX] & 0xFF;
		if (reLen < CMD_MIN_LEN) {
			return -2;
		}
		if (data.length < reLen) {
			return -3;
		}
		// The checksum covers bytes 0 to reLen - 2 and must equal byte reLen - 1.
		byte checksum = getCheckSum(data, reLen - 1);
		if (data[reLen - 1] != checksum) {
			return -4;
		}
		switch (data[FLAG_INDEX]) {
			case (byte) 0x01:// 命令执行成功
				byte sum1 = 0;
				for (int i = 0; i < data.length - 1; i++) {
					sum1 += data[i];
				}
				if (sum1 != data[data.length - 1]) {
					return -7;
				}
				return 0;
			case (byte) 0x05:// 数据阶段
				return 1;
			default:
				return -5;
		}
	}

	/**
	 * Byte 7 is a result byte. Any value other than 1 yields an ApduReponse whose resultCode is
	 * "error" and whose data is not set. A null frame, or one of 7 bytes or fewer, yields null.
	 */
	public static ApduReponse getApduReponseData(byte[] whole_data) {
		if (whole_data == null || whole_data.length <= DATA_START_INDEX) {
			return null;
		}
		if (whole_data[DATA_START_INDEX] != 1) {
			ApduReponse apduReponse = new ApduReponse();
			apduReponse.resultCode = "error";
			return apduReponse;
		}
		// payload length: packet length minus header, result byte and checksum
		int len = ((whole_data[PKT_LEN_H_INDEX] & 0xFF) << 8
				| (whole_data[PKT_LEN_L_INDEX] & 0xFF)) - CMD_MIN_LEN - 1;
		Log.d(TAG, ("data size is " + len));
		// At least two payload bytes are needed for the four-digit result code, and the whole
		// payload must be present after index 7.
		if (len < 2 || whole_data.length - (DATA_START_INDEX + 1) < len) { // 错误数据包
			return null;
		}
		// Example: a length field of 13 gives len 4, so payload bytes 12 34 56 78 become
		// "12345678", split into data "1234" and resultCode "5678".
		byte data[] = new byte[len];
		System.arraycopy(whole_data, DATA_START_INDEX + 1, data, 0, len);

		ApduReponse apduReponse = new ApduReponse();
		String tmp = bcd2Str(data);
		apduReponse.resultCode = tmp.substring(tmp.length() - 4, tmp.length());
		apduReponse.data = tmp.substring(0, tmp.length() - 4);
		return apduReponse;
	}

}
