/*
 * Switches GPIO outputs by writing 1 or 0 to named pins through a new GpioInterface created on
 * each call.
 */
package com.raltanor;

import com.gpio.GpioInterface;

public class LedControl {

    static GpioInterface gpio;

    public static void setLedStatus(int index,boolean status){
        gpio=new GpioInterface();
        String gpio_select="";
        // Only indexes 1, 2 and 3 map to pins, and any other index matches no pin name.
        if(index==1)gpio_select="GPIOA7";
        if(index==2)gpio_select="GPIOA15";
        if(index==3)gpio_select="GPIOA12";

        if(status){
            gpio.gpioWriteToFile(gpio_select,1);
        }else{
            gpio.gpioWriteToFile(gpio_select,0);
        }
    }

    public static void setBankFunctions_Power(boolean status){
        gpio=new GpioInterface();
        if(status){
            gpio.gpioWriteToFile("GPIOA0",1);
        }else{
            gpio.gpioWriteToFile("GPIOA0",0);
        }
    }
}
