/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: the SDK configuration.
 */
package com.batch.android;

public class Config {
    final String apiKey;

    public Config(String apiKey) {
        this.apiKey = apiKey;
    }
}
