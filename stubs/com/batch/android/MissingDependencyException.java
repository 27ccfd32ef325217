/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: thrown when a library the
 * SDK needs is missing.
 */
package com.batch.android;

public class MissingDependencyException extends Exception {
    public MissingDependencyException(String message) {
        super(message);
    }
}
