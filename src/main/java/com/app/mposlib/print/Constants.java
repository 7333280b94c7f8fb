/*
 * Holds shared static state: a mutable list of activities and the language code "zh".
 */
package com.app.mposlib.print;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Constants {
    public static List<Activity> activityList = new ArrayList<>();
    public static String language = "zh";
}
