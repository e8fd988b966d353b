// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.internal;

import dev.qualelio.core.api.database.DatabaseService;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The core's database: an SQLite file, with a new JDBC connection for each caller. "Connected"
 * means the last attempt to open a connection worked and the service has not been closed.
 */
public final class SqliteDatabaseService implements DatabaseService {

    private final File file;
    private volatile boolean connected;
    private volatile boolean closed;
    private volatile String lastError;

    public SqliteDatabaseService(File file) {
        this.file = file;
    }

    @Override
    public Connection openConnection() throws SQLException {
        if (closed) {
            throw new SQLException("The Qualelio Core database is closed.");
        }
        try {
            file.getParentFile().mkdirs();
            Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            connected = true;
            lastError = null;
            return connection;
        } catch (SQLException exception) {
            connected = false;
            lastError = exception.getMessage();
            throw exception;
        }
    }

    @Override
    public boolean isConnected() {
        return connected && !closed;
    }

    @Override
    public boolean testConnection() {
        try (Connection connection = openConnection();
             Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery("SELECT 1")) {
            return result.next();
        } catch (SQLException exception) {
            connected = false;
            lastError = exception.getMessage();
            return false;
        }
    }

    @Override
    public String lastError() {
        return lastError;
    }

    @Override
    public String describe() {
        return "SQLite (" + file.getPath() + ")";
    }

    /** Refuses new connections; the ones already handed out belong to their callers. */
    public void close() {
        closed = true;
        connected = false;
    }
}
