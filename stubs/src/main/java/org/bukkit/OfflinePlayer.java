// Stand-in for the server's OfflinePlayer type: a name's offline-style UUID.
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
    private final UUID uuid;

    public OfflinePlayer(String name) {
        // Always the offline-style UUID; Bukkit may resolve another in online mode.
        uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public UUID getUniqueId() {
        return uuid;
    }
}
