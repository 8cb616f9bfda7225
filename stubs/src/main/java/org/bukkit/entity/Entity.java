// Stand-in for the server's Entity type.
package org.bukkit.entity;

public class Entity {}
