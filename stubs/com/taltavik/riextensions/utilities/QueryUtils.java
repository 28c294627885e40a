package com.taltavik.riextensions.utilities;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the outside SDK's query helper: this machine's parameters as a URL query.
 */
public class QueryUtils {

    /** The stand-in has no device id, so the flag adds nothing. */
    public static Map<String, String> getDeviceParams(boolean withDeviceId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", System.getProperty("os.name"));
        params.put("osVersion", System.getProperty("os.version"));
        params.put("lang", Locale.getDefault().getLanguage());
        return params;
    }

    /** "&key=value" for each parameter, URL-encoded. */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append('&').append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
        }
        return query.toString();
    }
}
