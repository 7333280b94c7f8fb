/*
 * Plain holder pairing a resultCode string with a data string.
 */
package com.callanor.modular;

public class ApduReponse {
    public String resultCode;
    public String data;
}
