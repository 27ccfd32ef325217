/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: what triggered a user action.
 */
package com.batch.android;

public interface UserActionSource {
}
