/*
 * Checks what a join does: listings and web accounts stored under the player's UUID take the
 * current name, and queued money and refund actions are paid out and removed. It also checks that
 * a lost database is reported in the menus and on join. Both tests drive a ShopServer through
 * console lines and inspect the shared tables with its static helpers.
 */
package de.melvivan.globalshop;

import static de.melvivan.globalshop.SellTest.as;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.melvivan.globalshop.mysql.MySQL;

import java.util.List;

import org.junit.jupiter.api.Test;

class JoinTest {

	/**
	 * Matches the UUID stored for Steve's own sale in SellTest, so rows keyed by it belong to the
	 * player who joins as Steve.
	 */
	static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";

	@Test
	void joiningRenamesByUuidAndSettlesQueuedActions() throws Exception {
		ShopServer server = new ShopServer();
		server.listing("OldSteve", "STONE", 1, 3);
		// listing keyed the row by OldSteve's UUID, so this moves it to Steve's UUID and leaves
		// only the stored name old.
		ShopServer.sql("UPDATE marketplace SET SELLER_UUID = ?", STEVE);
		ShopServer.sql("INSERT INTO actions(SELLER_UUID,SELLER_NAME,ACTION_TYPE,MONEY_AMOUNT) VALUES (?,'OldSteve','ADD_MONEY',7)", STEVE);
		ShopServer.sql("INSERT INTO actions(SELLER_UUID,SELLER_NAME,ACTION_TYPE,REFUND_MATERIAL,REFUND_AMOUNT) VALUES (?,'OldSteve','REFUND_ITEM','COBBLESTONE',5)", STEVE);
		ShopServer.sql("INSERT INTO globalshop_accounts VALUES (?,'OldSteve','secret',0)", STEVE);

		String out = server.run("join Steve");
		assertTrue(out.contains("Steve <- GlobalShop · 7 $ from your sales were added to your account.\n"
				+ "Steve <- GlobalShop · Your COBBLESTONE was given back to you.\n"
				+ "Steve <- GlobalShop · Your shop is up to date.\n"), out);
		assertEquals(List.of("Steve"), ShopServer.rows("SELECT SELLER_NAME FROM marketplace"));
		assertEquals(List.of("Steve"), ShopServer.rows("SELECT PLAYERNAME FROM globalshop_accounts"));
		assertEquals(List.of(), ShopServer.rows("SELECT * FROM actions"));
		assertEquals(7, server.balance("Steve"));
		assertTrue(server.run("show Steve").contains("[0] COBBLESTONE x5\n"));

		// 2240 STONE is 35 stacks of 64, which with the 5 COBBLESTONE fills the inventory; the
		// queued 64 COBBLESTONE then tops slot 0 up to 64 and the other 5 drop.
		server.run("give Steve STONE 2240", "quit Steve");
		ShopServer.sql("INSERT INTO actions(SELLER_UUID,SELLER_NAME,ACTION_TYPE,REFUND_MATERIAL,REFUND_AMOUNT) VALUES (?,'Steve','REFUND_ITEM','COBBLESTONE',64)", STEVE);
		out = server.run("join Steve");
		assertTrue(out.contains("COBBLESTONE x5 drops at Steve's feet\n"), out);
		assertTrue(server.run("show Steve").contains("[0] COBBLESTONE x64\n"));
	}

	@Test
	void theDatabaseDownIsToldInTheMenuTheMarketAndOnJoin() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Bob");
		server.listing("Alex", "STONE", 2, 10);
		server.run(as("Bob", "/globalshop", "click 15", "click 10"));
		MySQL.getCon().close();

		assertTrue(server.run("Bob click 0").contains("Bob opens \"M | Buy » STONE\"\n  [22] BARRIER x1 \"Serverconnection lost\"  | Our database is experiencing some issues!"));
		assertEquals("Bob <- GlobalShop · The connection to the database was lost! Please try again later.\n", server.run("Bob /globalshop"));
		assertTrue(server.run("join Steve").endsWith("Steve <- GlobalShop · Your shop could not be updated! The database is not reachable.\n"));
	}
}
