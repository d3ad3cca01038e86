/*
 * Checks start-up and the /globalshop subcommands: the written config, table creation, and the
 * update and status messages. It also covers the cancelled start without terms or Vault, the
 * database login, reload, web accounts and status. A static block installs a JVM-wide https
 * handler, so web requests reach only statusPage, whose text each test sets.
 */
package de.melvivan.globalshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melvivan.globalshop.mysql.MySQL;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class StartTest {

	/** What the status page serves; null: it cannot be reached. Every other https page cannot. */
	static String statusPage;

	static {
		// The factory can be set only once per JVM, hence the static initializer; returning null
		// for other protocols leaves them to the default handlers.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) throws IOException {
				// Any other host fails, and so does every request while statusPage is null.
				if (statusPage == null || !url.getHost().equals("status.example")) {
					throw new IOException("unreachable: " + url);
				}
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						// Each connection reads the current statusPage, so a test can change it
						// between requests.
						return new ByteArrayInputStream(statusPage.getBytes(StandardCharsets.UTF_8));
					}
				};
			}
		});
	}

	@Test
	void startWritesConfigCreatesTablesAndRegistersCommandAndListeners() throws Exception {
		ShopServer server = new ShopServer();

		assertTrue(server.started.contains("All systems are Online"), server.started);
		assertTrue(server.started.contains("There is an update available!"), server.started);
		String written = Files.readString(server.config);
		// The plug-in fills in the rest of the config, with keys such as the shop-limit message
		// and the Brewing category.
		assertTrue(written.contains("Accept: true") && written.contains("Too-many-Items-in-Shop") && written.contains("Brewing:"), written);
		assertTrue(ShopServer.rows("SHOW TABLES").containsAll(List.of("actions", "globalshop_accounts", "marketplace")));
		String out = server.run("join Steve", "Steve /globalshop", "Steve click 11");
		assertTrue(out.contains("Steve <- GlobalShop · Your shop is up to date."), out);
		assertTrue(out.contains("Steve opens \"GlobalShop · Sell items\""), out);
	}

	@Test
	void startIsCancelledWithoutTermsOrVault() throws Exception {
		ShopServer terms = new ShopServer(null, true);
		// Without a config the plug-in writes one with Accept: false and registers no command.
		assertTrue(terms.started.contains("Start of the plugin was cancelled") && terms.started.contains("TERMS were not accepted"), terms.started);
		assertTrue(Files.readString(terms.config).contains("Accept: false"));
		assertTrue(terms.run("join Steve", "Steve /globalshop").endsWith("Steve <- Unknown command: /globalshop\n"));

		ShopServer vault = new ShopServer(ShopServer.ACCEPTED, false);
		assertTrue(vault.started.contains("Start of the plugin was cancelled") && vault.started.contains("Missing component: Vault"), vault.started);
		assertFalse(vault.started.contains("All systems are Online"));
	}

	@Test
	void theDatabaseLoginIsReadFromTheConfig() throws Exception {
		// Closes the shared connection left by earlier tests, since connect keeps an open one and
		// would never try the wrong password.
		if (MySQL.getCon() != null) {
			MySQL.getCon().close();
		}
		ShopServer server = new ShopServer(ShopServer.ACCEPTED + "MySQL:\n  Password: not-the-password\n", true);
		assertTrue(server.started.contains("MySQL-Connection » failed: Access denied for user 'GlobalShop_USER'"), server.started);
	}

	@Test
	void consoleIsToldToBeAPlayer() throws Exception {
		assertEquals("GlobalShop · You have to be a player!\n", new ShopServer().run("/globalshop"));
	}

	@Test
	void reloadReadsTheEditedConfigForOpsOnly() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Steve", "join Alex", "op Steve");
		// Edits the file on disk, so only a successful reload can change the menu title.
		Files.writeString(server.config, Files.readString(server.config).replace("&3Main menu", "&3Shop menu"));

		// A non-op gets no reply and keeps the old title.
		assertEquals("", server.run("Alex /globalshop reload"));
		assertTrue(server.run("Alex /globalshop").contains("Alex opens \"GlobalShop · Main menu\""));
		String out = server.run("Steve /globalshop reload", "Steve /globalshop");
		assertTrue(out.contains("Steve <- GlobalShop · Your plugin config was successfully reloaded"), out);
		assertTrue(out.contains("Steve opens \"GlobalShop · Shop menu\""), out);
	}

	@Test
	void webAccountIsCreatedOnce() throws Exception {
		ShopServer server = new ShopServer();
		String out = server.run("join Steve", "Steve /globalshop createwebaccount");

		List<String> rows = ShopServer.rows("SELECT UUID, PLAYERNAME, USERRANK, PASSWORD FROM globalshop_accounts");
		assertEquals(1, rows.size());
		String password = rows.get(0).replace("5627dd98-e6be-3c21-b8a8-e92344183641 Steve 0 ", "");
		// Ten characters of letters and digits 1 to 9, left after removing UUID, name and rank
		// from the row.
		assertTrue(password.matches("[A-Za-z1-9]{10}"), rows.get(0));
		assertTrue(out.contains("Steve <- GlobalShop · Your web account was created. Password: " + password), out);
		assertEquals("Steve <- GlobalShop · You already have a web account!\n", server.run("Steve /globalshop createwebaccount"));
		assertEquals(1, ShopServer.rows("SELECT UUID FROM globalshop_accounts").size());
	}

	@Test
	void statusShowsWebserviceAndDatabaseForOpsOnly() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Steve", "join Alex", "op Steve");
		// Each status code in the page maps to one webservice state.
		String[][] pages = { { "Status-Code: 1", "Online" }, { "Status-Code: 2", "Maintained" }, { "Status-Code: 3", "Disabled" }, { "Status-Code: 0", "Offline" } };
		for (String[] page : pages) {
			statusPage = "<p>" + page[0] + "</p>";
			assertEquals("Steve <- GlobalShop · Webservice » " + page[1] + "\nSteve <- GlobalShop · Database-Service » Online\n", server.run("Steve /globalshop status"));
		}
		assertEquals("", server.run("Alex /globalshop status"));

		// Closing the shared connection makes the database part report Offline.
		MySQL.getCon().close();
		assertTrue(server.run("Steve /globalshop status").endsWith("Database-Service » Offline\n"));
		statusPage = null;
		// With the status page unreachable, only the webservice error is printed, without the
		// database line.
		assertEquals("Steve <- GlobalShop · Our webservice is experiencing some issues! please try again later!\n", server.run("Steve /globalshop status"));
	}
}
