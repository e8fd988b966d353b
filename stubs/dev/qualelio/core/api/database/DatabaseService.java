// Part of the small working replacement for Qualelio Core (not the real one).
package dev.qualelio.core.api.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * The core's shared database; every caller opens its own connection and closes it when done.
 */
public interface DatabaseService {

    Connection openConnection() throws SQLException;

    boolean isConnected();

    /** Runs {@code SELECT 1} on a fresh connection. */
    boolean testConnection();

    /** The message of the last failure, or {@code null} once a connection succeeds again. */
    String lastError();

    String describe();
}
