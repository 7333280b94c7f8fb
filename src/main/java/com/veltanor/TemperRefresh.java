/*
 * Pulses the ID tamper reset pin from a timer, then samples the ID tamper status into result; init
 * must run first so that TemperPinControl has its GPIO object.
 */
package com.veltanor;

import java.util.Timer;
import java.util.TimerTask;

public class TemperRefresh {
	private static Timer timerTamper_id;
	private static int count=0;
	public static volatile int result = 0;
	private static boolean flag=true;

	public static void init(){
		TemperPinControl.init();
	}
	
	/**
	 * Sets result to 1, then after 500 ms toggles the pin every 5 ms. On the 400th tick it drives
	 * the pin low, waits 2 s on the timer thread, stores the status and cancels the timer.
	 */
	public static void threadForIdReset(){
		count=0;
		result = 1;
		if (timerTamper_id != null) {
			timerTamper_id.cancel();
		}
		timerTamper_id = new Timer();
		timerTamper_id.schedule(new TimerTask(){
			@Override  
			public void run() {  
            	TemperPinControl.setResetPin(flag);
            	flag=!flag;
            	count++;
            	if (count == 400) {
                	count=0;
                	TemperPinControl.setResetPin(false);
                	try {
						Thread.sleep(2000);
					} catch (Exception e) {
					}
                	result = TemperPinControl.getIdTamperStatus();
                	timerTamper_id.cancel();
				}
			}
		},500,5);
	}

	public static int getIdTamperStatus(){
		return TemperPinControl.getIdTamperStatus();
	}

	public static int getMposTamperStatus(){
		return TemperPinControl.getMposTamperStatus();
	}

}
