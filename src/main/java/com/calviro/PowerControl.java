package com.calviro;

import com.gpio.GpioInterface;

public class PowerControl {
    static GpioInterface gpio;

    /**
     * Set EKTP,Reader, Fp Power
     * @param status
     * status = true ON (Turn On)
     * status = false OFF (Turn Off)
     */
    public static void setEKTP_Reader_Fp_Power(boolean status) {

        // A new GpioInterface replaces the static field on every call. 1 on GPIOB30 turns power
        // on, 0 turns it off.
        gpio = new GpioInterface();

        if (status == true) {
            gpio.gpioWriteToFile("GPIOB30", 1);
        }
        else {
            gpio.gpioWriteToFile("GPIOB30", 0);
        }
    }

    /**
     * Same pattern as above, driving GPIOA0 instead.
     */
    public static void setBankFunctions_Power(boolean status) {
        gpio = new GpioInterface();
        if (status == true) {
            gpio.gpioWriteToFile("GPIOA0", 1);
        }
        else {
            gpio.gpioWriteToFile("GPIOA0", 0);
        }
    }
}
