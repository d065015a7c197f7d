/*
 * Keeps one static MySQL JDBC connection that static helpers share for connecting, querying,
 * reading a column and updating. A connection comes from explicit URL and credentials or from a
 * per-environment .cfg properties file, and both paths store the URL, user and password in static
 * fields. readDatabase opens a new connection from those stored fields, so one of the connect
 * methods must run first. runQuery and updateDatabase use whichever connection is stored at the
 * time.
 */
package com.dortavik.utils;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.io.File;
import java.io.FileInputStream;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

@SuppressWarnings("unused")
public class MysqlDatabaseUtil {

	public static Properties testDataFile = new Properties();
	static File file = new File("");
	static FileInputStream configFis;
	static Connection connect = null;
	static Statement statement = null;
	static String DBURL, username, password, driver = "com.mysql.jdbc.Driver";
    PreparedStatement ps = null;
    ResultSet rs = null;

	/**
	 * Sample run that connects locally, reads one User row and logs two columns from the same
	 * result set.
	 */
	public static void main(String args[]) throws Exception {
        MysqlDatabaseUtil.dbConnectionWithLocal("jdbc:mysql://localhost:3306/dortavik", "root", "<DB_PASSWORD>");

		ResultSet dbResultSet = MysqlDatabaseUtil.readDatabase("select * from User where id=1454", "get test pilot data");
		MysqlDatabaseUtil.getTableData(dbResultSet, "first_name");
        MysqlDatabaseUtil.getTableData(dbResultSet, "emp_code");
    }

	public static Connection dbConnectionWithLocal(String url, String user,String passwd){
        DBURL = url;
		username = user;
		password = passwd;
		// The settings are stored before this check, but an existing connection is returned
		// unchanged, so later calls with other settings still get the first connection.
		if(connect!=null) {
			return connect;
		}
	try {
		Class.forName(driver);
		connect = (Connection) DriverManager.getConnection(DBURL, username, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return connect;
	}
	public static Connection dbConnection(String env)
	{
		try {
			// Environments are matched by substring, so a name such as staging-eu picks the
			// staging file. A name matching none of the three reuses whatever testDataFile already
			// holds.
			if(env.contains("staging")){
				configFis = new FileInputStream("/home/testuser/automation/prime-api-automation-common/src/main/java/com/dortavik/config/Staging.cfg");
				testDataFile.load(configFis);
			
			}else if(env.contains("development")){
				configFis = new FileInputStream(file.getAbsoluteFile()+"//com//dortavik//config//Dev.cfg");
				testDataFile.load(configFis);
			}else if(env.contains("production")){
				configFis = new FileInputStream(file.getAbsoluteFile()+"//com//dortavik//config//Production.cfg");
				testDataFile.load(configFis);
			}

			// Each .cfg must define DBURL, username and password. A missing key makes trim throw,
			// the catch logs it, and the previous connection value is returned.
			DBURL = testDataFile.getProperty("DBURL").trim();
			username = testDataFile.getProperty("username").trim();
			password = testDataFile.getProperty("password").trim();
			Class.forName(driver);
	        connect = (Connection) DriverManager.getConnection(DBURL, username, password);
	        Logger.info("Successful connection created with "+env+" environment..");
		} 
		catch(Exception e) {
			Logger.logError(MysqlDatabaseUtil.class.getName(), "readStagingDatabase", "Exception occured while reading staging databse");
			e.printStackTrace();
		}
		return connect;
	}

	/**
	 * This method executes the queries and returns the result set
	 * 
	 * @param query
	 * @return ResultSet
	 */
	public ResultSet runQuery(String query)
    {
			try
			{
				// Uses the static connection but stores the statement and results in this
				// instance. On failure it returns this instance's previous rs, or null.
				this.ps = connect.prepareStatement(query);
                this.rs = ps.executeQuery();
                Logger.info("Records modified/inserted");
			}
			catch (Exception e)
			{
				Logger.info("Exception: " + e);
			}
        return this.rs;

	}

	public static ResultSet readDatabase(String query,String connectMessage) throws Exception {
		try {
			Class.forName(driver);
			connect = (Connection) DriverManager.getConnection(DBURL, username, password);
			Logger.info("connection successful to "+connectMessage);
			statement = (Statement) connect.createStatement();
			// The statement stays open in a static field, which keeps the returned ResultSet
			// readable after this method returns.
			ResultSet rs = statement.executeQuery(query);
			return rs;
		} catch (Exception e) {
			Logger.logError(MysqlDatabaseUtil.class.getName(), "readDatabase", e.getMessage());
			throw new Exception(e.getMessage());
		}
	}

	public static Object getTableData(ResultSet resultSet, String columnName) throws SQLException
	{
		String result = "";
		// Walks every row and keeps the last value, so with several rows only the final one is
		// returned, and with no rows the result is "". beforeFirst rewinds the cursor so main can
		// read the same set again for another column.
		while (resultSet.next()) {
			result = resultSet.getString(columnName);
			Logger.info("result: " + result);
		}
		resultSet.beforeFirst();
		return result;
	}

	public static void updateDatabase(String sqlQuery)
	{
		try {
			PreparedStatement statement = connect.prepareStatement(sqlQuery);
			statement.executeUpdate();
		} catch (SQLException e) {
			Logger.logError(MysqlDatabaseUtil.class.getName(), "updateDatabase", e.getMessage());
			e.printStackTrace();
		}
	}

	//======== Generic method to close the connection
	public static void closeDatabaseConnection() {
		if (connect != null) {
			try {
				connect.close();
			} catch (SQLException e) {
				Logger.logError(MysqlDatabaseUtil.class.getName(), "closeDatabaseConnection", e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
