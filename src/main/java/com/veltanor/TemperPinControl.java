package com.veltanor;

import com.gpio.GpioInterface;

public class TemperPinControl {
	/**
	 * init() must run first, because gpio stays null until it does and every other method here
	 * uses it.
	 */
	static GpioInterface gpio;
	public static void init(){
		gpio=new GpioInterface();
	}
	
	/**
	 * Drives the tamper reset pin GPIOA14.
	 *
	 * @param high	true writes 1, false writes 0
	 */
	public static void setResetPin(boolean high){
		if (high) {
			gpio.gpioWriteToFile("GPIOA14",1);
		}else{
			gpio.gpioWriteToFile("GPIOA14",0);
		}
	}

	public static int getMposTamperStatus(){
		int res = gpio.gpioIutput("GPIOC31");
		return res;
	}

	public static int getIdTamperStatus(){
		int res = gpio.gpioIutput("GPIOD0");
		return res;
	}
}
