/*
 * Reads the channel name and extra parameters that are stored as a JSON object in a signing-block
 * value of the APK. readChannelJson fetches the string and readChannelMap parses it into a string
 * map. readChannelInfo splits off the "channel" entry, and getChannel runs this on the installed
 * APK's own file.
 */
package com.drarivel.funnyapp.core.helper.channel;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelReader {
	public static final String CHANNEL_KEY = "channel";

	private ChannelReader() {}

	public static String getChannel(final Context context, final String defaultChannel) {
		ChannelInfo info = readChannelInfo(new File(context.getPackageCodePath()));
		// The default is used only when nothing could be read. JSON without a channel key still
		// returns null here.
		return info == null ? defaultChannel : info.getChannel();
	}

	public static ChannelInfo readChannelInfo(File apk) {
	    Map<String, String> map = readChannelMap(apk);
	    if (map == null) {
	        return null;
        }

	    String channel = map.get(CHANNEL_KEY);
	    // Removing the key leaves params with only the other entries. For example, {channel:a,
	    // v:2} gives channel "a" and params {v="2"}.
	    map.remove(CHANNEL_KEY);

	    return new ChannelInfo(channel, map);
    }

	public static Map<String, String> readChannelMap(File apk) {
        String json;
        JSONObject jsonObject;
        try {
            json = readChannelJson(apk);
            if (json == null) {
                return null;
            }

            jsonObject = new JSONObject(json);

            Iterator it = jsonObject.keys();
            Map<String, String> map = new HashMap<>();
            while (it.hasNext()) {
                String key = it.next().toString();
                map.put(key, jsonObject.getString(key));
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String readChannelJson(File apk) {
        return ApkCommentReader.readBlockString(apk, 1903654775);
    }
}
