package com.dantsu.escposprinter.exceptions;

// Stand-in for the DantSu ESC/POS thermal-printer library (not served by any registry here),
// written from the app's callers.
public class EscPosParserException extends Exception {
    public EscPosParserException(String message) {
        super(message);
    }
}
