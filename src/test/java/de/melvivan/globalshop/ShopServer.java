/*
 * Runs the compiled plug-in in a ConsoleServer with its own temporary plugin folder and config.yml
 * and feeds it console lines. Everything printed goes into one buffer, which run hands back and
 * empties. The static sql and rows helpers open their own JDBC connection per call, apart from the
 * plug-in's, to seed and inspect the shop tables.
 */
package de.melvivan.globalshop;

import de.melvivan.globalshop.mysql.MySQL;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

import standin.ConsoleServer;

/** The plug-in started on the stand-in server as an owner starts it, fed console lines. */
class ShopServer {

	/**
	 * Minimal config that accepts the terms; tests append further YAML to it.
	 */
	static final String ACCEPTED = "TERMS:\n  Accept: true\n";

	final Path config;
	final ConsoleServer host;
	final String started;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts with this config.yml (null: none yet) and cleans the plug-in's tables. */
	ShopServer(String configText, boolean vault) throws Exception {
		// A fresh temporary folder for each server, so one test's config never carries into the
		// next.
		config = Files.createTempDirectory("plugins").resolve("GlobalShop/config.yml");
		if (configText != null) {
			Files.createDirectories(config.getParent());
			Files.writeString(config, configText);
		}
		host = new ConsoleServer(new File("target/classes"), config.getParent().getParent().toFile(), new PrintStream(out, true, StandardCharsets.UTF_8), vault);
		// The start output is kept in started, and run also clears the buffer so later calls see
		// only their own lines.
		started = run();
		// The tables are shared by all servers and tests, so they are emptied after each start;
		// when the plug-in could not connect, this is skipped.
		if (MySQL.isConnected()) {
			sql("DELETE FROM marketplace");
			sql("DELETE FROM actions");
			sql("DELETE FROM globalshop_accounts");
		}
	}

	ShopServer() throws Exception {
		this(ACCEPTED, true);
	}

	/** Carries out the lines and returns what they printed. */
	String run(String... lines) {
		for (String line : lines) {
			host.line(line);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		out.reset();
		return printed;
	}

	double balance(String name) {
		return host.getEconomy().getBalance(Bukkit.getOfflinePlayer(name));
	}

	/** A marketplace row, keyed by the UUID the server knows for the seller. */
	void listing(String seller, String material, int amount, int price) throws SQLException {
		// Values follow the table's column order: UUID, name, price, server name, material,
		// amount; listing itself takes the amount before the price.
		sql("INSERT INTO marketplace VALUES (?,?,?,'Unknown',?,?)", Bukkit.getOfflinePlayer(seller).getUniqueId().toString(), seller, price, material, amount);
	}

	static void sql(String statement, Object... values) throws SQLException {
		try (Connection con = connect(); PreparedStatement st = con.prepareStatement(statement)) {
			for (int i = 0; i < values.length; i++) {
				st.setObject(i + 1, values[i]);
			}
			st.executeUpdate();
		}
	}

	/** Each row as its columns joined by " ". */
	static List<String> rows(String query) throws SQLException {
		List<String> rows = new ArrayList<>();
		try (Connection con = connect(); ResultSet rs = con.createStatement().executeQuery(query)) {
			while (rs.next()) {
				List<String> row = new ArrayList<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					row.add(rs.getString(i));
				}
				rows.add(String.join(" ", row));
			}
		}
		return rows;
	}

	private static Connection connect() throws SQLException {
		return DriverManager.getConnection("jdbc:mysql://mysql.example:3306/globalshop_db", "GlobalShop_USER", "DB_PASSWORD_PLACEHOLDER");
	}
}
