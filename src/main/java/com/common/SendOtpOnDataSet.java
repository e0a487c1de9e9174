/*
 * Integer codes for the OTP channel: SMS 1, EMAIL 2, BOTH 3.
 */
package com.common;

public class SendOtpOnDataSet {
    public static int EMAIL = 2;
    public static int SMS =1;
    public static int BOTH =3;
}
