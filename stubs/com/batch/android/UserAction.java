/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: an action registered
 * under an identifier, run when a notification action with that identifier is tapped.
 */
package com.batch.android;

public class UserAction {
    final String identifier;
    final UserActionRunnable runnable;

    public UserAction(String identifier, UserActionRunnable runnable) {
        this.identifier = identifier;
        this.runnable = runnable;
    }
}
