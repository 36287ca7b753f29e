package com.elvodex.billing;

/** Thrown when obfuscated text was not made under the key that tries to read it. */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
