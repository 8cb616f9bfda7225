/*
 * Keeps each player's lives in one SQLite table keyed by the UUID string. createDatabase must run
 * before any instance connects, because it sets the static JDBC URL that openConnection reads; it
 * also creates the table, and a failure there is only logged. An instance holds one connection
 * from openConnection to closeConnection, and the read and the upsert both go through it.
 */
package de.brirato.soarsmp.managers;

import de.brirato.soarsmp.SoarSMP;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stores each player's lives in SQLite, one row per UUID.
 */
public class LivesManager {

    private static String url;
    private Connection connection;

    public static void createDatabase(String path) {
        url = "jdbc:sqlite:" + path;
        // Creates the file and its table when missing; a failure is logged, not thrown.
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS lives (uuid TEXT PRIMARY KEY, lives INTEGER NOT NULL)");
        } catch (SQLException e) {
            SoarSMP.getInstance().getLogger().severe("Lives database could not be created: " + e.getMessage());
        }
    }

    public void openConnection() throws SQLException {
        connection = DriverManager.getConnection(url);
    }

    public void closeConnection() throws SQLException {
        if (connection != null) {
            // The field keeps the closed connection, so later reads and writes through this
            // instance throw SQLException.
            connection.close();
        }
    }

    /**
     * Returns null when the player has no row yet.
     */
    public Integer getPlayerData(String uuid) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement("SELECT lives FROM lives WHERE uuid = ?")) {
            statement.setString(1, uuid);
            ResultSet result = statement.executeQuery();
            // Closing the statement at the end of the try also closes this ResultSet.
            return result.next() ? result.getInt("lives") : null;
        }
    }

    public void insertPlayerData(String uuid, int lives) throws SQLException {
        // Because uuid is the primary key, OR REPLACE overwrites a player's existing row, so this
        // one call both creates and updates.
        try (PreparedStatement statement = connection.prepareStatement("INSERT OR REPLACE INTO lives (uuid, lives) VALUES (?, ?)")) {
            statement.setString(1, uuid);
            statement.setInt(2, lives);
            statement.executeUpdate();
        }
    }
}
