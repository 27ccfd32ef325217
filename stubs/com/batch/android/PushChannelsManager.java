/*
 * Stand-in for the push SDK (com.batch.android), which no registry serves: names the notification
 * channel that pushes are shown in.
 */
package com.batch.android;

public class PushChannelsManager {

    public interface ChannelNameProvider {
        String getChannelName();
    }

    private ChannelNameProvider channelNameProvider;

    public void setChannelNameProvider(ChannelNameProvider provider) {
        this.channelNameProvider = provider;
    }

    String getChannelName() {
        return channelNameProvider != null ? channelNameProvider.getChannelName() : "Notifications";
    }
}
