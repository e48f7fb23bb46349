package com.drarivel.funnyapp.core.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.drarivel.funnyapp.authentication.LoginActivity;
import com.drarivel.funnyapp.common.CommonDialogActivity;
import com.drarivel.funnyapp.common.feed.ShareInfo;
import com.drarivel.funnyapp.core.ShareActivity;
import com.drarivel.funnyapp.detail.image.ImageDetailActivity;
import com.drarivel.funnyapp.detail.video.VideoDetailActivity;
import com.drarivel.funnyapp.personalcenter.PersonalCenterActivity;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Router {
    private Router() {}

    public static void route(final Context context, final String uriStr) {
        try {
            URI uri = new URI(uriStr);
            if ("cherry".equals(uri.getScheme())) {
                Router.class.getMethod(uri.getAuthority(), Context.class, Map.class).invoke(Router.class, context, parseQuery(uri));
            }
        } catch (final Exception ignore) {
            showUpgradeHint(context);
        }
    }

    private static Map<String, String> parseQuery(final URI uri) {
        Map<String, String> query = new HashMap<>();
        String rawQuery = uri.getRawQuery();
        if (rawQuery != null) {
            // Example: "feed_id=5&type=1&x" gives {feed_id="5", type="1", x=""}. Only values are
            // decoded, not keys, and a repeated key keeps its last value.
            String[] pairs = rawQuery.split("&");
            for (String pair : pairs) {
                String[] keyValue = pair.split("=");
                try {
                    query.put(keyValue[0], keyValue.length >= 2 ? URLDecoder.decode(keyValue[1], "utf-8") : "");
                } catch (UnsupportedEncodingException e) {
                    // On this failure the pair is left out of the map and parsing continues.
                    e.printStackTrace();
                }
            }
        }
        return query;
    }

    private static void showUpgradeHint(final Context context) {
        toast(context, "Please upgrade your App.");
    }

    public static void toast(final Context context, final String text) {
        // Empty or null text shows nothing, which also covers a toast route that has no text
        // parameter.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    // route functions
    public static void toast(final Context context, final Map<String, String> params) {
        final String text = params.get("text");
        toast(context, text);
    }

    public static void feedDetail(final Context context, final Map<String, String> params) {
        String feedId = params.get("feed_id");
        String type = params.get("type");
        String sort = params.get("sort");

        // Type "1" opens the video screen, and "2" or "3" opens the image screen with that number
        // as the TYPE extra. A missing or other type starts nothing. NEW_TASK is set because the
        // context may not be an activity.
        if ("1".equals(type)) {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("feed_id", feedId);
            intent.putExtra("sort", sort);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else if ("2".equals(type)) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra("TYPE", 2);
            intent.putExtra("feed_id", feedId);
            intent.putExtra("sort", sort);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } else if ("3".equals(type)) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra("TYPE", 3);
            intent.putExtra("feed_id", feedId);
            intent.putExtra("sort", sort);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void login(final Context context, final Map<String, String> params) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void personalPage(final Context context, final Map<String, String> params) {
        String personId = params.get("person_id");
        Intent intent = new Intent(context, PersonalCenterActivity.class);
        // The query key person_id is passed on under the extra name user_id.
        intent.putExtra("user_id", personId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The query keys desc and pic map to the CONTENT and IMGURL extras. Missing keys give null
     * extras.
     */
    public static void share(final Context context, final Map<String, String> params) {
        String url = params.get("url");
        String title = params.get("title");
        String content = params.get("desc");
        String imgUrl = params.get("pic");
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("TITLE", title);
        intent.putExtra("CONTENT", content);
        intent.putExtra("IMGURL", imgUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void share(final Context context, final ShareInfo info) {
        // Sends the same extras as the Map-based share. A null info starts nothing.
        if (info == null) {
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("URL", info.url);
        intent.putExtra("TITLE", info.title);
        intent.putExtra("CONTENT", info.desc);
        intent.putExtra("IMGURL", info.pic);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dialog(final Context context, final Map<String, String> params) {
        String title = params.get("title");
        String desc = params.get("content");
        String okButtonText = params.get("yesText");
        String okButtonUrl = params.get("yesSchema");
        String cancelButtonText = params.get("noText");

        Intent intent = new Intent(context, CommonDialogActivity.class);
        intent.putExtra("pic", "");
        intent.putExtra("title", title);
        intent.putExtra("content", desc);
        intent.putExtra("yesText", okButtonText);
        intent.putExtra("noText", cancelButtonText);
        intent.putExtra("yesSchema", okButtonUrl);
        intent.putExtra("noSchema", "");
        // pic and noSchema are always sent as empty strings. CLEAR_TOP closes any activities above
        // an existing dialog instance in the task instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
