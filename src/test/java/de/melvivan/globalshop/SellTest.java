/*
 * Checks the sell path: opening the offer menu for STONE, adjusting price and amount with its
 * buttons, and storing the listing while taking the items. It also covers the refusals for missing
 * items or a full shop. The static helper as prefixes console lines with a player name and is
 * shared with the other tests.
 */
package de.melvivan.globalshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class SellTest {

	/** Main menu -> sell -> Building Blocks -> STONE: the sell-item menu. */
	static final String[] OPEN_STONE = { "/globalshop", "click 11", "click 10", "click 0" };

	/**
	 * Turns menu steps into console lines for one player, e.g. as("Bob", "click 0") gives "Bob
	 * click 0".
	 */
	static String[] as(String player, String... lines) {
		String[] typed = new String[lines.length];
		for (int i = 0; i < lines.length; i++) {
			typed[i] = player + " " + lines[i];
		}
		return typed;
	}

	@Test
	void sellingStoresTheListingAndTakesTheItems() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Steve", "give Steve STONE 64");
		String out = server.run(as("Steve", OPEN_STONE));
		assertTrue(out.contains("Steve opens \"Offer » STONE\"") && out.contains("[13] STONE x1 \"STONE\"  | Material: STONE | Price: | 0 $"), out);

		out = server.run(as("Steve", "click 15", "click 32", "click 40"));
		assertTrue(out.contains("Steve sees [13] STONE x2 \"STONE\"  | Material: STONE | Price: | 10 $"), out);
		assertTrue(out.contains("Steve <- GlobalShop · Your STONE is now for sale.\nSteve closes \"Offer » STONE\""), out);
		// One row: the seller's UUID and name, price 10, the server name column as Unknown, the
		// material and amount 2.
		assertEquals(List.of("5627dd98-e6be-3c21-b8a8-e92344183641 Steve 10 Unknown STONE 2"), ShopServer.rows("SELECT * FROM marketplace"));
		// 64 minus the 2 offered leaves 62.
		assertTrue(server.run("show Steve").contains("[0] STONE x62\n"));
	}

	@Test
	void priceNeverGoesBelowZeroNorTheAmountBelowOne() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Steve", "give Steve STONE 64");
		server.run(as("Steve", OPEN_STONE));
		// Slot 16 adds 100, 15 adds 10, 14 adds 1 and 10 takes 100, so 0 becomes 111 and then 11.
		assertTrue(server.run(as("Steve", "click 16", "click 15", "click 14", "click 10")).endsWith("| 11 $\n"));

		// Taking 100 from 11 would go below zero, so nothing changes and nothing is printed.
		assertEquals("", server.run("Steve click 10"));
		// Slot 11 takes 10 and slot 12 takes 1, each refused at the floor in the same way.
		assertTrue(server.run("Steve click 11").endsWith("| 1 $\n"));
		assertEquals("", server.run("Steve click 11"));
		assertTrue(server.run("Steve click 12").endsWith("| 0 $\n"));
		// Slot 30 lowers the amount, which already is 1 and stays there.
		assertEquals("", server.run("Steve click 12", "Steve click 30"));
		server.run("Steve click 40");
		assertEquals(List.of("0 1"), ShopServer.rows("SELECT PRICE, AMOUNT FROM marketplace"));
	}

	@Test
	void sellingIsRefusedWithoutTheItemsOrWithAFullShop() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Alex", "join Steve", "give Steve STONE 1");
		server.run(as("Alex", OPEN_STONE));
		assertEquals("Alex <- GlobalShop · You do not have this item in your inventory!\n", server.run("Alex click 40"));

		server.run(as("Steve", OPEN_STONE));
		server.run("Steve click 32");
		// Slot 32 raises the amount to 2 while only 1 STONE is held.
		assertEquals("Steve <- GlobalShop · You do not have that many of this item!\n", server.run("Steve click 40"));

		// 45 listings reach the shop limit, so the next offer is refused and the STONE stays in
		// the inventory.
		for (int i = 0; i < 45; i++) {
			server.listing("Steve", "COBBLESTONE", 1, i);
		}
		server.run("Steve click 30");
		assertEquals("Steve <- GlobalShop · You already have 45 items in your shop!\n"
				+ "Steve <- » Take items back in the dashboard (link: https://dashboard.example/globalshop/)\nSteve <- \n", server.run("Steve click 40"));
		assertEquals(45, ShopServer.rows("SELECT * FROM marketplace").size());
		assertTrue(server.run("show Steve").contains("[0] STONE x1\n"));

		// With the own-webspace setting on, the refusal links to the configured dashboard URL
		// instead of the default one.
		ShopServer own = new ShopServer(ShopServer.ACCEPTED + "SETTINGS:\n  Do-you-own-an-own-webspace-with-our-dashboard: true\n"
				+ "  URL-To-Our-Dashboard-on-your-webspace: https://shop.localhost/dashboard/\n", true);
		for (int i = 0; i < 45; i++) {
			own.listing("Steve", "COBBLESTONE", 1, i);
		}
		own.run("join Steve", "give Steve STONE 1");
		own.run(as("Steve", OPEN_STONE));
		assertTrue(own.run("Steve click 40").contains("(link: https://shop.localhost/dashboard/)"));
	}

	@Test
	void categoryPagesHoldFortyFiveNamesAndMarkUnknownOnes() throws Exception {
		// 44 STONE, an unknown name and COBBLESTONE make 46 entries: page one holds 45 with the
		// unknown one as a barrier in slot 44, and COBBLESTONE goes to page two.
		List<String> names = new ArrayList<>(Collections.nCopies(44, "STONE"));
		names.add("NOT_A_MATERIAL");
		names.add("COBBLESTONE");
		ShopServer server = new ShopServer(ShopServer.ACCEPTED + "Sellable-Items:\n  Building-Blocks: " + names + "\n", true);
		server.run("join Steve");

		String first = server.run(as("Steve", "/globalshop", "click 11", "click 10"));
		assertTrue(first.contains("[43] STONE x1\n  [44] BARRIER x1 \"Material not found\"\n  [45] BARRIER"), first);
		assertTrue(first.contains("[50] ARROW x1 \"Next page »\"") && !first.contains("[48] ARROW"), first);

		String second = server.run("Steve click 50");
		assertTrue(second.contains("Steve opens \"Sell items | Building Blocks\"\n  [0] COBBLESTONE x1\n  [45] BARRIER"), second);
		assertTrue(second.contains("[48] ARROW x1 \"Previous page\"") && !second.contains("[50] ARROW"), second);
		assertTrue(server.run("Steve click 48").contains("[44] BARRIER x1 \"Material not found\""));
	}
}
