/*
 * Int codes for which refunds are allowed: none, partial, full or both.
 */
package com.common;

public class RefundAllowedDataSet {
    public static int NONE = 0;
    public static int Partial = 1;
    public static int FUll = 2;
    public static int Both = 3;
}
