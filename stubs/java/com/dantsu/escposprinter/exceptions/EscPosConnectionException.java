// Small replacement of the ESC/POS printer library's connection error, written from its callers in this app.
package com.dantsu.escposprinter.exceptions;

public class EscPosConnectionException extends Exception {

    public EscPosConnectionException(String message) {
        super(message);
    }
}
