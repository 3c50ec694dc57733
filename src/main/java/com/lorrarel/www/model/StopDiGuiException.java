/*
 * Unchecked exception that carries only a message string.
 */
package com.lorrarel.www.model;

public class StopDiGuiException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public StopDiGuiException(String msg) {
        super(msg);
    }
}
