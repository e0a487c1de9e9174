/*
 * Declares a single no-argument callback, printingDone, for implementers.
 */
package com.dantsu.escposprinter;

public interface PrinterCallback {

    public void printingDone();
}
