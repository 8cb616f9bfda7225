// Stand-in for the server's BanList type: banned names with their reasons.
package org.bukkit;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class BanList {
    public enum Type { NAME }

    public final Map<String, String> reasons = new LinkedHashMap<>();

    /**
     * Expiry and source are dropped; Bukkit keeps both on the ban entry.
     */
    public void addBan(String target, String reason, Date expires, String source) {
        reasons.put(target, reason);
    }

    public void pardon(String target) {
        reasons.remove(target);
    }
}
