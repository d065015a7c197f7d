/*
 * Exercises MysqlDatabaseUtil through the static connection it shares across calls. Each test
 * first connects and runs a trivial query. The tests then read two columns of user 1454, check
 * that an update shows on the next read, list names through runQuery, and open the development
 * connection. The expected data has names in id order Ravi, Asha, Meera, and row 1454 as Asha with
 * EMP1454.
 */
package com.dortavik.utils;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/** Runs against the MariaDB stand-in that stubs/mariadb.sh starts and loads. */
public class MysqlDatabaseUtilTest {

    private static final String USER_1454 = "select * from User where id=1454";

    @BeforeMethod
    public void connect() throws Exception {
        MysqlDatabaseUtil.dbConnectionWithLocal("jdbc:mysql://localhost:3306/dortavik", "root", "<DB_PASSWORD>");
        // A query that fails here stops the test before its body runs, so an unusable connection
        // surfaces at setup.
        MysqlDatabaseUtil.readDatabase("select 1", "the stand-in");
    }

    @Test
    public void readsColumnsOfOneResultSetAndThrowsOnABadQuery() throws Exception {
        ResultSet resultSet = MysqlDatabaseUtil.readDatabase(USER_1454, "get test pilot data");

        // getTableData is given the ResultSet exactly as returned, with no call to next, and both
        // columns come from that same row.
        assertEquals(MysqlDatabaseUtil.getTableData(resultSet, "first_name"), "Asha");
        assertEquals(MysqlDatabaseUtil.getTableData(resultSet, "emp_code"), "EMP1454");
        assertThrows(Exception.class, () -> MysqlDatabaseUtil.readDatabase("select * from NoSuchTable", "bad query"));
    }

    @Test
    public void updateIsSeenByTheNextRead() throws Exception {
        MysqlDatabaseUtil.updateDatabase("update User set emp_code='EMP9999' where id=1454");
        try {
            assertEquals(MysqlDatabaseUtil.getTableData(MysqlDatabaseUtil.readDatabase(USER_1454, "after update"),
                    "emp_code"), "EMP9999");
        } finally {
            // Restores the original code even when the assert fails, so later tests and later runs
            // still see EMP1454.
            MysqlDatabaseUtil.updateDatabase("update User set emp_code='EMP1454' where id=1454");
        }
    }

    @Test
    public void runQueryReturnsTheRows() throws Exception {
        ResultSet resultSet = new MysqlDatabaseUtil().runQuery("select first_name from User order by id");
        List<String> names = new ArrayList<>();
        while (resultSet.next()) {
            names.add(resultSet.getString(1));
        }
        assertEquals(names, List.of("Ravi", "Asha", "Meera"));
    }

    @Test
    public void developmentConnectionComesFromDevCfg() throws Exception {
        // Closes the connection opened in setup, so the connection checked below comes from
        // dbConnection alone.
        MysqlDatabaseUtil.closeDatabaseConnection();

        Connection connection = MysqlDatabaseUtil.dbConnection("development");

        assertFalse(connection.isClosed());
        ResultSet resultSet = connection.createStatement().executeQuery(USER_1454);
        assertEquals(MysqlDatabaseUtil.getTableData(resultSet, "first_name"), "Asha");
    }
}
