/*
 * Int codes for the Shipday or in-house choice, compared and saved by the accept dialog.
 */
package com.common;

public class DefaultShipDaySelection {
    public static  int Shipday = 0;
    public static  int InHouse = 1;
}
