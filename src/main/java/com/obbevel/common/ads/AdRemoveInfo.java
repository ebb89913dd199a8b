package com.obbevel.common.ads;

/**
 * The ad-remove offer from the server's answer: lines "enabled=0|1" and "url=..." (the store page
 * of the ad-free version).
 */
final class AdRemoveInfo {
    public boolean enabled;
    public String url;

    /**
     * Returns null when the answer is unreadable: no valid enabled line, or enabled without url.
     */
    static AdRemoveInfo parse(String text) {
        if (text == null) {
            return null;
        }
        AdRemoveInfo info = new AdRemoveInfo();
        String enabled = null;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("enabled=")) {
                // A repeated line keeps its last value.
                enabled = line.substring(8).trim();
            } else if (line.startsWith("url=")) {
                info.url = line.substring(4).trim();
            }
        }
        info.enabled = "1".equals(enabled);
        // Only "0" or "1" is valid: "enabled=yes" or no enabled line gives null, as does
        // "enabled=1" without a url. "enabled=0" is valid even without a url.
        if (!info.enabled && !"0".equals(enabled) || info.enabled && (info.url == null || info.url.length() == 0)) {
            return null;
        }
        return info;
    }

    @Override
    public String toString() {
        return "enabled=" + (enabled ? 1 : 0) + " url=" + url;
    }
}
