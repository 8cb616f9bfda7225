// Stand-in for the server's Command type.
package org.bukkit.command;

public class Command {
    public final String name;

    protected Command(String name) {
        this.name = name;
    }
}
