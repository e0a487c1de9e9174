// A plain stand-in for the Star Micronics printer SDK's port error (no device SDK here), written from its callers in this app.
package com.starmicronics.stario;

public class StarIOPortException extends Exception {

    public StarIOPortException(String message) {
        super(message);
    }
}
