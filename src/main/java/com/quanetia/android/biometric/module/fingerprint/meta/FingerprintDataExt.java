/*
 * Same packet format as FingerprintData, except header bytes 2-5 carry two little-endian 16-bit
 * fields, packetNumber and packetIndex, in place of a 4-byte param, and both are included in the
 * header checksum. getBufferExt copies a payload to any offset, so payloads of several packets can
 * be placed one after another in one array. Build with packet() and parse with unpacket() followed
 * by isDataValid().
 */
package com.quanetia.android.biometric.module.fingerprint.meta;

import com.quanetia.android.biometric.core.utils.LogHelper;

public class FingerprintDataExt
{

	private static final int HEAD_SIZE = 13;

	private byte start = 0x00;
	private byte command = 0x00;

	private short packetNumber = 0;
	private short packetIndex = 0;
	/**
	 * Payload length plus 4 for dataCheck; stays 0 until a positive length is set or parsed.
	 */
	private int bufferSize = 0;
	private byte flag = 0x00;
	private byte checkSum = 0x00;
	private byte end = 0x00;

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

	public byte getFlag()
	{
		return flag;
	}

	public void setFlag(byte flag)
	{
		this.flag = flag;
	}

	public short getPacketNumber()
	{
		return this.packetNumber;
	}

	public void setPacketNumber(short packetNumber)
	{
		this.packetNumber = packetNumber;
	}

	public short getPacketIndex()
	{
		return this.packetIndex;
	}

	public void setPacketIndex(short index)
	{
		this.packetIndex = index;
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
	 * A length of 0 leaves bufferSize at its previous value while storing an empty buffer.
	 */
	public void setBuffer(byte[] inBuffer, int length)
	{
		if (length > 0)
		{
			bufferSize = length + 4;
		}
		buffer = new byte[length];

		System.arraycopy(inBuffer,0, buffer, 0, length);
	}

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
			LogHelper.e("FingerprintDataExt getBuffer(), buffer length is not enough");
		}

		return nRet;
	}

	/**
	 * Like getBuffer but writes at offset; needs outBuffer.length - offset to be at least the
	 * payload length, else logs and returns 0. Example: a 100-byte payload at offset 200 needs an
	 * outBuffer of at least 300 bytes.
	 */
	public int getBufferExt(byte[] outBuffer, int offset) 
	{
		int nRet = 0;
		if (bufferSize > 0 && outBuffer.length - offset >= bufferSize - 4) 
		{
			System.arraycopy(buffer, 0, outBuffer, offset, bufferSize - 4);

			nRet = bufferSize - 4;
		}
		else 
		{
			LogHelper.e("FingerprintDataExt getBuffer(), buffer length is not enough");
		}

		return nRet;
	}


	private void setChecksum()
	{
		checkSum = calcCheckSum();
	}

	public byte getCheckSum()
	{
		return checkSum;
	}

	/**
	 * Sums start, command, the low and high bytes of packetNumber and packetIndex, the four length
	 * bytes and flag, keeping the low byte of the total.
	 */
	public byte calcCheckSum()
	{
		int nSum = 0;
		nSum += start;
		nSum += command;
		nSum += (int) (packetNumber & 0x00ff);
		nSum += (int) (packetNumber & 0xff00) >> 8;
		nSum += (int) (packetIndex & 0x00ff);
		nSum += (int) (packetIndex & 0xff00) >> 8;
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
	 * Adds each byte as an unsigned value 0-255 over the first nBufferLength bytes.
	 */
	public int calcDataCheckSum(byte[] inBuffer, int nBufferLength) 
	{
		int nSum = 0;
		for (int i=0;i<nBufferLength;i++) 
		{
			nSum += (int)(inBuffer[i] & 0xff);
		}
		return nSum;
	}

	public int getPacketLength() 
	{
		return HEAD_SIZE + bufferSize;
	}


	/**
	 * Same checks as FingerprintData.isDataValid: markers, header checksum, a length that is not 1
	 * to 3, then the payload sum against dataCheck.
	 */
	public boolean isDataValid() 
	{
		boolean isValid = false;
		if (start == 0x70 && end == 0x0a)
		{
			if (calcCheckSum() != checkSum) 
			{
				LogHelper.e("FingerprintDataExt isDataValid(), invalid header,crc check fail");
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
						LogHelper.e("FingerprintDataExt isDataValid(), invalid data ,crc check fail");
					}
				}
				else
				{
					isValid = true;
				}

			}
			else 
			{
				LogHelper.e("FingerprintDataExt isDataValid(), invalid data buffer length");
			}
		}
		else 
		{
			LogHelper.e("FingerprintDataExt isDataValid(), invalid buffer, start code or end code is wrong");
		}
		return isValid;

	}

	public int packet(byte[] outBuffer)
	{
		int nRet = 0;
		if (outBuffer.length < getPacketLength())
		{
			LogHelper.e("FingerprintDataExt packet(), buffer length is not enough");
		}
		else
		{
			nRet = getPacketLength();

			// Markers must be set before setChecksum because the start byte is part of the sum.
			start = 0x70;
			end = 0x0a;
			setChecksum();
			setDataCheck();

			outBuffer[0] = start;
			outBuffer[1] = command;

			// Example: packetNumber 258 (0x0102) is written as 0x02 then 0x01.
			outBuffer[2] = (byte)(packetNumber & 0x00ff);
			outBuffer[3] = (byte)((packetNumber & 0xff00) >> 8);

			outBuffer[4] = (byte)(packetIndex & 0x00ff);
			outBuffer[5] = (byte)((packetIndex & 0xff00) >> 8);

			outBuffer[6] = (byte)(bufferSize & 0x000000ff);
			outBuffer[7] = (byte)((bufferSize & 0x0000ff00) >> 8);
			outBuffer[8] = (byte)((bufferSize & 0x00ff0000) >> 16);
			outBuffer[9] = (byte)((bufferSize & 0xff000000) >> 24);
			outBuffer[10] = flag;
			outBuffer[11] = checkSum;
			outBuffer[12] = end;

			// The payload goes at offset 13 and dataCheck in the 4 bytes right after it.
			if (bufferSize > 0)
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

	public boolean unpacket(byte[] inBuffer)
	{
		boolean isSuccess = false;
		if (inBuffer.length < HEAD_SIZE)
		{
			LogHelper.e("FingerprintDataExt unpackte(), buffer length is less than head size");
		}
		else
		{
			start = inBuffer[0];
			command = inBuffer[1];

			// Example: bytes 0x02 and 0x01 give 2 + 256 = 258.
			packetNumber = (short)(inBuffer[2] & 0xff);
			packetNumber += (short)(((int)inBuffer[3] << 8 )& 0xff00);

			packetIndex = (short)(inBuffer[4] & 0xff);
			packetIndex += (short)(((int)inBuffer[5] << 8 )& 0xff00);

			bufferSize = inBuffer[6] & 0x000000ff;
			bufferSize += (inBuffer[7] << 8) & 0x0000ff00;
			bufferSize += (inBuffer[8] << 16) & 0x00ff0000;
			bufferSize += (inBuffer[9] << 24) & 0xff000000;

			// Rejects a declared length that overruns inBuffer or lies between 1 and 3, which
			// could not hold the 4-byte dataCheck; flag, checkSum and end are only read when it
			// passes.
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

					// dataCheck is read from the last 4 bytes of the declared region, offsets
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
				LogHelper.e("FingerprintDataExt unpacket(), buffer length invalid");
			}
		}
		return isSuccess;
	}

}
