/*
 * Builds and parses one packet of the sensor protocol: a 13-byte header (start byte 0x70, command,
 * 4-byte param, 4-byte length, flag, header checksum, end byte 0x0a) followed, when the length is
 * positive, by the payload and a 4-byte sum of its bytes. Multi-byte fields are little-endian, and
 * the length field counts the payload plus those 4 sum bytes. To send, set command, param, flag
 * and buffer, then call packetData; to receive, call unpacketData, or unpacketHeadData for the
 * header alone, then isDataValid, which recomputes both checksums.
 */
package com.quanetia.android.biometric.module.fingerprint.meta;

import com.quanetia.android.biometric.core.utils.LogHelper;

public class FingerprintData 
{
	
	private static final int HEAD_SIZE = 13; 
	 
	private byte start = 0x00; 
	private byte command = 0x00;
	private int param = 0;
	/**
	 * Wire length field: payload length plus 4 for dataCheck, or 0 when there is no payload.
	 */
	private int bufferSize = 0;
	private byte flag = 0x00;
	private byte checkSum = 0x00;
	private byte end = 0x00;
	
	/**
	 * Sum of the payload's unsigned bytes, written after the payload and read back from it.
	 */
	private int dataCheck = 0;
	
	private byte[] buffer;
	
	public byte getStart()
	{
		return start;
	}
	
	public byte getCommand()
	{
		return command;
	}
	
	public void setCommand(byte command)
	{
		this.command = command;
	}
	
	public int getParam()
	{		
		return param ;
	}
	
	public void setParam(int param)
	{
		this.param = param; 
	}
	
	public byte getFlag()
	{
		return flag;
	}
	
	public void setFlag(byte flag)
	{
		this.flag = flag;
	}
	
	/**
	 * Example: 10 data bytes give bufferSize 14. A length of 0 sets bufferSize to 0.
	 */
	public void setBuffer(byte[] inBuffer, int length)
	{
		bufferSize = 0;
		if (length > 0) 
		{
			bufferSize = length;
			bufferSize = length + 4;
		}
		buffer = new byte[length]; 
		
		System.arraycopy(inBuffer, 0, buffer, 0, length);
	}
	
	public int getBufferSize()
	{
		int nRet = 0;
		if (bufferSize > 4) 
		{
			nRet = bufferSize - 4;
		}
		return nRet; 
	}
	
	/**
	 * Copies the payload into outBuffer and returns its length; returns 0 and logs when there is
	 * no payload or outBuffer is shorter than the payload.
	 */
	public int getBuffer(byte[] outBuffer) 
	{
		int nRet = 0;
		if (bufferSize > 0 && outBuffer.length >= bufferSize - 4) 
		{
			System.arraycopy(buffer, 0, outBuffer, 0, bufferSize - 4);
			nRet = bufferSize - 4;
		}
		else 
		{
			LogHelper.e("FingerprintData getBuffer(), buffer length is not enough"); 
		}

		return nRet;
	}

	private void setCheckSum() 
	{
		checkSum = calcCheckSum(); 
	}
	
	public byte getCheckSum() 
	{
		return checkSum;
	}
	
	/**
	 * Adds start, command, the four param bytes, the four length bytes and flag, then keeps the
	 * low byte. Example: start 0x70 (112), command 0x14 (20), and param, length and flag all 0
	 * give 132, which casts to the byte 0x84.
	 */
	public byte calcCheckSum()
	{
		int nSum = 0;
		nSum += start;
		nSum += command;
		nSum += (param & 0x000000ff);
		nSum += (param & 0x0000ff00) >> 8;
		nSum += (param & 0x00ff0000) >> 16;
		nSum += (param & 0xff000000) >> 24;
		nSum += (bufferSize & 0x000000ff);
		nSum += (bufferSize & 0x0000ff00) >> 8;
		nSum += (bufferSize & 0x00ff0000) >> 16;
		nSum += (bufferSize & 0xff000000) >> 24; 
		nSum += flag;   
		return (byte) (nSum % 256);
	}
	
	private void setDataCheck()
	{
		if (bufferSize > 0) 
		{
			dataCheck = calcDataCheckSum(buffer, bufferSize - 4);
		}
	}
	
	public int getDataCheck() 
	{
		return dataCheck;
	}
	
	/**
	 * Example: payload {0x01, 0xFF} sums to 1 + 255 = 256, written on the wire as bytes 00 01 00
	 * 00.
	 */
	public int calcDataCheckSum(byte[] buffer, int bufferlength) 
	{
		int nSum = 0;
		for (int i=0;i<bufferlength;i++) 
		{
			nSum += (int)(buffer[i] & 0xff);
		}
		return nSum;
	}
	
	/**
	 * With no payload the packet is the 13-byte header alone.
	 */
	public int getPacketLength() 
	{
		return HEAD_SIZE + bufferSize;
	}
	
	
	/**
	 * Valid only when both marker bytes match, the stored header checksum equals a fresh
	 * calcCheckSum, the length is not 1 to 3, and for a payload its byte sum equals dataCheck;
	 * each failure is logged and returns false.
	 */
	public boolean isDataValid() 
	{
		boolean isValid = false;
		if (start == 0x70 && end == 0x0a)
		{
			byte curSum = calcCheckSum();
			if (calcCheckSum() != checkSum) 
			{
				LogHelper.e("FingerprintData isDataValid(), invalid header,crc check fail,checkSum="+curSum+"this.checkSum"+checkSum);
			}
			else if (bufferSize <= 0 || bufferSize >= 4)
			{
				if (bufferSize > 0) {
					if (calcDataCheckSum(buffer, bufferSize - 4) == dataCheck) 
					{
						isValid = true;
					}
					else
					{
						LogHelper.e("FingerprintData isDataValid(), invalid data ,crc check fail");
					}
				}
				else
				{
					isValid = true;
				}
				
			}
			else 
			{
				LogHelper.e("FingerprintData isDataValid(), invalid data buffer length");
			}
		}
		else 
		{
			LogHelper.e("FingerprintData isDataValid(), invalid buffer, start code or end code is wrong");
		}
		return isValid;
		
	}
	
	public int packetData(byte[] outBuffer)
	{
		int nRet = 0;
		if (outBuffer.length < getPacketLength())
		{
			LogHelper.e("FingerprintData packetData(), buffer length is not enough");
		}
		else
		{
			nRet = getPacketLength();
			
			// Markers are set before the checksum because calcCheckSum includes the start byte.
			start = 0x70;
			end = 0x0a; 
			setCheckSum();
			setDataCheck();
			
			outBuffer[0] = start;
			outBuffer[1] = command; 
			outBuffer[2] = (byte)(param & 0x000000ff);
			outBuffer[3] = (byte)((param & 0x0000ff00) >> 8);
			outBuffer[4] = (byte)((param & 0x00ff0000) >> 16);
			outBuffer[5] = (byte)((param & 0xff000000) >> 24);  
			outBuffer[6] = (byte)(bufferSize & 0x000000ff);
			outBuffer[7] = (byte)((bufferSize & 0x0000ff00) >> 8);
			outBuffer[8] = (byte)((bufferSize & 0x00ff0000) >> 16);
			outBuffer[9] = (byte)((bufferSize & 0xff000000) >> 24);
			outBuffer[10] = flag;   
			outBuffer[11] = checkSum;
			outBuffer[12] = end;

			// The payload occupies offsets 13 onward and dataCheck the 4 bytes after it; for 10
			// payload bytes that is offsets 13-22 and 23-26.
			if (buffer != null && bufferSize > 0) 
			{
				System.arraycopy(buffer, 0, outBuffer, HEAD_SIZE, buffer.length);
				outBuffer[HEAD_SIZE + buffer.length] = (byte)(dataCheck & 0x000000ff);
				outBuffer[HEAD_SIZE + buffer.length + 1] = (byte)((dataCheck & 0x0000ff00) >> 8);
				outBuffer[HEAD_SIZE + buffer.length + 2] = (byte)((dataCheck & 0x00ff0000) >> 16);
				outBuffer[HEAD_SIZE + buffer.length + 3] = (byte)((dataCheck & 0xff000000) >> 24);
			}
		}
		return nRet;
	}
	
	public boolean unpacketData(byte[] inBuffer) 
	{
		boolean isSuccess = false;
		if (inBuffer.length < HEAD_SIZE)
		{
			LogHelper.e("FingerprintData unpacketData(), buffer length is less than head size");
		}
		else
		{
			start = inBuffer[0];
			command = inBuffer[1];
			param = inBuffer[2] & 0x000000ff;
			param += (inBuffer[3] << 8) & 0x0000ff00;
			param += (inBuffer[4] << 16) & 0x00ff0000;
			param += (inBuffer[5] << 24) & 0xff000000;

			bufferSize = inBuffer[6] & 0x000000ff;
			bufferSize += (inBuffer[7] << 8) & 0x0000ff00;
			bufferSize += (inBuffer[8] << 16) & 0x00ff0000;
			bufferSize += (inBuffer[9] << 24) & 0xff000000;
			
			// Accepts only a declared length that fits in inBuffer and is not 1 to 3, since a
			// positive length must at least hold the 4 dataCheck bytes; flag, checkSum and end are
			// read only after this check passes.
			if (bufferSize + HEAD_SIZE <= inBuffer.length
					&& (bufferSize <= 0 || bufferSize >= 4))
			{
				flag = inBuffer[10];
				checkSum = inBuffer[11];
				end = inBuffer[12];
				
				if (bufferSize > 0) 
				{
					buffer = new byte[bufferSize - 4];
					
					System.arraycopy(inBuffer, 13, buffer, 0, bufferSize - 4);
					
					// dataCheck is the last 4 bytes of the declared region, at offsets
					// bufferSize+9 to bufferSize+12.
					dataCheck = inBuffer[bufferSize + HEAD_SIZE -4] & 0x000000ff;	
					dataCheck += (inBuffer[bufferSize + HEAD_SIZE -3] << 8) & 0x0000ff00;
					dataCheck += (inBuffer[bufferSize + HEAD_SIZE -2] << 16) & 0x00ff0000;
					dataCheck += (inBuffer[bufferSize + HEAD_SIZE -1] << 24) & 0xff000000;
				}

				isSuccess = true;
			}
			else
			{
				LogHelper.e("FingerprintData unpacketData(), buffer length invalid");
			}
		}
		return isSuccess;
	}

	/**
	 * Parses all 13 header bytes with no length check against the payload, so getPacketLength()
	 * then gives the full packet size from a header read alone.
	 */
	public boolean unpacketHeadData(byte[] inBuffer)
	{
		boolean isSuccess = false;
		if (inBuffer.length < HEAD_SIZE)
		{
			LogHelper.e("FingerprintData unpacketData(), buffer length is less than head size");
		}
		else
		{
			start = inBuffer[0];
			command = inBuffer[1];
			param = inBuffer[2] & 0x000000ff;
			param += (inBuffer[3] << 8) & 0x0000ff00;
			param += (inBuffer[4] << 16) & 0x00ff0000;
			param += (inBuffer[5] << 24) & 0xff000000;

			bufferSize = inBuffer[6] & 0x000000ff;
			bufferSize += (inBuffer[7] << 8) & 0x0000ff00;
			bufferSize += (inBuffer[8] << 16) & 0x00ff0000;
			bufferSize += (inBuffer[9] << 24) & 0xff000000;

			flag = inBuffer[10];
			checkSum = inBuffer[11];
			end = inBuffer[12];

			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * Checks only the marker bytes, not the checksum.
	 */
	public boolean isVaildHeadData()
	{
		boolean isValid = false;
		if (start == 0x70 && end == 0x0a)
		{
			isValid = true;
		}
		else
		{
			LogHelper.e("FingerprintData isDataValid(), invalid buffer, start code or end code is wrong");
		}
		return isValid;

	}

}
