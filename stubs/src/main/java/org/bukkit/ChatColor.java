// Stand-in for the server's ChatColor type: each colour prints as its section-sign code.
package org.bukkit;

public enum ChatColor {
    /**
     * Only seven colours here; Bukkit also has the other colours and the formats.
     */
    RED('c'), GREEN('a'), YELLOW('e'), BLUE('9'), AQUA('b'), DARK_PURPLE('5'), LIGHT_PURPLE('d');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
