package com.baijiayun.livecore.ppt.util;

/**
 * Image URLs on Alibaba Cloud OSS, with the store's resize processing asked for in the query.
 */
public class AliCloudImageUtil {
    private static final String PROCESS = "x-oss-process=image/resize,";

    /**
     * The URL of the image resized by the store: mode is one of OSS's resize modes (m_lfit,
     * m_mfit, m_fill, m_pad, m_fixed), width and height in pixels. An empty URL, a local path or
     * a URL that already asks for processing comes back unchanged.
     */
    public static String getScaledUrl(String url, String mode, int width, int height) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://")) || url.contains("x-oss-process=")) {
            return url;
        }
        String process = PROCESS + mode + ",w_" + width + ",h_" + height;
        int hash = url.indexOf('#');
        String fragment = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        return base + (base.contains("?") ? "&" : "?") + process + fragment;
    }
}
