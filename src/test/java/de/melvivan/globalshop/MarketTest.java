/*
 * Walks a buyer through the marketplace menus by console clicks and checks what each menu shows
 * and what a purchase does to balances and the marketplace table. Each test builds a fresh
 * ShopServer and seeds listings straight into the database. Most tests then replay the path in
 * MARKET_STONE as one player, so the STONE listings are open before the clicks under test.
 */
package de.melvivan.globalshop;

import static de.melvivan.globalshop.SellTest.as;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class MarketTest {

	/** Main menu -> market -> Building Blocks -> STONE: the listings of STONE. */
	static final String[] MARKET_STONE = { "/globalshop", "click 15", "click 10", "click 0" };

	@Test
	void theMainMenuHasTheSellAndMarketEntries() throws Exception {
		String out = new ShopServer().run("join Steve", "Steve /globalshop");
		assertTrue(out.contains("Steve opens \"GlobalShop · Main menu\""), out);
		assertTrue(out.contains("[11] CHEST x1 \"Sell items\"") && out.contains("[15] ENDER_CHEST x1 \"Marketplace\""), out);
		assertTrue(out.endsWith("[26] BLACK_STAINED_GLASS_PANE x1 \" \"\n"), out);
	}

	@Test
	void theMarketShowsOneSlotPerSellerWithPriceAndStatus() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Alex", "join Bob");
		// Alex is online and Steve never joined, which gives the two Status values asserted below.
		server.listing("Alex", "STONE", 2, 10);
		server.listing("Steve", "STONE", 1, 3);
		server.listing("Steve", "COBBLESTONE", 5, 1);

		String out = server.run(as("Bob", MARKET_STONE));
		assertTrue(out.contains("Bob opens \"M | Buy » STONE\"\n"
				+ "  [0] STONE x2 \"STONE | 10$\"  | Sold by: Alex | Status: Online | View this shop: LShift+LClick | \n"
				+ "  [1] STONE x1 \"STONE | 3$\"  | Sold by: Steve | Status: Offline | View this shop: LShift+LClick | \n"
				+ "  [45] BARRIER"), out);
	}

	@Test
	void buyingPaysTheSellerAndDeletesOnlyThatListing() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Alex", "join Steve", "join Bob", "eco Bob 100");
		// Alex has three STONE listings, two of them identical at 2 for 10$; the buy deletes only
		// one row of that pair and leaves the 5-item listing and Steve's.
		server.listing("Alex", "STONE", 5, 10);
		server.listing("Alex", "STONE", 2, 10);
		server.listing("Alex", "STONE", 2, 10);
		server.listing("Steve", "STONE", 1, 3);
		server.run(as("Bob", MARKET_STONE));

		// The buy menu repeats the chosen listing in slot 4; slot 14 confirms and slot 12 cancels,
		// as the later tests use.
		assertTrue(server.run("Bob click 0").contains("Bob opens \"Buy » STONE\"\n  [4] STONE x2 \"STONE | 10$\"  | Sold by: Alex | \n"));
		assertEquals("Bob <- GlobalShop · You bought STONE.\nBob closes \"Buy » STONE\"\n", server.run("Bob click 14"));
		// 100 minus the price of 10 leaves 90, and the online seller is paid at once.
		assertEquals(90, server.balance("Bob"));
		assertEquals(10, server.balance("Alex"));
		assertTrue(server.run("show Bob").contains("[0] STONE x2\n"));
		assertEquals(List.of("Alex STONE 10 5", "Alex STONE 10 2", "Steve STONE 3 1"), ShopServer.rows("SELECT SELLER_NAME, MATERIAL, PRICE, AMOUNT FROM marketplace"));
	}

	@Test
	void anOfflineSellerIsPaidOnJoin() throws Exception {
		ShopServer server = new ShopServer();
		// 2304 STONE is 36 stacks of 64, so the bought item does not fit and drops at the buyer's
		// feet instead.
		server.run("join Bob", "eco Bob 100", "give Bob STONE 2304");
		server.listing("Steve", "STONE", 1, 3);
		server.run(as("Bob", MARKET_STONE));
		server.run("Bob click 0");

		String out = server.run("Bob click 14");
		assertTrue(out.contains("STONE x1 drops at Bob's feet\nBob <- GlobalShop · You bought STONE."), out);
		assertEquals(97, server.balance("Bob"));
		// Steve is offline, so the payment waits as an ADD_MONEY action keyed by his UUID while
		// the listing is already gone.
		assertEquals(List.of("5627dd98-e6be-3c21-b8a8-e92344183641 Steve ADD_MONEY 3"), ShopServer.rows("SELECT SELLER_UUID, SELLER_NAME, ACTION_TYPE, MONEY_AMOUNT FROM actions"));
		assertEquals(List.of(), ShopServer.rows("SELECT * FROM marketplace"));

		assertTrue(server.run("join Steve").contains("Steve <- GlobalShop · 3 $ from your sales were added to your account."));
		assertEquals(3, server.balance("Steve"));
		assertEquals(List.of(), ShopServer.rows("SELECT * FROM actions"));
	}

	@Test
	void buyingIsRefusedWithoutMoneyOrFromOneselfAndCanBeCancelled() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Alex", "join Bob", "eco Bob 5", "eco Alex 50");
		server.listing("Alex", "STONE", 2, 10);

		server.run(as("Bob", MARKET_STONE));
		server.run("Bob click 0");
		// 5 is below the price of 10, so the buy is refused, the menu closes and the balance
		// stays.
		assertEquals("Bob <- GlobalShop · You cannot afford this item!\nBob closes \"Buy » STONE\"\n", server.run("Bob click 14"));
		assertEquals(5, server.balance("Bob"));

		server.run(as("Alex", MARKET_STONE));
		server.run("Alex click 0");
		// Alex's own listing is refused even though 50 would pay for it, and the row stays.
		assertEquals("Alex <- GlobalShop · You cannot buy your own items!\nAlex closes \"Buy » STONE\"\n", server.run("Alex click 14"));
		assertEquals(50, server.balance("Alex"));
		assertEquals(1, ShopServer.rows("SELECT * FROM marketplace").size());

		server.run(as("Alex", MARKET_STONE));
		server.run("Alex click 0");
		assertTrue(server.run("Alex click 12").startsWith("Alex opens \"GlobalShop · Marketplace\""));
	}

	@Test
	void aSellersShopShowsAllTheirListings() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Bob");
		server.listing("Alex", "STONE", 2, 10);
		server.listing("Steve", "STONE", 1, 3);
		server.listing("Alex", "COBBLESTONE", 5, 4);
		server.run(as("Bob", MARKET_STONE));

		// Shift-clicking a listing opens that seller's shop with all of Alex's listings across
		// materials and none of Steve's.
		String out = server.run("Bob shiftclick 0");
		assertTrue(out.contains("Bob opens \"Shop | Alex\"\n  [0] STONE x2 \"STONE | 10$\"  | Sold by: Alex | \n"
				+ "  [1] COBBLESTONE x5 \"COBBLESTONE | 4$\"  | Sold by: Alex | \n  [45] BARRIER"), out);
		assertTrue(server.run("Bob click 1").startsWith("Bob opens \"Buy » COBBLESTONE\"\n  [4] COBBLESTONE x5 \"COBBLESTONE | 4$\""));
	}

	@Test
	void allShopsShowAHeadPerListingOnTwoPages() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Bob");
		// 46 sellers with one listing each: 45 heads fill slots 0 to 44 of page one, and the 46th
		// goes to page two.
		for (int i = 0; i < 46; i++) {
			server.listing("Seller" + i, "STONE", 1, i);
		}
		server.run("Bob /globalshop", "Bob click 15");

		// Slot 53 of the marketplace menu opens the list of all shops.
		String first = server.run("Bob click 53");
		assertTrue(first.contains("Bob opens \"GlobalShop · All shops\"\n  [0] PLAYER_HEAD x1 \"Seller0\"\n"), first);
		assertTrue(first.contains("[44] PLAYER_HEAD x1 \"Seller44\"\n") && first.contains("[50] ARROW x1 \"Next page »\""), first);
		String second = server.run("Bob click 50");
		assertTrue(second.contains("[0] PLAYER_HEAD x1 \"Seller45\"\n  [45]") && second.contains("[48] ARROW x1 \"Previous page\""), second);
		assertTrue(server.run("Bob click 48").contains("[44] PLAYER_HEAD x1 \"Seller44\""));
		// Head 3 on page one opens that seller's shop, priced 3$ since listing i was given price
		// i.
		assertTrue(server.run("Bob click 3").startsWith("Bob opens \"Shop | Seller3\"\n  [0] STONE x1 \"STONE | 3$\"  | Sold by: Seller3 | \n"));
	}

	@Test
	void theBarrierOfEveryMenuLeadsBackToTheMainMenu() throws Exception {
		ShopServer server = new ShopServer();
		server.run("join Bob");
		server.listing("Alex", "STONE", 2, 10);
		// Each path starts at the main menu and reaches one submenu of the sell or market branch,
		// down to a seller's shop; slot 45 of each must close it and reopen the main menu.
		String[][] ways = { { "click 11" }, { "click 11", "click 10" }, { "click 11", "click 10", "click 0" }, { "click 15" },
				{ "click 15", "click 10" }, { "click 15", "click 10", "click 0" }, { "click 15", "click 10", "click 0", "shiftclick 0" } };
		for (String[] way : ways) {
			server.run("Bob /globalshop");
			server.run(as("Bob", way));
			String out = server.run("Bob click 45");
			assertTrue(out.contains("closes") && out.contains("Bob opens \"GlobalShop · Main menu\""), String.join(", ", way) + ": " + out);
		}
	}
}
