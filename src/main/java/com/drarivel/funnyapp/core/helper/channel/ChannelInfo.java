/*
 * Holds a channel name and its extra string parameters in final fields. The map is stored and
 * returned as it was passed in, not copied.
 */
package com.drarivel.funnyapp.core.helper.channel;

import java.util.Map;

public class ChannelInfo {
    private final String channel;
    private final Map<String, String> params;

    public ChannelInfo(final String channel, final Map<String, String> params) {
        this.channel = channel;
        this.params = params;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
