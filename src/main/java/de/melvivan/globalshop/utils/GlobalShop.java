/*
 * Static helpers for a cross-server item shop on a Bukkit server. They build chest-style menus,
 * store and remove marketplace listings in MySQL, and settle pending payouts and refunds kept in
 * an actions table. Menu openers fill a fixed-size inventory with filler from Data, overwrite
 * chosen slots with buttons, then hand it to the player. Category pages read material names from
 * the plugin config and spread them over two pages of 45 slots. Database methods check
 * MySQL.isConnected first and share the connection from MySQL.getCon. Rows queued by
 * addMoneyAction are paid out by executeActions, which runs at the end of updateNameInMarket after
 * seller names have been rewritten.
 */
package de.melvivan.globalshop.utils;

import de.melvivan.globalshop.Main;
import de.melvivan.globalshop.mysql.MySQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Every member is static, so callers reach the menus and database helpers through the class name;
 * no method here reads instance state of this plugin class.
 */
public class GlobalShop extends JavaPlugin
{
	public static ArrayList<String> pinlist = new ArrayList<>();

	/**
	 * Rewrites the stored player name in three tables to p's current name, matching rows by UUID,
	 * then settles p's pending actions. Progress is reported by chat: a started message, then
	 * success, or failed when the connection is down or any statement throws. The whole body
	 * shares one try block, so an error in one table skips the later tables and the settlement.
	 */
	public static void updateNameInMarket(Player p)
	{
		p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Updating-Name-started"));
		// When disconnected no query runs and p only sees the failed message.
		if (MySQL.isConnected())
		{
			try
			{
				// p's listings are read only to decide how often the rename below runs; no column
				// of this result is used.
				PreparedStatement ps = MySQL.getCon().prepareStatement(
						"SELECT * FROM marketplace WHERE SELLER_UUID = '" + p.getUniqueId().toString() + "'");
				ResultSet rs = ps.executeQuery();

				// The UPDATE matches every row of this UUID, so the first pass already renames all
				// of them. With three listings the same statement runs three times with the same
				// effect; with no listings it never runs.
				while (rs.next())
				{
					PreparedStatement ps2 = MySQL.getCon()
							.prepareStatement("UPDATE marketplace SET SELLER_NAME = ? WHERE SELLER_UUID = ?");
					// Parameter one is the new name and parameter two is the UUID that selects the
					// rows; swapping them would match no row.
					ps2.setString(1, p.getName());
					ps2.setString(2, p.getUniqueId().toString());
					ps2.executeUpdate();
				}

				// Same pattern for pending actions, so the SELLER_NAME that executeActions reads
				// afterwards equals p's current name.
				PreparedStatement ps3 = MySQL.getCon()
						.prepareStatement("SELECT * FROM actions WHERE SELLER_UUID = '" + p.getUniqueId().toString() + "'");
				ResultSet rs3 = ps3.executeQuery();

				// With no pending actions this loop body never runs and executeActions finds
				// nothing to settle.
				while (rs3.next())
				{
					PreparedStatement ps4 = MySQL.getCon()
							.prepareStatement("UPDATE actions SET SELLER_NAME = ? WHERE SELLER_UUID = ?");
					ps4.setString(1, p.getName());
					ps4.setString(2, p.getUniqueId().toString());
					ps4.executeUpdate();
				}

				// A web account row, if p has one, gets the new name in PLAYERNAME; players
				// without an account skip the loop.
				PreparedStatement ps4 = MySQL.getCon()
						.prepareStatement("SELECT * FROM globalshop_accounts WHERE UUID = '" + p.getUniqueId().toString() + "'");
				ResultSet rs4 = ps4.executeQuery();

				while (rs4.next())
				{
					PreparedStatement ps5 = MySQL.getCon()
							.prepareStatement("UPDATE globalshop_accounts SET PLAYERNAME = ? WHERE UUID = ?");
					ps5.setString(1, p.getName());
					ps5.setString(2, p.getUniqueId().toString());
					ps5.executeUpdate();
				}

				// Runs after the renames because executeActions finds the deposit target by
				// SELLER_NAME, which now holds p's current name. It catches its own SQLException
				// and sends its own messages, so the success message still follows when a
				// settlement step fails.
				executeActions(p);

				// Reached only when none of the three select-and-rename steps threw.
				p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Updating-Name-success"));
			}
			catch (SQLException e)
			{
				// The stack trace goes to the server console; p only gets the generic failed
				// message.
				e.printStackTrace();
				p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Updating-Name-failed"));
			}
		}
		else
		{
			p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Updating-Name-failed"));
		}
	}

	/**
	 * Settles every pending row in the actions table for p. ADD_MONEY rows are paid through the
	 * Vault economy, and REFUND_ITEM rows become items in p's inventory. Rows with any other
	 * ACTION_TYPE are left in place. Being private, it runs only from updateNameInMarket, after
	 * the names have been refreshed.
	 */
	private static void executeActions(Player p)
	{
		if (MySQL.isConnected())
		{
			try
			{
				// Rows are selected by UUID, while the deposit below resolves the player from the
				// stored name.
				PreparedStatement st = MySQL.getCon().prepareStatement(
						"SELECT * FROM actions WHERE SELLER_UUID = '" + p.getUniqueId().toString() + "'");
				ResultSet rs = st.executeQuery();

				while (rs.next())
				{
					// String.matches compares the whole string against a regex; this pattern has
					// no special characters, so it acts like an exact, case-sensitive equals.
					if (rs.getString("ACTION_TYPE").matches("ADD_MONEY"))
					{
						// The stored int is widened to the double that depositPlayer takes; a
						// stored 250 deposits 250.0. The recipient comes from SELLER_NAME through
						// Bukkit.getOfflinePlayer, not from p.
						EconomyResponse r1 = Main.getEconomy().depositPlayer(Bukkit.getOfflinePlayer(rs.getString("SELLER_NAME")), rs.getInt("MONEY_AMOUNT"));
						// When the transaction is not successful the row is not deleted, so a
						// later settlement run tries the same payout again.
						if (r1.transactionSuccess())
						{
							// Deletes every row of this UUID with the same amount, not only the
							// current one. Two pending payouts of 100 are both removed once the
							// first 100 has been deposited.
							PreparedStatement st2 = MySQL.getCon().prepareStatement(
									"DELETE FROM actions WHERE SELLER_UUID = '" + p.getUniqueId().toString() + "' AND MONEY_AMOUNT = '" + rs.getInt("MONEY_AMOUNT") + "'");
							st2.executeUpdate();

							// %amount% becomes the integer amount; with 250 the configured message
							// shows 250 at that spot.
							p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Added-Money-To-Account").replace("%amount%", String.valueOf(rs.getInt("MONEY_AMOUNT"))));
						}
					}
					else if (rs.getString("ACTION_TYPE").matches("REFUND_ITEM"))
					{
						// Matches on UUID, material and amount, so all identical refunds go at
						// once; two pending refunds of 16 STONE are both deleted while this pass
						// hands out one stack of 16.
						PreparedStatement st2 = MySQL.getCon().prepareStatement(
								"DELETE FROM actions WHERE SELLER_UUID = ? AND REFUND_MATERIAL = ? AND REFUND_AMOUNT = ?");
						st2.setString(1, p.getUniqueId().toString());
						st2.setString(2, rs.getString("REFUND_MATERIAL"));
						st2.setInt(3, rs.getInt("REFUND_AMOUNT"));
						st2.executeUpdate();

						// giveItems drops what does not fit at p's feet, since the row is gone.
						giveItems(p, new ItemStack(Material.getMaterial(rs.getString("REFUND_MATERIAL")), rs.getInt("REFUND_AMOUNT")));

						// %material% gets the raw stored material name, not a translated label.
						p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Refunded-Item").replace("%material%", rs.getString("REFUND_MATERIAL")));
					}
				}
			}
			catch (SQLException e)
			{
				// A failing query or delete ends the loop, and rows not yet reached stay pending.
				// p sees the lost-connection message for any SQLException, whatever its cause.
				e.printStackTrace();
				p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
			}
		}
		else
		{
			p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
		}
	}

	/**
	 * Puts items into p's inventory; what does not fit drops at p's feet.
	 */
	public static void giveItems(Player p, ItemStack items)
	{
		// addItem returns the stacks it could not place, keyed by argument index, and an empty map
		// when everything fit. Example: 100 items into an inventory with room for 64 leaves one
		// stack of 36, which is dropped at p's location.
		for (ItemStack rest : p.getInventory().addItem(items).values())
		{
			p.getWorld().dropItemNaturally(p.getLocation(), rest);
		}
	}

	/**
	 * Queues a payout for a seller who may be offline by inserting an ADD_MONEY row that
	 * executeActions deposits later. The current name is stored too because that deposit resolves
	 * the player by SELLER_NAME. When disconnected nothing is stored and the caller gets no
	 * signal; an SQLException is only printed.
	 */
	public static void addMoneyAction(OfflinePlayer oseller, int money)
	{
		if (MySQL.isConnected())
		{
			try
			{
				PreparedStatement st = MySQL.getCon().prepareStatement(
						"INSERT INTO actions(SELLER_UUID,SELLER_NAME,ACTION_TYPE,MONEY_AMOUNT) VALUES (?,?,'ADD_MONEY',?)");
				st.setString(1, oseller.getUniqueId().toString());
				st.setString(2, oseller.getName());
				st.setInt(3, money);
				st.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Three-row hub with two buttons. Unlike the sell and marketplace menus, it refuses to open
	 * and shows the lost-connection message when MySQL is down.
	 */
	public static void openMainMenu(Player p)
	{
		if (MySQL.isConnected())
		{
			// 27 slots are three rows of nine. A null holder gives a custom inventory that is not
			// tied to a block. The title starts with the chat prefix.
			Inventory main = p.getServer().createInventory(null, 27, Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Title"));
			// Every slot gets filler first, so the two buttons overwrite only their own slots and
			// no slot is left empty.
			for (int i = 0; i < 27; i++)
			{
				main.setItem(i, Data.buildPlace());
			}

			// Slot 11 is row two, column three; the last two message strings are passed after the
			// display name.
			main.setItem(11, Data.buildItemStack(Material.CHEST, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Sell-Items"), Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Sell-Items-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Sell-Items-Lore2")));
			// Slot 15 mirrors slot 11 on the right side of the middle row.
			main.setItem(15, Data.buildItemStack(Material.ENDER_CHEST, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Market-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Market-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Market-Item-Lore2")));

			p.openInventory(main);
		}
		else
		{
			p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
		}
	}
	
	/**
	 * Grid of the nine sell categories in a six-row inventory. openMarketPlace uses the same
	 * icons, slots and labels. It opens without checking the database connection.
	 */
	public static void openSellMenu(Player p)
	{
		// 9*6 = 54 slots, six rows; the loop fills all of them before the icons are placed.
		Inventory category = p.getServer().createInventory(null, 9*6, Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title"));
		for (int i = 0; i < 9*6; i++)
		{
			category.setItem(i, Data.buildPlace());
		}
		// Icons sit on rows two to four: slots 10, 12, 14 and 16, then 20, 22 and 24, then 30 and
		// 32. Each label is the Category-Name message, a dark-gray separator (§8) and the category
		// name.
		category.setItem(10, Data.buildItem(Material.BRICKS, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks")));
		category.setItem(12, Data.buildItem(Material.PEONY, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks")));
		category.setItem(14, Data.buildItem(Material.REDSTONE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone")));
		category.setItem(16, Data.buildItem(Material.POWERED_RAIL, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation")));
		category.setItem(20, Data.buildItem(Material.LAVA_BUCKET, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous")));
		category.setItem(22, Data.buildItem(Material.APPLE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs")));
		category.setItem(24, Data.buildItem(Material.IRON_AXE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools")));
		category.setItem(30, Data.buildItem(Material.GOLDEN_SWORD, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat")));
		category.setItem(32, Data.buildItem(Material.POTION, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing")));
		
		// Slot 45 is the first slot of the bottom row; the back button reuses the marketplace
		// menu's message key.
		category.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
		p.openInventory(category);
	}
	
	/**
	 * Builds both pages of one sell category from the config list Sellable-Items.<category name>,
	 * then opens the page given by page. category must be bblocks, dblocks, red, transp, misc,
	 * food, tool, combat or brew, and page must be 1 or 2; any other value opens nothing. Every
	 * branch uses one layout: slots 0 to 44 hold up to 45 items per page, and the bottom row holds
	 * filler, a back barrier at 45, arrows at 48 and 50 and a page-number paper at 53.
	 */
	public static void openCategoryMenu(Player p, String category, String page)
	{
		// matches needs the whole string to equal bblocks, so a value such as bblocks2 falls
		// through every branch.
		if (category.matches("bblocks"))
		{
			// Both pages get the same title, built without the chat prefix from the sell-menu
			// title, a separator and the category name; only the paper at slot 53 tells them
			// apart.
			Inventory bblocks = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"));
			Inventory bblocks2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"));
			// Slots 45 to 53 form the bottom row. Content slots 0 to 44 stay empty unless an entry
			// is placed there.
			for (int i = 45; i < 54; i++)
			{
				bblocks.setItem(i, Data.buildPlace());
				bblocks2.setItem(i, Data.buildPlace());
			}
			// Back button and page marker overwrite the filler just set in slots 45 and 53.
			bblocks.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			// Paper named with the §3 color code and the page digit: 1 here, 2 on the second page.
			bblocks.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			bblocks2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			bblocks2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// The order of the config list is the slot order.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Building-Blocks");
			// b2 receives the entries from index 45 on; it stays empty when the list fits on one
			// page.
			List<String> b2 = new ArrayList<>();
			// Three cases by list size n. Above 90, the first 90 entries are shown and the rest
			// dropped. From 46 to 90, page one is filled and the remainder goes to page two. Up to
			// 45, only page one is used and no arrows appear.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					// subList is a view of b from index 45 up to n; with n = 60 it holds 15
					// entries, which land in slots 0 to 14 of page two.
					b2 = b.subList(45, b.size());
					// Page one is full in this case, so all 45 content slots are set from indices
					// 0 to 44.
					for (int i = 0; i < 45; i++)
					{
						// Material.getMaterial returns null for a name that is not a Material
						// constant; such an entry gets a placeholder, so later entries keep their
						// slots.
						if (Material.getMaterial(b.get(i)) != null)
						{
							// One item of each material, shown as a display icon.
							bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							// The placeholder is a barrier named in red (§c), so a mistyped config
							// entry is visible in the menu.
							bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							bblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							bblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					// Arrows exist only when page two has content: next at slot 50 on page one and
					// previous at slot 48 on page two, both overwriting filler.
					bblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					bblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Capped at index 90: with n = 120, entries 45 to 89 fill page two and entries
					// 90 to 119 appear on no page.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							bblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							bblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}

					bblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					bblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// n is at most 45 here, and entry i goes to slot i; 30 entries fill slots 0 to 29.
				// Page two keeps only its bottom row, and requesting it still opens it.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// Both pages were built, but only the requested one is opened; 1 and 2 contain no
			// regex characters, so these are exact comparisons.
			if (page.matches("1"))
			{
				p.openInventory(bblocks);
			}
			else if (page.matches("2"))
			{
				p.openInventory(bblocks2);
			}
		}
		else if (category.matches("dblocks"))
		{
			// Decoration blocks use the same layout, with items from
			// Sellable-Items.Decoration-Blocks and a title ending in the Decoration-Blocks
			// message.
			Inventory dblocks = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"));
			Inventory dblocks2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"));
			for (int i = 45; i < 54; i++)
			{
				dblocks.setItem(i, Data.buildPlace());
				dblocks2.setItem(i, Data.buildPlace());
			}
			dblocks.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			dblocks.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			dblocks2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			dblocks2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// getStringList returns an empty list when the key is missing, so a missing key gives
			// a page with only the bottom row.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Decoration-Blocks");
			List<String> b2 = new ArrayList<>();
			// Same split as for building blocks; with n = 50, page one gets slots 0 to 44 and page
			// two slots 0 to 4.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							dblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							dblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					dblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					dblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// With more than 90 entries, index 90 and beyond are not shown.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							dblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							dblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}

					dblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					dblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// Up to 45 decoration entries fill page one from slot 0 in list order.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// Any page value other than 1 or 2 leaves both built inventories unused and the player
			// sees nothing.
			if (page.matches("1"))
			{
				p.openInventory(dblocks);
			}
			else if (page.matches("2"))
			{
				p.openInventory(dblocks2);
			}
		}
		else if (category.matches("red"))
		{
			// Redstone branch, reading Sellable-Items.Redstone and titled with the Redstone
			// message.
			Inventory red = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"));
			Inventory red2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"));
			for (int i = 45; i < 54; i++)
			{
				red.setItem(i, Data.buildPlace());
				red2.setItem(i, Data.buildPlace());
			}
			red.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			red.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			red2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			red2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// The list order decides the slots, so reordering the config moves items between slots
			// and pages.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Redstone");
			List<String> b2 = new ArrayList<>();
			// Example n = 90: since n is not above 90, the first inner branch runs and page two
			// gets 45 entries in slots 0 to 44.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							red2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							red2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					red.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					red2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Example n = 91: only the entry at index 90 is cut; the pages look the same
					// as for n = 90.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							red2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							red2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					red.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					red2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// Entries that are not valid Material names still take their slot as barrier
				// placeholders.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// The page is chosen only after both inventories are complete.
			if (page.matches("1"))
			{
				p.openInventory(red);
			}
			else if (page.matches("2"))
			{
				p.openInventory(red2);
			}
		}
		else if (category.matches("transp"))
		{
			// Transportation branch, reading Sellable-Items.Transportation; the variable names
			// trans and trans2 are reused by the later branches.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Each config entry is expected to be a Material constant name, one per slot.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Transportation");
			List<String> b2 = new ArrayList<>();
			// Example n = 46: page two holds one entry in slot 0, and both arrows are added.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// subList(45, 90) always holds 45 entries in this case.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// With an empty list the loop does not run and page one shows only the bottom row.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// page 2 on a short list opens a page with only filler, back button and marker.
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("misc"))
		{
			// Miscellaneous branch, reading Sellable-Items.Miscellaneous.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// The list is read fresh from the loaded config on every call, so a config reload
			// affects the next opening.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Miscellaneous");
			List<String> b2 = new ArrayList<>();
			// Example n = 45: the else branch fills page one exactly and no arrows are added.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Above 90 entries page two is full, slots 0 to 44.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// Entry i maps to slot i; the first entry lands in slot 0, top left.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("food"))
		{
			// Foodstuffs branch, reading Sellable-Items.Foodstuffs.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Duplicate names in the list produce duplicate icons in separate slots.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Foodstuffs");
			List<String> b2 = new ArrayList<>();
			// Example n = 70: page one slots 0 to 44, page two slots 0 to 24.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Entries beyond index 89 are never read.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// Short food lists stay on page one without navigation arrows.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("tool"))
		{
			// Tools branch, reading Sellable-Items.Tools.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Icons are stacks of one, whatever the material's maximum stack size.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Tools");
			List<String> b2 = new ArrayList<>();
			// Example n = 100: page one shows entries 0 to 44, page two entries 45 to 89, and the
			// last 10 are hidden.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Same cap of 90 as the other categories.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("combat"))
		{
			// Combat branch, reading Sellable-Items.Combat.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Unknown names become placeholders instead of leaving gaps, so slot positions always
			// follow list positions.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Combat");
			List<String> b2 = new ArrayList<>();
			// Example n = 55: page two shows 10 entries in slots 0 to 9.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Only indices 45 to 89 reach page two.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("brew"))
		{
			// Brewing branch, reading Sellable-Items.Brewing; it is the last accepted category, so
			// any other value opens nothing.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Every entry, valid or not, takes one slot.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Brewing");
			List<String> b2 = new ArrayList<>();
			// Example n = 12: page one slots 0 to 11 and no arrows.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// With more than 90 brewing entries, the first 90 are shown.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// Same page selection as the other branches; only 1 or 2 open a page.
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
	}
	
	/**
	 * Builds the two marketplace pages of one category with the same category ids, page values and
	 * slot layout as openCategoryMenu. Only the title differs: it starts with the marketplace
	 * title message instead of the sell-menu title. Content comes from the same Sellable-Items
	 * config lists, not from the marketplace table, and no database call is made.
	 */
	public static void openMarketplaceCategoryMenu(Player p, String category, String page)
	{
		// Category ids are the same nine whole-string matches as in the sell pages.
		if (category.matches("bblocks"))
		{
			// A marketplace page and a sell page of the same category differ only in this title.
			Inventory bblocks = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"));
			Inventory bblocks2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"));
			for (int i = 45; i < 54; i++)
			{
				bblocks.setItem(i, Data.buildPlace());
				bblocks2.setItem(i, Data.buildPlace());
			}
			bblocks.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			bblocks.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			bblocks2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			bblocks2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// Reads the same building-block list as the sell page, so both show identical items in
			// identical slots.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Building-Blocks");
			List<String> b2 = new ArrayList<>();
			// n above 90 shows 90 entries, n from 46 to 90 splits over two pages, and n up to 45
			// uses page one only.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					// With n = 47, page two gets two entries in slots 0 and 1.
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							bblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							bblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					bblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					bblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// The first 45 entries beyond index 44 fill page two; the rest are dropped.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							bblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							bblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}

					bblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					bblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				// Entry i goes to slot i of page one when the list is short.
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						bblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						bblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// Opens page one or two; other page values open nothing.
			if (page.matches("1"))
			{
				p.openInventory(bblocks);
			}
			else if (page.matches("2"))
			{
				p.openInventory(bblocks2);
			}
		}
		else if (category.matches("dblocks"))
		{
			// Decoration branch of the marketplace, same list as the sell side.
			Inventory dblocks = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"));
			Inventory dblocks2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"));
			for (int i = 45; i < 54; i++)
			{
				dblocks.setItem(i, Data.buildPlace());
				dblocks2.setItem(i, Data.buildPlace());
			}
			dblocks.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			dblocks.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			dblocks2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			dblocks2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			// A missing key gives an empty list and an empty content area.
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Decoration-Blocks");
			List<String> b2 = new ArrayList<>();
			// Example n = 80: page two holds 35 entries in slots 0 to 34.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							dblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							dblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					dblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					dblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					// Cap at index 90 as in every category.
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							dblocks2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							dblocks2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}

					dblocks.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					dblocks2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						dblocks.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						dblocks.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(dblocks);
			}
			else if (page.matches("2"))
			{
				p.openInventory(dblocks2);
			}
		}
		else if (category.matches("red"))
		{
			// Redstone branch of the marketplace, built from Sellable-Items.Redstone.
			Inventory red = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"));
			Inventory red2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"));
			for (int i = 45; i < 54; i++)
			{
				red.setItem(i, Data.buildPlace());
				red2.setItem(i, Data.buildPlace());
			}
			red.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			red.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			red2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			red2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Redstone");
			List<String> b2 = new ArrayList<>();
			// Example n = 20: slots 0 to 19 of page one, no arrows.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							red2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							red2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					red.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					red2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							red2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							red2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					red.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					red2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						red.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						red.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(red);
			}
			else if (page.matches("2"))
			{
				p.openInventory(red2);
			}
		}
		else if (category.matches("transp"))
		{
			// Transportation branch of the marketplace.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Transportation");
			List<String> b2 = new ArrayList<>();
			// Example n = 91: the entry at index 90 is not shown.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("misc"))
		{
			// Miscellaneous branch of the marketplace.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Miscellaneous");
			List<String> b2 = new ArrayList<>();
			// Example n = 46: one entry on page two and both arrows present.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("food"))
		{
			// Foodstuffs branch of the marketplace.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Foodstuffs");
			List<String> b2 = new ArrayList<>();
			// Example n = 0: only the bottom row on both pages.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("tool"))
		{
			// Tools branch of the marketplace.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Tools");
			List<String> b2 = new ArrayList<>();
			// Example n = 90: both pages full, arrows present.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("combat"))
		{
			// Combat branch of the marketplace.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Combat");
			List<String> b2 = new ArrayList<>();
			// Example n = 60: page one full, page two slots 0 to 14.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
		else if (category.matches("brew"))
		{
			// Brewing branch of the marketplace, the last accepted category id.
			Inventory trans = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"));
			Inventory trans2 = p.getServer().createInventory(null, 9*6, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"));
			for (int i = 45; i < 54; i++)
			{
				trans.setItem(i, Data.buildPlace());
				trans2.setItem(i, Data.buildPlace());
			}
			trans.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§31"));
			trans2.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
			trans2.setItem(53, Data.buildItem(Material.PAPER, 1, 0, "§32"));
			List<String> b = Main.getInstance().getConfig().getStringList("Sellable-Items.Brewing");
			List<String> b2 = new ArrayList<>();
			// Example n = 45: page one full, no arrows, page two empty.
			if (b.size() > 45)
			{
				if (b.size() <= 90)
				{
					b2 = b.subList(45, b.size());
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
				else
				{
					b2 = b.subList(45, 90);
					for (int i = 0; i < 45; i++)
					{
						if (Material.getMaterial(b.get(i)) != null)
						{
							trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
						}
						else
						{
							trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					for (int i = 0; i < b2.size(); i++)
					{
						if (Material.getMaterial(b2.get(i)) != null)
						{
							trans2.setItem(i, new ItemStack(Material.getMaterial(b2.get(i))));
						}
						else
						{
							trans2.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
						}
					}
					trans.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page")));
					trans2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			else
			{
				for (int i = 0; i < b.size(); i++)
				{
					if (Material.getMaterial(b.get(i)) != null)
					{
						trans.setItem(i, new ItemStack(Material.getMaterial(b.get(i))));
					}
					else
					{
						trans.setItem(i, Data.buildItem(Material.BARRIER, 1, 0, "§cMaterial not found"));
					}
				}
			}
			// Only the requested page is opened; the other is discarded.
			if (page.matches("1"))
			{
				p.openInventory(trans);
			}
			else if (page.matches("2"))
			{
				p.openInventory(trans2);
			}
		}
	}

	/**
	 * Entry menu of the marketplace: the nine category icons at the same slots as in openSellMenu,
	 * a back barrier at 45, and at 53 a head showing p's skin labelled with the View-All-Shops
	 * message. It opens even when MySQL is disconnected, since nothing here queries the database.
	 */
	public static void openMarketPlace(Player p)
	{
		// Unlike the category pages, this title carries the chat prefix.
		Inventory category = p.getServer().createInventory(null, 9*6, Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title"));
		for (int i = 0; i < 9*6; i++)
		{
			category.setItem(i, Data.buildPlace());
		}
		category.setItem(10, Data.buildItem(Material.BRICKS, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks")));
		category.setItem(12, Data.buildItem(Material.PEONY, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks")));
		category.setItem(14, Data.buildItem(Material.REDSTONE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone")));
		category.setItem(16, Data.buildItem(Material.POWERED_RAIL, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation")));
		category.setItem(20, Data.buildItem(Material.LAVA_BUCKET, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous")));
		category.setItem(22, Data.buildItem(Material.APPLE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs")));
		category.setItem(24, Data.buildItem(Material.IRON_AXE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools")));
		category.setItem(30, Data.buildItem(Material.GOLDEN_SWORD, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat")));
		category.setItem(32, Data.buildItem(Material.POTION, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing")));
		
		category.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
		// Head created with the three-argument constructor and a durability value of 3.
		ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1, (short)3);
		SkullMeta headMeta = (SkullMeta)head.getItemMeta();
		// The owner is resolved from p's name through Bukkit.getOfflinePlayer, not from the Player
		// object itself.
		headMeta.setOwningPlayer(Bukkit.getOfflinePlayer(p.getName()));
		headMeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-All-Shops"));
		// Bukkit's getItemMeta returns a copy, so the owner and name only reach the item once
		// setItemMeta writes the meta back.
		head.setItemMeta(headMeta);
		
		category.setItem(53, head);
		p.openInventory(category);
	}

	/**
	 * Counts marketplace listings whose SELLER_NAME equals sellerName by stepping through the
	 * result rows. Returns 0 when disconnected or when the query fails, so 0 does not tell an
	 * empty shop from an error. Matching is by name, so listings still stored under an older name
	 * only count after updateNameInMarket has rewritten them.
	 */
	public static int countItems(String sellerName)
	{

		int i = 0;
		if (MySQL.isConnected())
		{
			try
			{
				PreparedStatement st2 = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE SELLER_NAME = ?");
				st2.setString(1, sellerName);
				ResultSet rs2 = st2.executeQuery();
				// Each row adds one; three listings return 3.
				while (rs2.next())
				{
					i++;
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				return 0;
			}
		}
		else
		{
			return 0;
		}
		return i;
	}

	/**
	 * Stores one listing for p with the given material name, amount, price and server name. An
	 * empty servername is stored as the literal Unknown; a null servername throws
	 * NullPointerException at isEmpty before any SQL runs. Nothing is stored when disconnected,
	 * and an SQLException is only printed, so the caller cannot tell whether the listing was
	 * saved.
	 */
	public static void sellItemToMarketPlace(Player p, String material, int amount, int price, String servername)
	{
		if (MySQL.isConnected())
		{
			if (!servername.isEmpty())
			{
				try
				{
					PreparedStatement st = MySQL.getCon()
							.prepareStatement("INSERT INTO marketplace(SELLER_UUID,SELLER_NAME,PRICE,SERVERNAME,MATERIAL,AMOUNT) VALUES (?,?,?,?,?,?)");
					st.setString(1, p.getUniqueId().toString());
					st.setString(2, p.getName());
					st.setInt(3, price);
					st.setString(4, servername);
					// material is stored as given; setBought and setOffBought later compare it
					// with a Material constant's text.
					st.setString(5, material);
					st.setInt(6, amount);
					st.executeUpdate();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					PreparedStatement st = MySQL.getCon()
							.prepareStatement("INSERT INTO marketplace(SELLER_UUID,SELLER_NAME,PRICE,SERVERNAME,MATERIAL,AMOUNT) VALUES (?,?,?,'Unknown',?,?)");
					st.setString(1, p.getUniqueId().toString());
					st.setString(2, p.getName());
					st.setInt(3, price);
					st.setString(4, material);
					st.setInt(5, amount);
					st.executeUpdate();
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Removes the one listing of seller with this price, material and amount; of identical
	 * listings only one goes. The material is written as the Material constant name, so the
	 * MATERIAL column must hold that name for a row to match.
	 */
	public static void setBought(Player seller, int price, Material type, int amount)
	{
		// Does nothing when disconnected; an error is only printed, and when no row matches the
		// delete removes nothing.
		if (MySQL.isConnected())
		{
			try
			{
				// UUID, price and material are written into the SQL text; only the amount is a
				// parameter. Example: price 100 for 32 STONE deletes at most one row holding
				// exactly those values for this seller.
				PreparedStatement st = MySQL.getCon()
						.prepareStatement("DELETE FROM `marketplace` WHERE `SELLER_UUID` = '" + seller.getUniqueId().toString() + "' AND `PRICE` = '" + price + "' AND `MATERIAL` = '" + type + "' AND `AMOUNT` = ? LIMIT 1");
				st.setInt(1, amount);
				st.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same delete as setBought for a seller given as an OfflinePlayer; only its UUID is used, so
	 * the seller need not be online.
	 */
	public static void setOffBought(OfflinePlayer oseller, int price, Material type, int amount)
	{
		if (MySQL.isConnected())
		{
			try
			{
				PreparedStatement st = MySQL.getCon()
						.prepareStatement("DELETE FROM `marketplace` WHERE `SELLER_UUID` = '" + oseller.getUniqueId().toString() + "' AND `PRICE` = '" + price + "' AND `MATERIAL` = '" + type + "' AND `AMOUNT` = ? LIMIT 1");
				st.setInt(1, amount);
				st.executeUpdate();
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true only when globalshop_accounts holds a row for p's UUID with a non-null UUID
	 * value. It returns false when no row exists, when disconnected, or when the query fails, so
	 * false can also mean the check could not run.
	 */
	public static boolean hasWebAccount(Player p)
	{
		if (MySQL.isConnected())
		{
			try
			{
				PreparedStatement st = MySQL.getCon().prepareStatement("SELECT UUID FROM globalshop_accounts WHERE UUID = '" + p.getUniqueId().toString() + "'");
				ResultSet rs = st.executeQuery();

				// next returns false for an empty result, meaning p has no account row.
				if (!rs.next())
				{
					return false;
				}
				else
				{
					// A null UUID value falls through to the final false.
					if (rs.getString("UUID") != null)
					{
						return true;
					}
				}

			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Shows one player head per marketplace listing, up to 90, spread over two pages of 45, then
	 * opens page1 or page2 by name; other names open nothing. A seller with several listings gets
	 * several heads. Both inventories are always built; when disconnected or after an SQL error
	 * they open with the bottom filler row and any heads placed before the error.
	 */
	public static void openAllShops(String pageName, Player p)
	{
		// Starts at -1 so the first increment in the loop gives slot index 0.
		int i = -1;
		Inventory page1 = p.getServer().createInventory(null, 9*6, Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-AllShop-Menu.Title"));
		// Only the bottom row, slots 45 to 53, gets filler; the upper 45 slots are left free for
		// heads.
		for (int slot = 45; slot < 9*6; slot++)
		{
			page1.setItem(slot, Data.buildPlace());
		}

		Inventory page2 = p.getServer().createInventory(null, 9*6, Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-AllShop-Menu.Title"));
		for (int slot = 45; slot < 9*6; slot++)
		{
			page2.setItem(slot, Data.buildPlace());
		}

		if (MySQL.isConnected())
		{
			try
			{
				// LIMIT 90 matches two pages of 45. No ORDER BY is given, so the database decides
				// which rows and in what order.
				PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace LIMIT 90");
				ResultSet rs = st.executeQuery();
				while (rs.next())
				{
					i++;
					ItemStack head = new ItemStack(Material.PLAYER_HEAD, 1, (short)3);
					SkullMeta headMeta = (SkullMeta)head.getItemMeta();
					// Skin and label come from the stored SELLER_NAME, which holds the name from
					// when the listing was stored until updateNameInMarket rewrites it.
					headMeta.setOwningPlayer(Bukkit.getOfflinePlayer(rs.getString("SELLER_NAME")));
					// §e colors the seller name yellow.
					headMeta.setDisplayName("§e" + rs.getString("SELLER_NAME"));
					head.setItemMeta(headMeta);


					// i from 0 to 44 goes to the same slot on page one; 45 to 89 goes to page two.
					if (i < 45)
					{
						page1.setItem(i, head);
					}
					else
					{
						// second page starts again at slot 0
						page2.setItem(i - 45, head);
					}
					
					// Placed inside the loop, so the arrows appear whenever at least one row
					// exists; with 10 listings page one still shows a next arrow and page two has
					// only the previous arrow and filler.
					page1.setItem(50, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-AllShop-Menu.Next-Page")));
					page2.setItem(48, Data.buildItem(Material.ARROW, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page")));
				}
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
		
		// pageName must match page1 or page2 as a whole string to open anything.
		if (pageName.matches("page1"))
		{
			p.openInventory(page1);
		}
		else if (pageName.matches("page2"))
		{
			p.openInventory(page2);
		}
	}
}
