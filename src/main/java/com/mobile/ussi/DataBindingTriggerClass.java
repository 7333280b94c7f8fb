/*
 * Declares an empty public class with no fields or methods.
 */
package com.mobile.ussi;

public class DataBindingTriggerClass {
}
