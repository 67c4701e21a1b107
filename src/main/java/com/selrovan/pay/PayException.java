/*
 * Checked exception carrying a numeric code and a message; getMessage returns the stored message
 * because the superclass is given none.
 */
package com.selrovan.pay;

public class PayException extends Exception {

    private int code;
    private String message;

    PayException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
