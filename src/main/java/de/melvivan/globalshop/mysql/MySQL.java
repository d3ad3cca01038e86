/*
 * Keeps one static JDBC connection for the plug-in. connect opens it from the host, port, database
 * and login fields of the Main instance. createTable then creates the marketplace, actions and
 * account tables if they are missing. Other code reaches the same connection through getCon.
 * createTable does nothing without a live connection, connect does nothing while one is open, and
 * a failed connect only prints the error to the console.
 */
package de.melvivan.globalshop.mysql;

import de.melvivan.globalshop.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Bukkit;

public class MySQL {

	private static Connection con;

	public static void connect() {
		// Skipped while a live connection exists, so repeated calls keep the first one.
		if (!isConnected()) {
			Main main = Main.getInstance();
			try {
				con = DriverManager.getConnection("jdbc:mysql://" + main.host + ":" + main.port + "/" + main.database, main.username, main.password);
				Bukkit.getConsoleSender().sendMessage(Main.getPrefix() + "§7MySQL-Connection §8» §aestablished");
			} catch (SQLException e) {
				Bukkit.getConsoleSender().sendMessage(Main.getPrefix() + "§7MySQL-Connection §8» §cfailed: " + e.getMessage());
			}
		}
	}

	public static boolean isConnected() {
		try {
			return con != null && !con.isClosed();
		} catch (SQLException e) {
			// A failing isClosed check counts as disconnected rather than being thrown.
			return false;
		}
	}

	public static Connection getCon() {
		return con;
	}

	public static void createTable() {
		if (isConnected()) {
			try (Statement st = con.createStatement()) {
				st.executeUpdate("CREATE TABLE IF NOT EXISTS marketplace (SELLER_UUID VARCHAR(36), SELLER_NAME VARCHAR(16), PRICE INT, SERVERNAME VARCHAR(255), MATERIAL VARCHAR(64), AMOUNT INT)");
				st.executeUpdate("CREATE TABLE IF NOT EXISTS actions (SELLER_UUID VARCHAR(36), SELLER_NAME VARCHAR(16), ACTION_TYPE VARCHAR(16), MONEY_AMOUNT INT, REFUND_MATERIAL VARCHAR(64), REFUND_AMOUNT INT)");
				st.executeUpdate("CREATE TABLE IF NOT EXISTS globalshop_accounts (UUID VARCHAR(36), PLAYERNAME VARCHAR(16), PASSWORD VARCHAR(64), USERRANK INT)");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}
