/*
 * Holds one process-wide Bluetooth RFCOMM connection in static fields. It opens that connection to
 * a device address, writes raw bytes over it and reads magnetic-card data back. Constructors only
 * record the UUID and address; connect or connect2 builds the socket, and connectDevice opens it
 * and takes its streams, with failures resetting state through initialize and leaving text in
 * ErrMessage. Background threads gather incoming bytes into packdata, readFully or bufferPacket
 * and post codes to the static handler. The handler extracts a card number into Global.cardinfo
 * and notifies the handler passed to startReceiveThread or startReceiveMSR, which must run after a
 * successful connect so the streams exist.
 */
package com.norvaza.services.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.app.sys.GlobalVar;
import com.norvaza.services.global.Global;
import com.norvaza.services.util.NumberUtil;
import com.norvaza.services.util.PocketPos;
import com.norvaza.services.util.StringUtil;
import com.norvaza.services.util.Tracer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.Vector;

public class BluetoothPrinterService {
	private static String threadname;
	/**
	 * Message codes; the receive threads post STATE_CONNECTED and STATE_CONNECTED_FAILED to the
	 * internal handler, and STATE_SHOW_CARDINFO travels as arg1 of the message sent on to the
	 * caller's handler.
	 */
	public static final int	STATE_NONE				= 0;
	public static final int	STATE_LISTEN			= 1;
	public static final int	STATE_CONNECTING		= 2;
	public static final int	STATE_CONNECTED			= 3;
	public static final int	STATE_CONNECTED_FAILED	= 4;
	public static final int	STATE_CONNECTED_ANALDATA= 5;
	public static final int	STATE_CONNECTED_DOSUCCESS = 6;
	public static final int	STATE_CONNECTED_SERVER = 7;
	public static final int	STATE_CANCEL_POS	    = 8;
	public static final int	STATE_SHOW_CARDINFO	    = 9;
	public static final int	STATE_SHOW_PENDING  	= 10;
	public static final int	STATE_SHOW_PWD		   	= 11;
	public static final int	STATE_FORMAT_ERROR	   	= 12;
	public static final int	STATE_DATA_UNREAD	   	= 13;


	/**
	 * All connection state is static, so every instance shares one socket, one pair of streams and
	 * one target; constructing a new instance replaces the UUID and address used by the next
	 * connect.
	 */
	private static UUID 		serviceUUID;
	private static String 		remoteMAC;
	private static BluetoothSocket bSocket = null;
	private static boolean		_isConnected = false;
	private static String 		ErrMessage = "";
	private static OutputStream 	printWriter = null;
	private static byte[] 		btBufferedReader;
	private static InputStream 	btInputStream = null;
	/**
	 * Accumulates one frame across several reads; the receive threads only append to it while its
	 * first element is the start marker of the frame format in use.
	 */
	private static Vector<Byte> packdata 	= new Vector<Byte>(2048);
	/**
	 * Shared run flag for both receive loops; clearing it, including from the handler, stops
	 * whichever loop checks it next.
	 */
	public static boolean 					isreceive = false;
	public static ReceiveThread 			receivethread = null;
	public static ReceiveMsrThread 			receivethreadmsr1 = null;
	/**
	 * Text collected by ReceiveThread on device type 0, one char per byte, and parsed by handler
	 * case 1.
	 */
	private static String 		readFully = "";
	/**
	 * Reply buffer filled by ReceiveMSR1 and parsed by handler case 2.
	 */
	private static byte[] bufferPacket;
	private static ReceiveMSR1 			receivemsr = null;
	private static int threadnumber = 0;

	/**
	 * UUID.fromString throws IllegalArgumentException for a string not in UUID form.
	 */
	public BluetoothPrinterService(String paramUUID, String paramRemoteMAC) {
		serviceUUID = UUID.fromString(paramUUID);
		remoteMAC = paramRemoteMAC;
	}

	public BluetoothPrinterService(java.util.UUID paramUUID, String paramRemoteMAC) {
		serviceUUID = paramUUID;
		remoteMAC = paramRemoteMAC;

	}

	/**
	 * Also clears the UUID and address, so after a failed connect or a disconnect a new instance
	 * must set them again before connecting.
	 */
	private static void initialize() {
		serviceUUID		= null;
		remoteMAC		= null;
		bSocket 		= null;
		printWriter 	= null;
		_isConnected 	= false;
	}

	/**
	 * Blocks in connect until the link is up or fails; on success the streams are taken and
	 * _isConnected set, on failure the socket is closed and all state reset, so isConnected stays
	 * false.
	 */
	private void connectDevice() {
		try
		{
			bSocket.connect();

			btInputStream = bSocket.getInputStream();
	    	printWriter = bSocket.getOutputStream();
	    	_isConnected = true;
		}
		catch (IOException ioe)
		{
			ErrMessage = ioe.getMessage();
			try
			{ bSocket.close(); }
			catch (IOException ioe2) { ErrMessage = ioe.getMessage(); }

			initialize();
		}
	}

	/**
	 * Chooses the socket construction by attempt: 1 looks up the service record by UUID, 2 calls
	 * the hidden createRfcommSocket on channel 1 by reflection, any other value calls
	 * createInsecureRfcommSocket on channel 1. A caller can retry with 1, 2, 3 in turn.
	 */
	public void connect(int attempt) {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!mBluetoothAdapter.isEnabled())
		{ initialize(); }
		else
		{
			Log.d("Connecting", "Get addr : " + remoteMAC);
			BluetoothDevice _device = null;
			BluetoothSocket tempSocket = null;
			try
			{
				_device = mBluetoothAdapter.getRemoteDevice(remoteMAC);
				// Discovery is cancelled before connecting because an active inquiry slows or
				// breaks an RFCOMM connect.
				mBluetoothAdapter.cancelDiscovery();
				if(attempt == 1)
				{
					//connect construction #1
					tempSocket = _device.createRfcommSocketToServiceRecord(serviceUUID);
				}
				else if(attempt == 2)
				{
					//connect construction #2
					Method m = _device.getClass().getMethod("createRfcommSocket",new Class[] {int.class} );
					tempSocket = (BluetoothSocket) m.invoke(_device, (Integer)1);
				}
				else
				{
					//connect insecure
					Method m = _device.getClass().getMethod("createInsecureRfcommSocket", new Class[] {int.class} );
					tempSocket = (BluetoothSocket) m.invoke(_device, (Integer)1);
				}
			}
			catch (Exception e)
			{
				Log.d ("Create socket Error", e.getMessage());
				ErrMessage = e.getMessage ();
				initialize ();
			}

			bSocket = tempSocket;
			mBluetoothAdapter.cancelDiscovery();
			if (bSocket != null)
			{ connectDevice(); }
		}
	}

	/**
	 * Same as connect(1) but builds the socket and connects inside one try, catching only
	 * IOException from socket creation.
	 */
	public void connect2() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		if (!mBluetoothAdapter.isEnabled())
		{ initialize(); }
		else
		{
			Log.d("Connecting", "Get addr : " + remoteMAC);
			BluetoothDevice _device = mBluetoothAdapter.getRemoteDevice(remoteMAC);

			try
			{
				bSocket = _device.createRfcommSocketToServiceRecord(serviceUUID);
				mBluetoothAdapter.cancelDiscovery();
				connectDevice();
			}
			catch (IOException e)
			{
				Log.d ("Create socket Error", e.getMessage());
				ErrMessage = e.getMessage ();
				initialize ();
			}
		}
	}

	/**
	 * Writes and flushes the whole array, then logs it as hex bytes; only bSocket is checked, and
	 * failures end up in ErrMessage instead of being thrown.
	 */
	public static void print(byte[] p_array) {
		if (bSocket != null)
		{
			try
			{
				printWriter.write(p_array);
				printWriter.flush();
				String bufferlog = new String();
				for (int i = 0; i < p_array.length; i++) {
					bufferlog = bufferlog + StringUtil.toHexString(p_array[i]) + " ";
				}
				Log.i("SendMessageLog===", bufferlog);
			}
			catch (IOException ioe)
			{
				ErrMessage = ioe.getMessage();
			}
		}
		else
		{ ErrMessage = "Cannot printing, please check bluetooth printer"; }
	}

	/**
	 * Same write as print, but a missing socket is silently ignored and any exception is only
	 * printed, leaving ErrMessage unchanged.
	 */
	public static void sendSocketMsg(byte[] p_array) {
		if (bSocket != null)
		{
			try
			{
				printWriter.write(p_array);
				printWriter.flush();
				String bufferlog = new String();
				for (int i = 0; i < p_array.length; i++) {
					bufferlog = bufferlog + StringUtil.toHexString(p_array[i]) + " ";
				}
				Log.i("SendMessageLog===", bufferlog);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public static boolean isConnected()
	{ return _isConnected; }

	/**
	 * Closes the output stream before the socket; initialize runs even when a close throws, so the
	 * class always ends disconnected.
	 */
	public static void disconnect()
	{
		try
		{
			Log.d ("Disconnecting", "Try disconnect");
			Log.d("Disconnecting", "Close OutputStream");
			if(printWriter != null )
			{ printWriter.close(); }
			Log.d("Disconnecting", "Close Socket");
			if(bSocket != null)
			{ bSocket.close(); }
		}
		catch(IOException ioe)
		{
			ErrMessage = ioe.getMessage();
			Log.d ("Error Disconnecting", ErrMessage);
		}

		initialize();
	}

	/**
	 * Stores the caller's handler for card-info notices and starts a new ReceiveThread on each
	 * call.
	 */
	public static void startReceiveThread(Handler mHandler) {
		BluetoothPrinterService.mHandler = mHandler;
		Log.i("SRMT", "start receive message thread");
		isreceive = true;
		receivethread = new ReceiveThread();
		receivethread.start();

	}
	/**
	 * Only clears the flag; a thread blocked inside read keeps running until data arrives or the
	 * stream fails.
	 */
	public void stopReceiveThread() {
		isreceive = false;

	}
	/**
	 * Posts the code to the static handler, so parsing runs on the looper thread that handler was
	 * bound to when the class was loaded, not on the reading thread.
	 */
	private static void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * Like startReceiveThread but starts the polling ReceiveMsrThread, which uses the 0x02 and
	 * 0x0A frame markers.
	 */
	public static void startReceiveMSR(Handler mHandler) {
		BluetoothPrinterService.mHandler = mHandler;
		Log.i("SRMT", "start receive message thread");
		isreceive = true;
		receivethreadmsr1 = new ReceiveMsrThread();
		receivethreadmsr1.start();
	}

	public void stopReceiveMSR() {
		isreceive = false;
	}

	/**
	 * Reads card data either by repeated command polling (device type 0) or by framed reads that
	 * collect 0xC0-to-0xC1 frames into packdata.
	 */
	static class ReceiveThread extends Thread {
		public ReceiveThread() {
		    
		}
		public void run() {
			int nReader=0;
			boolean doRead = true;
			CheckGC("ReceiveThread");
			if (GlobalVar.getDeviceType () == 0)
			{
				if (bSocket != null)
				{
					bufferPacket = null;
					// Command bytes written to the device before each read round.
					byte[] send = {(byte)0x1B,(byte)0x4D,(byte)0x47,(byte)0x1B,(byte)0x4D,(byte)0x49};

					try
					{
						// Any failure of reset is ignored; reading proceeds regardless.
						btInputStream.reset();
					}
					catch (IOException e)
					{
					}
					try
					{

						int buflen = 0;
					    StringBuilder scriptBuilder = new StringBuilder();
					    readFully = "";
						Log.e("Buf len",String.valueOf(buflen));
						// Each round writes the command, blocks for one byte, then drains whatever
						// is already available; rounds repeat until at least 150 chars are
						// gathered. For example, rounds of 60 then 100 bytes give 160 and end the
						// loop.
						while (buflen < 150) {
							printWriter.write(send);
							doRead=true;
							nReader = btInputStream.read();
							if (nReader >= 0) {
								while (doRead) {
									char curr = (char) nReader;

									scriptBuilder.append(curr);
									if (btInputStream.available() > 0) {
										nReader = btInputStream.read();
									} else {
										doRead = false;
									}
								}
							}
							// Rebuilt from the whole builder, so readFully always holds everything
							// read since the thread began.
							readFully = scriptBuilder.toString();
							buflen = readFully.length();
						}
						
						  Log.e("Read Fully",readFully);
						  Log.e("Read Fully length",String.valueOf(readFully.length()));
						// Code 1 sends the handler to its readFully case.
						sendMsg(1);
					}
					catch (Exception e)
					{
						Log.e("Error", e.getMessage());
						e.printStackTrace();
						isreceive = false;
					}

				}
			}
			else{
				// Each read can return part of a frame, several reads or none, so chunks are
				// classified by their first and last bytes.
				while(isreceive)
				{
					if(btInputStream != null)
					{
						Log.d("receive via bluetooth", "msr get");
						try {
							int len = 2048;

							byte[] temp = new byte[len];
							len=btInputStream.read(temp);
							Log.d("len",String.valueOf(len));
							if(len>0)
							{

								// check first indicator

								btBufferedReader = new byte[len];
								System.arraycopy(temp, 0, btBufferedReader, 0, btBufferedReader.length);
								for(int i=0;i<btBufferedReader.length;i++)
								{
									Log.i("RMPDL", btBufferedReader[i]+"_"+i);
								}
								try
								{
									String tempdata = new String(btBufferedReader,"utf-8");
									Log.i("receive data===", tempdata);
								}
								catch (UnsupportedEncodingException e1)
								{
									e1.printStackTrace();
								}
								// A chunk starting 0xC0 and ending 0xC1 is a whole frame; one
								// starting 0xC0 begins a new frame; a middle chunk is appended
								// only if a frame is open; an end chunk completes it and posts
								// STATE_CONNECTED.
								if(btBufferedReader[0]==(byte)0xc0 && btBufferedReader[btBufferedReader.length-1]==(byte)0xc1)
								{
									Log.i("receive message", "put whole data");
									packdata.clear();
									for(int i=0;i<btBufferedReader.length;i++)
									{
										packdata.add(btBufferedReader[i]);
									}
									sendMsg(STATE_CONNECTED);
								}
								else if(btBufferedReader[0]==(byte)0xc0 && btBufferedReader[btBufferedReader.length-1]!=(byte)0xc1)
								{
									Log.i("RMPD", "No1");
									if(packdata!=null && packdata.size()>0)
									{
										packdata.clear();
									}
									for(int i=0;i<btBufferedReader.length;i++)
									{
										packdata.add(btBufferedReader[i]);
									}
								}
								else if(btBufferedReader[0]!=(byte)0xc0 && btBufferedReader[btBufferedReader.length-1]==(byte)0xc1)
								{
									Log.i("RMPD", "No2");
									// The Byte stored in packdata is unboxed for the comparison,
									// so this tests that an open frame started with 0xC0.
									if(packdata!=null && packdata.size()>0 && packdata.get(0)==(byte)0xc0)
									{
										// A frame already over 2048 bytes is dropped when its end
										// arrives, without a message.
										if(packdata.size()>2048)
										{
											packdata.clear();
											Log.i("RMPD", "Clear 2");
										}
										else 
										{
											for(int i=0;i<btBufferedReader.length;i++)
											{
												packdata.add(btBufferedReader[i]);
											}
											sendMsg(STATE_CONNECTED);
										}
									}
								}
								else if(btBufferedReader[0]!=(byte)0xc0 && btBufferedReader[btBufferedReader.length-1]!=(byte)0xc1)
								{
									if(packdata!=null && packdata.size()>0 && packdata.get(0)==(byte)0xc0)
									{
										for(int i=0;i<btBufferedReader.length;i++)
										{
											packdata.add(btBufferedReader[i]);
										}
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							isreceive = false;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Polls available once a second rather than blocking in read, and uses 0x02 and 0x0A as frame
	 * start and end markers.
	 */
	static class ReceiveMsrThread extends Thread {
		public ReceiveMsrThread() {
		    
		}
		/**
		 * Counts every idle second over the thread's life since nothing resets it; at the tenth
		 * the shared flag is cleared, which also ends the loop.
		 */
		int readTimeOut = 0;
		public void run() {

			CheckGC("ReceiveThread");
			while (isreceive) {
				if (btInputStream != null) {
					Log.d("receive via bluetooth", "msr get");
					try {
						int len=0;
						if (btInputStream.available() > 0) {
							Log.e("Thread", "Data ada");
							// A length of 2048 is only a buffer size; read returns how many bytes
							// really arrived.
							len=2048;
						}else{
							Thread.sleep(1000);
							readTimeOut++;
							if(readTimeOut==10)
							{
								isreceive=false;
							}
							Log.e("Thread", "Tidak ada data");
							continue;
						}

						byte[] temp = new byte[len];
						len = btInputStream.read(temp);
						Log.d("len", String.valueOf(len));
						if (len > 0) {
							btBufferedReader = new byte[len];
							System.arraycopy(temp, 0, btBufferedReader, 0, btBufferedReader.length);
							for (int i = 0; i < btBufferedReader.length; i++) {
								Log.i("RMPDL", btBufferedReader[i] + "_" + i);
							}
							try {
								String tempdata = new String(btBufferedReader, "utf-8");
								Log.i("receive data===", tempdata);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}

							// A complete frame posts STATE_CONNECTED_FAILED, which the handler
							// treats as plain track text to parse.
							if (btBufferedReader[0] == (byte) 0x02 && btBufferedReader[btBufferedReader.length - 1] == (byte) 0x0a) {
								Log.i("receive message", "put whole data");
								packdata.clear();
								for (int i = 0; i < btBufferedReader.length; i++) {
									packdata.add(btBufferedReader[i]);
								}
								sendMsg(STATE_CONNECTED_FAILED);
							} else if (btBufferedReader[0] == (byte) 0x02 && btBufferedReader[btBufferedReader.length - 1] != (byte) 0x0a) {
								Log.i("RMPD", "No1");
								if (packdata != null && packdata.size() > 0) {
									packdata.clear();
								}
								for (int i = 0; i < btBufferedReader.length; i++) {
									packdata.add(btBufferedReader[i]);
								}
							} else if (btBufferedReader[0] != (byte) 0x02 && btBufferedReader[btBufferedReader.length - 1] == (byte) 0x0a) {
								Log.i("RMPD", "No2");
								if (packdata != null && packdata.size() > 0 && packdata.get(0) == (byte) 0x02) {
									if (packdata.size() > 2048) {
										packdata.clear();
										Log.i("RMPD", "Clear 2");
									} else {
										for (int i = 0; i < btBufferedReader.length; i++) {
											packdata.add(btBufferedReader[i]);
										}
										sendMsg(STATE_CONNECTED_FAILED);
									}
								}
							} else if (btBufferedReader[0] != (byte) 0x02 && btBufferedReader[btBufferedReader.length - 1] != (byte) 0x0a) {
								if (packdata != null && packdata.size() > 0 && packdata.get(0) == (byte) 0x02) {
									for (int i = 0; i < btBufferedReader.length; i++) {
										packdata.add(btBufferedReader[i]);
									}
								}
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						isreceive = false;
					}
				}
			}
		}
	}

	/**
	 * Turns collected bytes into a card number. Each case writes Global.cardinfo, except on the
	 * early returns, and then sends STATE_SHOW_CARDINFO to mHandler.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] tmp;
			String cardinfo;
			if(!Thread.currentThread().isInterrupted()){
				switch (msg.what) {
				case BluetoothPrinterService.STATE_CONNECTED:
					// toArray takes a copy, so the receive thread can keep appending while this
					// case converts it.
					Object[] snapshot = packdata.toArray();
					int size = snapshot.length;
					byte[] buffer = new byte[size];
					String str = "";
					for (int i = 0; i < size; i++) {
						buffer[i] = (Byte) snapshot[i];
						str += buffer[i] + ",";
					}
					Log.i("RMPD", Tracer.dump(buffer, 0, buffer.length, true));


					// The frame is unpacked by PocketPos first; a null or empty result ends this
					// case without notifying the caller.
					byte[] content = PocketPos.FrameUnpack(buffer, 0,buffer.length);
					if (content == null || content.length == 0)
					{
						break;
					}

					String trackone = "";
					String tracktwo = "";
					String trackthree = "";

					// Only content whose first byte is 72 is read as track records; otherwise the
					// case ends silently.
					if(content[0] == 72)
					{
						int offset = 1;
						byte[] tracknumberlength = new byte[4];
						Log.i("content length = ",""+content.length);
						// Each pass reads a track-number byte, takes the four following bytes as a
						// base-10 length, then copies that many bytes starting at offset plus 4.
						// Any bounds check that fails returns from handleMessage, which skips the
						// caller notice and super.handleMessage.
						do
						{
							if(offset >= content.length - 2)
							{
								return;
							}
							byte tracknumber = content[offset];
							if(StringUtil.toHexChar(tracknumber) == '1')
							{
								//get track1 content
								if(offset + 4 >= content.length)
								{
									return;
								}
								tracknumberlength[0] = content[offset+1];
								tracknumberlength[1] = content[offset+2];
								tracknumberlength[2] = content[offset+3];
								tracknumberlength[3] = content[offset+4];
								offset = offset + 4;
								int tracklength = NumberUtil.parseInt(tracknumberlength, 0, tracknumberlength.length, 10);
								if(tracklength < 0 || tracklength > content.length - offset)
								{
									return;
								}
								byte[] trackcontent = new byte[tracklength];
								System.arraycopy(content, offset, trackcontent, 0, tracklength);
								try
								{ trackone = new String(trackcontent, "utf-8"); }
								catch (UnsupportedEncodingException e)
								{ e.printStackTrace(); }
								Log.i("track one content=", trackone);
								// Tracks 1 and 2 move past one extra byte after their content;
								// track 3 does not.
								offset = offset + tracklength + 1;
							}
							if(StringUtil.toHexChar(tracknumber) == '2')
							{
								Log.i("tracknumber = ",""+StringUtil.toHexString(tracknumber));
								//get track2 content
								if(offset + 4 >= content.length)
								{
									return;
								}
								tracknumberlength[0] = content[offset+1];
								tracknumberlength[1] = content[offset+2];
								tracknumberlength[2] = content[offset+3];
								tracknumberlength[3] = content[offset+4];
								offset = offset + 4;
								int tracklength = NumberUtil.parseInt(tracknumberlength, 0, tracknumberlength.length, 10);
								if(tracklength < 0 || tracklength > content.length - offset)
								{
									return;
								}
								byte[] trackcontent = new byte[tracklength];
								System.arraycopy(content, offset, trackcontent, 0, tracklength);
								try
								{ tracktwo = new String(trackcontent, "utf-8"); }
								catch (UnsupportedEncodingException e)
								{ e.printStackTrace(); }
								Log.d("track two content=", tracktwo);
								offset = offset + tracklength + 1;
							}
							if(StringUtil.toHexChar(tracknumber) == '3')
							{
								Log.i("tracknumber = ",""+StringUtil.toHexString(tracknumber));
								//get track3 content
								if(offset + 4 >= content.length)
								{
									return;
								}
								tracknumberlength[0] = content[offset+1];
								tracknumberlength[1] = content[offset+2];
								tracknumberlength[2] = content[offset+3];
								tracknumberlength[3] = content[offset+4];
								offset = offset + 4;
								int tracklength = NumberUtil.parseInt(tracknumberlength, 0, tracknumberlength.length, 10);
								if(tracklength < 0 || tracklength > content.length - offset)
								{
									return;
								}
								byte[] trackcontent = new byte[tracklength];
								System.arraycopy(content, offset, trackcontent, 0, tracklength);
								try
								{ trackthree = new String(trackcontent, "utf-8"); }
								catch (UnsupportedEncodingException e)
								{ e.printStackTrace(); }
								Log.i("track three content=", trackthree);
								offset = offset + tracklength;
							}
							// Any other track-number byte ends the loop, keeping the tracks read
							// so far.
							if(StringUtil.toHexChar(tracknumber) != '1' && StringUtil.toHexChar(tracknumber) != '2' && StringUtil.toHexChar(tracknumber) != '3')
							{
								break;
							}
							Log.i("offset = ",""+offset);
						}
						while(offset <= content.length - 2);

						// Takes the track-two text between the first ';' and the next '=', for
						// example ";12345=678?" gives "12345". An empty track two leaves
						// Global.cardinfo as it was, and a missing ';' stores "".
						cardinfo = tracktwo.trim();
						if(!cardinfo.equalsIgnoreCase(""))
						{
							try
							{
								tmp = cardinfo.split(";");
								cardinfo = tmp[1];
								tmp = cardinfo.split("=");
								cardinfo = tmp[0];
								Global.cardinfo = cardinfo;
							}catch(Exception e){ Global.cardinfo = ""; }
						}
						mHandler.obtainMessage(1, BluetoothPrinterService.STATE_SHOW_CARDINFO, -1).sendToTarget();
					}

					break;
				// Clears isreceive so the reading thread stops after one card. Decodes the frame
				// as UTF-8, keeps the text after the first ';', turns '?' into '=' and cuts at the
				// first '='. For example ";12345=678?" gives "12345". Without a ';' the result is
				// "".
				case BluetoothPrinterService.STATE_CONNECTED_FAILED:
					isreceive = false;
					snapshot = packdata.toArray();
					size = snapshot.length;
					byte[] buffers = new byte[size];
					str = "";
					for (int i = 0; i < size; i++) {
						buffers[i] = (Byte) snapshot[i];
						str += buffers[i] + ",";
					}
					Log.e("GET PACKET DATA", str);

					String wholepack = "";
					try 
					{ wholepack = new String(buffers, "utf-8"); }
					catch (UnsupportedEncodingException e1) { e1.printStackTrace(); }
					tmp = wholepack.split(";");
					cardinfo = "";
					try
					{ cardinfo = tmp[1]; }
					catch (Exception e) { }
					cardinfo = cardinfo.replace("?", "=");
					tmp = cardinfo.split("=");
					cardinfo = tmp[0];
					cardinfo=cardinfo.replace(" ","");
					Global.cardinfo = cardinfo;
					Log.e("GET CARDINFO", cardinfo);

					mHandler.obtainMessage(1, BluetoothPrinterService.STATE_SHOW_CARDINFO, -1).sendToTarget();

					break;
				// '%' is first turned into ';', so the text after a leading '%' becomes tmp[1].
				// For example "%AB?;123=4?" becomes ";AB?;123=4?", tmp[1] is "AB?", then "AB=",
				// then "AB".
				case 1:
					String bufferRead = readFully.trim();
					bufferRead = bufferRead.replace("%", ";");
					tmp = bufferRead.split(";");
					cardinfo = "";
					try
					{ cardinfo = tmp[1]; }
					catch (Exception e) 
					{ cardinfo = ""; }
					cardinfo = cardinfo.replace("?", "=");
					tmp = cardinfo.split("=");
					cardinfo = tmp[0];
					cardinfo=cardinfo.replace(" ","");
					Global.cardinfo = cardinfo;
					Log.e("GET CARDINFO", cardinfo);

					mHandler.obtainMessage(1, BluetoothPrinterService.STATE_SHOW_CARDINFO, -1).sendToTarget();
					break;
				// The string starts with the array's identity text and then each byte as a char
				// after a space. With "%1;23=", tmp[1] is " 1 ", and removing spaces gives "1".
				// Any exception is swallowed, and the caller is still notified.
				case 2:
					if(bufferPacket!=null)
					{
						String tem_buffer = new String();
						tem_buffer = bufferPacket.toString();
						for(int i=0; i<bufferPacket.length; i++) {
							char temchar = (char)bufferPacket[i];
							tem_buffer+=" "+temchar;
						}
						Log.e("RESULT", tem_buffer);
						try
						{
							bufferRead = tem_buffer.trim();
							bufferRead = bufferRead.replace("%", ";");
							tmp = bufferRead.split(";");
							cardinfo = "";
							cardinfo = tmp[1];
							tmp = cardinfo.split("=");
							cardinfo = tmp[0];
							cardinfo= cardinfo.replace(" ","");
							Global.cardinfo = cardinfo;
							Log.e("GET CARDINFO", cardinfo);
						}
						catch(Exception e){}

						mHandler.obtainMessage(1, BluetoothPrinterService.STATE_SHOW_CARDINFO, -1).sendToTarget();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}
	};

	private Activity uiactivity;

	/**
	 * Caller's handler, set by the start methods; it must be set before any frame completes, since
	 * every parsing case sends to it.
	 */
	private static Handler mHandler;
	/**
	 * Writes the command and reads a fixed 45-byte reply into bufferPacket; killThread sets the
	 * stop flag whatever its argument.
	 */
	static class ReceiveMSR1 extends Thread {
		String _tag = "";
		boolean	_killed = false;

		public ReceiveMSR1(String tag)
		{
           _tag = tag;
       }
		public void killThread(boolean killed)
		{
	       	_killed = true;
        }

		public void run() {
			if (bSocket != null)
			{
				byte[] send = {(byte)0x1B, (byte)0x4D, (byte)0x47, (byte)0x1B, (byte)0x4D, (byte)0x49};
				int nRead = 0;
				int nMaxLen = 45;
		        try
		        {
					bufferPacket = null;
		        	// The inner loop only exits at 45 bytes or on a kill, so the outer loop runs
		        	// once unless killed. A kill in the inner loop still stores the partly filled
		        	// buffer before the outer check returns.
		        	while (nRead < nMaxLen)
		        	{
		        		if (_killed)
		        		{
					        Log.e("KILLTHREAD", "first loop killed");
		        			return;
					    }
		        		byte[] by = new byte[45];
		        		printWriter.write(send);
		        		printWriter.flush();

			        	while (nRead < nMaxLen)
			        	{
			        		if (_killed)
    			        	{
							    Log.e("KILLTHREAD", "second loop killed");
		        				break;
						    }
			        		// read may return fewer bytes than asked, so nRead advances by the
			        		// count and the remaining space shrinks each pass.
			        		nRead += btInputStream.read(by,nRead, nMaxLen - nRead);
			        		Log.e("AB-3X0M", String.valueOf(nRead));
				        }

				        bufferPacket = by;
					}
	        		// The reply is only logged here; handler case 2 is what parses bufferPacket.
	        		String tem_buffer = new String();
	        		tem_buffer = bufferPacket.toString();
	        		for(int i=0; i<bufferPacket.length; i++) {
                        char temchar2 = (char)bufferPacket[i];
                        tem_buffer+= " "+temchar2;
                    }
					Log.e(_tag, tem_buffer);
				}	
		        catch (IOException ioe)
				{
                    ioe.printStackTrace();
		        }
            }
        }
    }

	/**
	 * Logs heap usage before and after asking for finalization and a collection. The percentage is
	 * used over total with integer division, for example 48 MB used of 64 MB gives 75.
	 */
	static void CheckGC(String FunctionName)
	{
		long VmfreeMemory = Runtime.getRuntime().freeMemory();
	  			long VmmaxMemory = Runtime.getRuntime().maxMemory();
	  			long VmtotalMemory = Runtime.getRuntime().totalMemory();

	  			long Memorypercentage = (((VmtotalMemory - VmfreeMemory) * 100) / (VmtotalMemory));

	  			Log.i("MEMORY CLEAR","" + FunctionName +
	  			"Before Memorypercentage" + Memorypercentage + "%" +
	  			" VmtotalMemory[" + VmtotalMemory + "]" +
	  			" VmfreeMemory[" + VmfreeMemory + "]" +
	  			" VmmaxMemory[" + VmmaxMemory + "]" +
	  			" ");

	  			// runFinalization and gc are requests; the second reading may show no change.
	  			System.runFinalization();
	  			System.gc();

	  			VmfreeMemory = Runtime.getRuntime().freeMemory();
	  			VmmaxMemory = Runtime.getRuntime().maxMemory();
	  			VmtotalMemory = Runtime.getRuntime().totalMemory();

	  			Memorypercentage = (((VmtotalMemory - VmfreeMemory) * 100) / (VmtotalMemory));

	  			Log.i("MEMORY CLEAR","" + FunctionName +
	  			"_After Memorypercentage" + Memorypercentage + "%" +
	  			" VmtotalMemory[" + VmtotalMemory + "]" +
	  			" VmfreeMemory[" + VmfreeMemory + "]" +
	  			" VmmaxMemory[" + VmmaxMemory + "]" +
	  			" ");
	}
}
