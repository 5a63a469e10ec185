package com.dantsu.escposprinter.exceptions;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers.
public class EscPosConnectionException extends Exception {
    public EscPosConnectionException(String message) {
        super(message);
    }
}
