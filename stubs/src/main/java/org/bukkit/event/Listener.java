// Stand-in for the server's Listener type.
package org.bukkit.event;

public interface Listener {}
