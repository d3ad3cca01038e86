/*
 * Drives every click in the plugin's chest menus by matching the clicked view's title, and then
 * the clicked item's display name, against configured message strings, because the menus carry no
 * other marker. On the selling side the path runs from the main menu to a category picker, a
 * per-category material grid and a sell editor, ending in GlobalShop.sellItemToMarketPlace. On the
 * buying side it runs from the marketplace picker to a per-material listing view read from the
 * marketplace table, an optional seller shop view, and an 18-slot confirm menu that moves money
 * through the Vault economy and hands over the items. Data that must survive from one menu to the
 * next lives only in the items of the open inventory: the material in the item type, the amount in
 * the stack size, the price in lore or display name, and the seller name in lore index 1. Each
 * builder therefore has to write exactly the format its parser reads back.
 */
package de.melvivan.globalshop.listeners;

import de.melvivan.globalshop.Main;
import de.melvivan.globalshop.mysql.MySQL;
import de.melvivan.globalshop.utils.Data;
import de.melvivan.globalshop.utils.GlobalShop;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Holds no fields, so nothing is kept per player between clicks. Whatever a later click needs must
 * be recoverable from the open inventory or from the database rows the branches query.
 */
public class Listener_Inventories implements Listener {

    /**
     * One handler for every inventory click on the server. It is a chain of independent title
     * checks, and a view whose title matches none of them is neither cancelled nor acted on. Every
     * matching branch cancels the click before it does anything else, so the clicked item never
     * moves.
     */
    @EventHandler
    public void onInv(InventoryClickEvent e) {
        // getWhoClicked is typed as HumanEntity, and the cast assumes a player clicked. Every
        // branch needs a Player to send messages, open views and pass to the economy and
        // GlobalShop calls.
        Player p = (Player) e.getWhoClicked();
        // Only clicks whose slot type is CONTAINER reach the menu logic. Clicks on hotbar or armor
        // slots, and clicks outside the window, skip every branch and are left uncancelled.
        if (e.getSlotType().equals(InventoryType.SlotType.CONTAINER)) {
            // Sell-side category picker. Its title is the plugin prefix followed by the SellMenu
            // title. The per-category grids below match the SellMenu title without the prefix, so
            // the two kinds of view cannot be confused.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title"))) {
                // Cancelling before any item checks means clicks on empty or filler slots in this
                // view are also blocked, not only clicks on buttons.
                e.setCancelled(true);
                // Display names are read only once hasItemMeta is true. All category buttons and
                // the back button carry meta, while an empty slot can report a null current item.
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    // Each back button in the plugin uses this same Marketplace-Menu label. One
                    // configured string therefore leads back to the main menu from the sell views,
                    // the marketplace views, the listing views and the shop views alike.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                        // The current view is closed before GlobalShop.openMainMenu is called, so
                        // the player is not left in the picker while the main menu is being built.
                        p.closeInventory();
                        GlobalShop.openMainMenu(p);
                    }
                    // Category buttons are named Category-Name, then "§8 | ", then the category
                    // label, compared without regard to case. A match opens page "1" of that
                    // category under a short key that GlobalShop.openCategoryMenu receives as its
                    // second argument.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"))) {
                        GlobalShop.openCategoryMenu(p, "bblocks", "1");
                    }
                    // Decoration blocks go under the key "dblocks". Each key used in this picker
                    // appears again unchanged in the page buttons of its own grid and in the
                    // marketplace picker further down.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"))) {
                        GlobalShop.openCategoryMenu(p, "dblocks", "1");
                    }
                    // Redstone uses "red". The keys are plain string literals, so renaming one
                    // means changing every place it is passed, on both the sell and the
                    // marketplace side.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"))) {
                        GlobalShop.openCategoryMenu(p, "red", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"))) {
                        GlobalShop.openCategoryMenu(p, "transp", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"))) {
                        GlobalShop.openCategoryMenu(p, "misc", "1");
                    }
                    // The checks are not chained with else, so every condition is evaluated. If
                    // two configured labels were equal ignoring case, both grids would be opened
                    // in turn, and the one opened last would stay on screen.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"))) {
                        GlobalShop.openCategoryMenu(p, "food", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"))) {
                        GlobalShop.openCategoryMenu(p, "tool", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"))) {
                        GlobalShop.openCategoryMenu(p, "combat", "1");
                    }
                    // Brewing is the last of the nine categories. A name that matches no label,
                    // such as a filler pane, only gets the cancel.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"))) {
                        GlobalShop.openCategoryMenu(p, "brew", "1");
                    }
                }
            }
            // Building Blocks sell grid, titled with the SellMenu title, "§8 | " and the category
            // label, and no prefix. GlobalShop.openCategoryMenu has to produce exactly this
            // string, or clicks in the grid fall through every branch uncancelled.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"))) {
                e.setCancelled(true);
                // A null current item is an empty slot. Apart from the cancel above, nothing else
                // happens then.
                if (e.getCurrentItem() != null) {
                    // Meta alone decides what a click means in these grids. Plain stacks without
                    // meta are the materials offered for sale and open the sell editor. Stacks
                    // with meta are controls: back, next page and previous page.
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // Sell editor for the clicked material: 54 slots, titled from the
                        // SellItem-Menu template with %material% replaced by the enum name, for
                        // example OAK_PLANKS. The editor handler finds this view by removing the
                        // placeholder and using startsWith, which lines up only when %material%
                        // ends the template.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        // The bottom row, slots 45 to 53, is filled with Data.buildPlace filler
                        // first, so that the back button placed next can overwrite slot 45.
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        // A barrier in slot 45 carries the shared back label. In the editor this
                        // discards the edit and returns to the main menu.
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // Slot 13 is the working state of the editor. Its type is the material,
                        // its stack size is the amount to sell (starting at 1), and its price lore
                        // starts as "§e0 $", which the editor reads as 0 after it removes " $" and
                        // the colour code.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        // Slots 10 to 12 lower the price by 100, 10 and 1, and slots 14 to 16
                        // raise it by 1, 10 and 100. The gold block stack size only mirrors the
                        // step. The handler tells the buttons apart by the %amount% text in their
                        // names, not by slot or stack size.
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        // Up-arrow head for slot 32. On click, only its Add-Amount display name is
                        // compared; the skull owner set on the next lines affects only how the
                        // head looks.
                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        // Bukkit.getOfflinePlayer(String) looks the profile up by name, and the
                        // head then shows that profile's skin.
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        // Down-arrow head, placed in slot 30 to the left of the material, and
                        // matched on click by its Remove-Amount name.
                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        // The amount controls sit one row below the material: the increase in slot
                        // 32 and the decrease in slot 30, either side of the sell button in slot
                        // 40.
                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        // Lime dye in slot 40 is the sell button. Its Sell-Item label starts the
                        // inventory checks and the listing call in the editor handler.
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        // Opening the editor inside the click handler replaces the grid on screen.
                        // For the rest of this call e.getView() still describes the grid, so the
                        // title checks further down keep comparing against the grid's title, not
                        // the editor's.
                        p.openInventory(sell);
                    } else {
                        // The back, next and previous buttons are tested one after another, and
                        // only the button whose name matches does anything.
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        // Next page always asks for page "2" and previous page always for page
                        // "1", whatever page is showing. Each category can therefore be paged
                        // across two pages only.
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            GlobalShop.openCategoryMenu(p, "bblocks", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "bblocks", "1");
                        }
                    }
                }
            }
            // Decoration Blocks sell grid. It matches the Building Blocks branch above line for
            // line, apart from the title label and the "dblocks" key its page buttons pass.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    // A plain decoration block stack, for example a flower pot with no meta, opens
                    // the editor. A renamed stack with meta would be treated as a control and
                    // match no button.
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The editor built here has the same 54-slot layout as the one from the
                        // Building Blocks grid, so one shared editor handler serves materials
                        // picked from any category.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The material sample starts at amount 1 and price 0, the values the
                        // editor's buttons count up from.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        // The heads are placed after the gold blocks; their slots 30 and 32 do not
                        // overlap the 10 to 16 money row or the 45 to 53 control row.
                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Page two of decoration blocks, under the same key as the picker used
                            // for page one.
                            GlobalShop.openCategoryMenu(p, "dblocks", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "dblocks", "1");
                        }
                    }
                }
            }
            // Redstone sell grid, key "red". A click on a plain REPEATER stack opens an editor
            // titled from the template with "REPEATER" in place of %material%.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // Material.name() gives the upper-case enum constant. The editor later
                        // passes that string back through Material.getMaterial, which returns the
                        // same constant.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The lore's first line fills %material% with the same enum name, so the
                        // editor text and title agree on how the material is spelled.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Page buttons pass "red", the key the picker used for this category,
                            // so paging stays inside Redstone.
                            GlobalShop.openCategoryMenu(p, "red", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "red", "1");
                        }
                    }
                }
            }
            // Transportation sell grid, key "transp". Like every sell grid, it is recognised by
            // the SellMenu title with no prefix, followed by "§8 | " and the label.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The editor title has no plugin prefix. Templates that include %material%
                        // anywhere but at the end make the editor's prefix test fail, and its
                        // buttons then do nothing.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The price line is written in the "§e<price> $" form that the editor
                        // parses back after each click. Changing the suffix here without changing
                        // the parse would break the editor.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Transportation next page, fixed at "2", like every other category.
                            GlobalShop.openCategoryMenu(p, "transp", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "transp", "1");
                        }
                    }
                }
            }
            // Miscellaneous sell grid, key "misc". Its controls and its editor layout are the same
            // as in the other categories.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // 54 slots give six rows: rows one to five hold the editor controls around
                        // the material, and the last row, slots 45 to 53, holds filler and the
                        // back button.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The display name "§e" plus the enum name makes the sample a stack with
                        // meta. A click on it inside the editor matches no control name and only
                        // gets the cancel.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Miscellaneous paging, like the other grids, relies on the open
                            // grid's title to tell categories apart, because the Next-Page label
                            // is shared by all of them.
                            GlobalShop.openCategoryMenu(p, "misc", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "misc", "1");
                        }
                    }
                }
            }
            // Foodstuffs sell grid, key "food". A click on a plain BREAD stack opens an editor
            // titled with "BREAD".
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The editor's title changes with the material, which is why the editor
                        // handler matches by prefix rather than by equality.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The material is read from the clicked stack's type only. The clicked
                        // stack's own amount is ignored, and the editor always starts at 1.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Food paging, next is page "2".
                            GlobalShop.openCategoryMenu(p, "food", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "food", "1");
                        }
                    }
                }
            }
            // Tools sell grid, key "tool". Tools stacked to 1 still start in the editor at amount
            // 1; later increases are limited only by what Data.buildItemStackLore accepts.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // Same 54-slot editor as the other categories, titled from the
                        // SellItem-Menu template.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // Slot 13 is rebuilt from scratch on every editor click, so any meta on
                        // the originally clicked stack is not carried into the listing. Only its
                        // type is.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Tool paging, page "2".
                            GlobalShop.openCategoryMenu(p, "tool", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "tool", "1");
                        }
                    }
                }
            }
            // Combat sell grid, key "combat". It is opened from the picker by the Combat button
            // and from its own previous-page button.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // A plain DIAMOND_SWORD stack opens an editor titled with "DIAMOND_SWORD".
                        // Enchanted stacks carry meta and would be treated as controls instead.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // The sample and its lore repeat the construction used in every category,
                        // so an editor opened from Combat behaves exactly like one opened from
                        // Tools.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Combat paging, page "2".
                            GlobalShop.openCategoryMenu(p, "combat", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "combat", "1");
                        }
                    }
                }
            }
            // Brewing sell grid, key "brew", the last of the nine sell grids. The picker lists the
            // same nine categories.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The editor is opened for any plain stack in this grid, whatever its
                        // material, because only the absence of meta is tested.
                        Inventory sell = p.getServer().createInventory(null, 54, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        for (int i = 45; i < 54; i++) {
                            sell.setItem(i, Data.buildPlace());
                        }
                        sell.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // A plain potion stack has the type POTION. The listing therefore records
                        // only the type, without any potion effect.
                        sell.setItem(13, Data.buildItemStackLore(e.getCurrentItem().getType(), 1, 0, "§e" + e.getCurrentItem().getType().name(), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e0 $"));
                        sell.setItem(10, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100")));
                        sell.setItem(11, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10")));
                        sell.setItem(12, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1")));
                        sell.setItem(14, Data.buildItem(Material.GOLD_BLOCK, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1")));
                        sell.setItem(15, Data.buildItem(Material.GOLD_BLOCK, 10, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10")));
                        sell.setItem(16, Data.buildItem(Material.GOLD_BLOCK, 100, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100")));

                        ItemStack add = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta meta = (SkullMeta) add.getItemMeta();
                        meta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowUp"));
                        meta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"));
                        add.setItemMeta(meta);

                        ItemStack remove = new ItemStack(Material.PLAYER_HEAD, 1, (short) 3);
                        SkullMeta rmeta = (SkullMeta) remove.getItemMeta();
                        rmeta.setOwningPlayer(Bukkit.getOfflinePlayer("MHF_ArrowDown"));
                        rmeta.setDisplayName(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"));
                        remove.setItemMeta(rmeta);

                        sell.setItem(32, add);
                        sell.setItem(30, remove);
                        sell.setItem(40, Data.buildItemStack(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item-Lore2")));
                        p.openInventory(sell);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Brewing paging, page "2".
                            GlobalShop.openCategoryMenu(p, "brew", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openCategoryMenu(p, "brew", "1");
                        }
                    }
                }
            }
            // Sell editor, matched by prefix because its title ends with the varying material
            // name. It sits after all category grids, but since the checks are independent ifs,
            // order only matters if one title could satisfy two checks.
            if (e.getView().getTitle().startsWith(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Title").replace("%material%", ""))) {
                // Cancelled ahead of the price parse, which runs on every click in this view,
                // empty slots included. The parse needs slot 13 to hold a stack with at least four
                // lore lines and a whole number in the fourth. Example: "§e110 $" becomes "§e110"
                // once " $" is removed and "110" after stripColor, so price is 110.
                e.setCancelled(true);
                // The asking price is kept in the fourth lore line of the item in slot 13
                int price = Integer.valueOf(ChatColor.stripColor(e.getInventory().getItem(13).getItemMeta().getLore().get(3).replace(" $", "")));
                // The price parsed above is used in every button branch. Each branch changes a
                // local copy and writes it back into slot 13, which is the only place it is kept.
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    // Add-amount head: slot 13 is rebuilt with one more item and the price
                    // unchanged. Amount 3 at price 110 becomes amount 4 at 110, and the lore is
                    // rewritten as "§e110 $".
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Amount"))) {
                        // The material's enum name is read from slot 13 and turned back into a
                        // Material with getMaterial, which returns the same constant for a name
                        // taken from Material.name().
                        String mat = e.getInventory().getItem(13).getType().name();
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount() + 1, 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // Remove-amount head: the amount drops only while it is above 1. At amount 1
                    // the click changes nothing, so the amount never reaches 0.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Amount"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        if (e.getInventory().getItem(13).getAmount() > 1) {
                            e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount() - 1, 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                        }
                    }
                    // Money buttons are identified by filling %amount% into the Add-Money or
                    // Remove-Money template, just as the editor named them. The three add buttons
                    // differ only in the text "1", "10" or "100".
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "1"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        // Raising the price adds the step to the parsed value with no cap. 110
                        // plus 1 gives 111, written back as "§e111 $", while the amount in slot 13
                        // is kept.
                        price = price + 1;
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // Lowering by 1 happens only when the price is at least 1, so the price cannot
                    // go below 0. Slot 13 is rewritten even when the price did not change.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "1"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        if (price >= 1) {
                            price = price - 1;
                        }
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // The +10 step takes a price of 5 to 15. The rebuilt lore uses the same
                    // format, so the next click parses 15.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "10"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        price = price + 10;
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // Lowering by 10 is skipped, not clamped, when the price is below 10: at 7 the
                    // click leaves 7 rather than 0.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "10"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        if (price >= 10) {
                            price = price - 10;
                        }
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // The +100 step takes 15 to 115. Each step is an independent click, so
                    // reaching 115 from 0 takes one +100, one +10 and five +1 clicks.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Add-Money").replace("%amount%", "100"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        price = price + 100;
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // The 100 step follows the same rule: 250 drops to 150, while 60 stays at 60
                    // because it is below the step.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Remove-Money").replace("%amount%", "100"))) {
                        String mat = e.getInventory().getItem(13).getType().name();
                        if (price >= 100) {
                            price = price - 100;
                        }
                        e.getInventory().setItem(13, Data.buildItemStackLore(Material.getMaterial(mat), e.getInventory().getItem(13).getAmount(), 0, "§e" + mat, Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore1").replace("%material%", mat), Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Material-Lore2"), "§e" + price + " $"));
                    }
                    // Sell button: in order, the player must hold some of the material, then hold
                    // at least the amount shown in slot 13, and GlobalShop.countItems for the
                    // player's name must be below 45. Only then is the listing written and the
                    // items taken, and each failure sends its own message.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellItem-Menu.Sell-Item"))) {
                        // Inventory.contains(Material) is true when any stack of that material is
                        // in the player's inventory. If none is, Sell-Item-not-in-Inventory is
                        // sent and the editor stays open.
                        if (p.getInventory().contains(Material.getMaterial(e.getInventory().getItem(13).getType().name()))) {
                            // contains(Material, int) totals all stacks of the material, so 3 and
                            // 2 held in two slots satisfy an amount of 5. A shortfall sends
                            // Not-enough-in-stack and keeps the editor open.
                            if (p.getInventory().contains(Material.getMaterial(e.getInventory().getItem(13).getType().name()), e.getInventory().getItem(13).getAmount())) {
                                // 45 is also the number of slots above the control row in the
                                // seller shop view, which places one listing per slot starting at
                                // slot 0.
                                if (GlobalShop.countItems(p.getName()) < 45) {
                                    // The listing is passed the material name, the amount from
                                    // slot 13, the price parsed on this click and the server's
                                    // getIp value. It is recorded before the items are removed, so
                                    // an exception thrown by the listing call leaves the player's
                                    // items where they were.
                                    GlobalShop.sellItemToMarketPlace(p, e.getInventory().getItem(13).getType().name(), e.getInventory().getItem(13).getAmount(), price, p.getServer().getIp());
                                    // removeItem takes the amount from as many stacks as needed.
                                    // It matches on a plain stack of the material, so for this
                                    // removal stacks held by the player are treated as that plain
                                    // stack.
                                    p.getInventory().removeItem(new ItemStack(Material.getMaterial(e.getInventory().getItem(13).getType().name()), e.getInventory().getItem(13).getAmount()));
                                    // The success message still reads slot 13, which is in place
                                    // because the view is closed only on the next line.
                                    p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Item-Sold-Success").replace("%material%", e.getInventory().getItem(13).getType().name()));
                                    p.closeInventory();
                                } else {
                                    // Listing limit reached: the message is followed by a
                                    // clickable chat component. It is sent through p.spigot(),
                                    // because plain sendMessage cannot carry hover and click
                                    // actions.
                                    p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Too-many-Items-in-Shop"));
                                    TextComponent tc = new TextComponent();
                                    tc.setText(Main.getInstance().getMSG("Messages.Refund-Button"));
                                    // The hover text shows the Refund-Button-Hover message when
                                    // the pointer rests on the component in chat.
                                    tc.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Main.getInstance().getMSG("Messages.Refund-Button-Hover")).create()));
                                    // With the SETTINGS flag true, the click opens the dashboard
                                    // address from config. Otherwise it opens a fixed default
                                    // address. A missing config string under a true flag gives the
                                    // ClickEvent a null value.
                                    if (Main.getInstance().getConfig().getBoolean("SETTINGS.Do-you-own-an-own-webspace-with-our-dashboard")) {
                                        tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, Main.getInstance().getConfig().getString("SETTINGS.URL-To-Our-Dashboard-on-your-webspace")));
                                    } else {
                                        tc.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, "https://dashboard.example/globalshop/"));
                                    }
                                    p.spigot().sendMessage(tc);
                                    // Sending an empty message adds a blank chat line after the
                                    // button.
                                    p.sendMessage("");
                                }
                            } else p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Not-enough-in-stack"));
                        } else
                            p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Sell-Item-not-in-Inventory"));
                    }
                    // Back from the editor throws away the edited amount and price, since they
                    // exist only in this view's slot 13. Nothing has been listed at that point.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                        p.closeInventory();
                        GlobalShop.openMainMenu(p);
                    }
                }
            }
            // Main menu, titled with the prefix and the MainMenu title. Sell-Items opens the sell
            // picker and Market-Item the marketplace picker. Any other item with meta is only
            // cancelled.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Title"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Sell-Items"))) {
                        GlobalShop.openSellMenu(p);
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-MainMenu.Market-Item"))) {
                        GlobalShop.openMarketPlace(p);
                    }
                }
            }
            // Marketplace picker, also prefixed. Its category buttons reuse the SellMenu
            // Category-Name and labels, so the same button names lead to buying grids here and to
            // selling grids in the sell picker, told apart only by the view title.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                        p.closeInventory();
                        GlobalShop.openMainMenu(p);
                    }
                    // View-All-Shops opens the seller list as "page1". The all-shops handler
                    // further down switches between "page1" and "page2".
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-All-Shops"))) {
                        GlobalShop.openAllShops("page1", p);
                    }
                    // Each category opens marketplace page "1" through
                    // openMarketplaceCategoryMenu, with the same key strings the sell side uses.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "bblocks", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "dblocks", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "red", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "transp", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "misc", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "food", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "tool", "1");
                    }
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "combat", "1");
                    }
                    // Brewing in the marketplace, key "brew". As in the sell picker, the nine
                    // checks run one after another without else.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Category-Name") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"))) {
                        GlobalShop.openMarketplaceCategoryMenu(p, "brew", "1");
                    }
                }
            }
            // Marketplace Building Blocks grid. A plain stack (no meta) is a material, and
            // clicking it builds the listing view for that material from the marketplace table.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Building-Blocks"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The "§7M §8| " prefix marks a listing view: the listing handler finds it
                        // by that prefix, and the prefix also stops the title from starting with
                        // the Buy-Menu title that the confirm handler looks for.
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        // Distinct seller names in the order first seen. A seller's index in this
                        // list is the slot their offer goes to.
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            // The control row is filled before the query, so offers placed at
                            // slots 0 to 44 never touch it.
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        // Without an open connection the view still opens, showing only the
                        // barrier notice in slot 22 above the control row.
                        if (MySQL.isConnected()) {
                            // At most 45 rows are read, hence at most 45 distinct sellers and slot
                            // indexes 0 to 44, which stays clear of the control row. The material
                            // in the filter is the enum name of the clicked stack.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                // The ResultSet is closed together with the statement when the
                                // try-with-resources block ends.
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    // A seller is added only the first time they appear, so rows
                                    // from one seller share one slot. With rows from A, B, A the
                                    // list is [A, B], the rows go to slots 0, 1, 0, and slot 0
                                    // ends up showing A's second row.
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        // The Online/Offline status comes from whether
                                        // Bukkit.getPlayer finds the seller on this server when
                                        // the view is built. It is not refreshed while the view
                                        // stays open.
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            // Stack size is the listed AMOUNT.
                                            // Material.getMaterial resolves the MATERIAL column,
                                            // which the sell editor wrote as an enum name.
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            // The display name "§e<MATERIAL> §8| §7<price>$" is
                                            // what the confirm handler strips to read the price:
                                            // "§eSTONE §8| §7250$" yields 250.
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            // Lore layout that the handlers depend on: index 0
                                            // blank, index 1 the Sold-By label plus the seller
                                            // name, index 2 the status, index 3 the shift-click
                                            // hint, index 4 blank. The seller name is read back
                                            // from index 1.
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            // The offline branch builds the same item and lore,
                                            // except that the status line is the red Offline text.
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                // On a query error the stack trace is printed and the barrier
                                // notice goes into slot 22, replacing any offer already placed
                                // there. Rows read before the failure remain, and the view opens
                                // anyway.
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        // Every path through this branch reaches this line, with or without a
                        // connection, so picking a material always opens a listing view.
                        p.openInventory(buy);
                    } else {
                        // Controls in the marketplace grids mirror the sell side: back, then next
                        // asking for page "2" and previous for page "1", now through
                        // openMarketplaceCategoryMenu.
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "bblocks", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "bblocks", "1");
                        }
                    }
                }
            }
            // Marketplace Decoration Blocks grid. It matches the Building Blocks branch line for
            // line, apart from the matched label and the "dblocks" key.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Decoration-Blocks"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The title prefix plus the Buy-Menu template, with the clicked material
                        // filled in, names the listing view. Its handler ignores the material part
                        // of the title.
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            // Offers for one material across all sellers come from one query. The
                            // LIMIT 45 bounds both the rows read and the slots used.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    // indexOf finds the seller's position in the list of names.
                                    // Because a name is added just before this lookup when it is
                                    // new, the index is never -1.
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                // The same barrier notice is used for a failed query and for a
                                // missing connection, so the player cannot tell the two apart.
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Decoration paging in the marketplace, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "dblocks", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "dblocks", "1");
                        }
                    }
                }
            }
            // Marketplace Redstone grid, key "red". Clicking a plain REDSTONE stack lists every
            // seller offering REDSTONE.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Redstone"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // A new listing inventory is built on each click, so the offers shown
                        // reflect the table at the moment of the click.
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    // With three sellers, the first seen goes to slot 0, the
                                    // second to 1 and the third to 2, whatever the row order of
                                    // their later listings.
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            // The Online status line is fixed text, not a
                                            // configured message. Only the Sold-By and
                                            // View-PlayerShop parts come from config.
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Redstone marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "red", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "red", "1");
                        }
                    }
                }
            }
            // Marketplace Transportation grid, key "transp". As with every marketplace grid, the
            // title is the Marketplace-Menu title, "§8 | " and the label, with no prefix.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Transportation"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            // Rows are read in the order the database returns them, so which row
                            // lands last in a shared seller slot depends on that order.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    // The slot is taken from the seller's list position, not from
                                    // a running counter, which keeps one offer per seller visible.
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            // A seller counts as online only when Bukkit.getPlayer
                                            // finds them on this server; a seller connected
                                            // elsewhere shows as Offline.
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Transportation marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "transp", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "transp", "1");
                        }
                    }
                }
            }
            // Marketplace Miscellaneous grid, key "misc". The listing view it opens is handled by
            // the shared listing handler, whatever the category.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Miscellaneous"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            // An empty result leaves slots 0 to 44 empty, and the view still
                            // opens, showing only the control row.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            // Online and offline offers are both placed at the
                                            // seller's slot, so the status branch changes only the
                                            // status line.
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                // A failure part-way through reading rows keeps the offers already
                                // placed and then puts the barrier over slot 22.
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Miscellaneous marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "misc", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "misc", "1");
                        }
                    }
                }
            }
            // Marketplace Foodstuffs grid, key "food". Clicking a plain BREAD stack lists BREAD
            // offers, at most one per seller.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Foodstuffs"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // All listing views share the same fixed prefix and template, so the
                        // handler needs no per-category code for them.
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            // The price shown is the PRICE column as an int, for
                                            // example "§eBREAD §8| §712$", which the confirm
                                            // handler later reads back as 12.
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Food marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "food", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "food", "1");
                        }
                    }
                }
            }
            // Marketplace Tools grid, key "tool". Its listing view behaves like those of the other
            // categories.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Tools"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            // The material filter uses the enum name, which matches what the sell
                            // editor passed to sellItemToMarketPlace.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            // The View-PlayerShop hint in lore index 3 is text for
                                            // the player. The listing handler reacts to shift plus
                                            // left click whatever the lore says.
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Tools marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "tool", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "tool", "1");
                        }
                    }
                }
            }
            // Marketplace Combat grid, key "combat". Enchanted stacks have meta and would be
            // handled as controls here.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Combat"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        // The listing title carries the material only for display. The Material of
                        // an offer is later taken from the clicked stack's type.
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            // setItemMeta applies the name and lore, so the
                                            // listing and confirm handlers can find the price and
                                            // seller on the clicked stack.
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Combat marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "combat", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "combat", "1");
                        }
                    }
                }
            }
            // Marketplace Brewing grid, key "brew", the last of the nine marketplace grids.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Title") + "§8 | " + Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Brewing"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null) {
                    if (!e.getCurrentItem().hasItemMeta()) {
                        Inventory buy = p.getServer().createInventory(null, 54, "§7M §8| " + Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        ArrayList<String> pinlist = new ArrayList<>();
                        for (int i = 45; i < 54; i++) {
                            buy.setItem(i, Data.buildPlace());
                        }
                        buy.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                        if (MySQL.isConnected()) {
                            // The same query shape is used in all nine marketplace grids; only the
                            // clicked material changes it.
                            try (PreparedStatement st = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE MATERIAL = '" + e.getCurrentItem().getType().name() + "' LIMIT 45")) {
                                ResultSet rs = st.executeQuery();
                                while (rs.next()) {
                                    if (!pinlist.contains(rs.getString("SELLER_NAME"))) {
                                        pinlist.add(rs.getString("SELLER_NAME"));
                                    }
                                    int i = pinlist.indexOf(rs.getString("SELLER_NAME"));
                                    {
                                        if (Bukkit.getPlayer(rs.getString("SELLER_NAME")) != null) {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §aOnline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            buy.setItem(i, stack);
                                        } else {
                                            ItemStack stack = new ItemStack(Material.getMaterial(rs.getString("MATERIAL")), rs.getInt("AMOUNT"));
                                            ItemMeta meta = stack.getItemMeta();
                                            meta.setDisplayName("§e" + rs.getString("MATERIAL") + " §8| §7" + rs.getInt("PRICE") + "$");
                                            List<String> lore = new ArrayList<>();
                                            lore.add("");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + rs.getString("SELLER_NAME"));
                                            lore.add("§7Status: §cOffline");
                                            lore.add(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.View-PlayerShop") + "§7: §eLShift+LClick");
                                            lore.add("");
                                            meta.setLore(lore);
                                            stack.setItemMeta(meta);
                                            // Offline offers stay buyable; the confirm handler
                                            // credits offline sellers through
                                            // GlobalShop.addMoneyAction.
                                            buy.setItem(i, stack);
                                        }
                                    }
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                            }
                        } else {
                            buy.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection lost", "§cOur database is experiencing some issues!", "§7We are already working on a fix!"));
                        }
                        p.openInventory(buy);
                    } else {
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Next-Page"))) {
                            // Brewing marketplace paging, page "2".
                            GlobalShop.openMarketplaceCategoryMenu(p, "brew", "2");
                        }
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                            GlobalShop.openMarketplaceCategoryMenu(p, "brew", "1");
                        }
                    }
                }
            }
            // Listing view, recognised by the "§7M §8| " prefix alone. Items with lore are offers.
            // Items without lore are controls, and of those only the back button acts.
            if (e.getView().getTitle().startsWith("§7M §8| ")) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    if (e.getCurrentItem().getItemMeta().hasLore()) {
                        // Shift plus left click opens the seller's shop. Any other click on an
                        // offer opens the confirm menu for that offer.
                        if (e.isShiftClick() && e.isLeftClick()) {
                            // The seller shop is loaded straight from the database, so without a
                            // connection the player gets a chat message instead of a view.
                            if (MySQL.isConnected()) {
                                // The slot counter starts at -1, so the increment at the top of
                                // the loop puts the first row in slot 0.
                                int pi = -1;
                                // The seller name is lore index 1 with the Sold-By label removed.
                                // With a label "§7Seller: " and the line "§7Seller: SomeSeller"
                                // the result is "SomeSeller".
                                String name = e.getCurrentItem().getItemMeta().getLore().get(1).replace(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore"), "");
                                // The shop title is "§7Shop §8| §e" plus the seller name. The shop
                                // handler further down recognises shops by that fixed prefix.
                                Inventory items = p.getServer().createInventory(null, 54, "§7Shop §8| §e" + name);
                                for (int i = 45; i < 54; i++) {
                                    items.setItem(i, Data.buildPlace());
                                }
                                items.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                                // The query is bound by seller name. All of the seller's rows, for
                                // every material, are shown one per slot, in the order the
                                // database returns them.
                                try (PreparedStatement st2 = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE SELLER_NAME = ?")) {
                                    st2.setString(1, name);
                                    ResultSet rs2 = st2.executeQuery();
                                    while (rs2.next()) {
                                        pi++;
                                        // Each shop item carries the same "§e<MATERIAL> §8|
                                        // §7<price>$" name as in the listing view, plus the
                                        // Sold-By line. The shop handler reads the seller from
                                        // lore index 1, so the lore built from these arguments has
                                        // to put the Sold-By line there.
                                        items.setItem(pi, Data.buildItemStack(Material.getMaterial(rs2.getString("MATERIAL")), rs2.getInt("AMOUNT"), 0, "§e" + rs2.getString("MATERIAL") + " §8| §7" + rs2.getInt("PRICE") + "$", Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + name, ""));
                                    }
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                    // A query failure puts a barrier notice at slot 22, over
                                    // whatever was placed there. The view still opens on the next
                                    // line.
                                    items.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection failed", "§7Our database-service is experiencing some issues! Please try again later!", "§7This issue is going to be solved as fast as possible"));
                                }
                                p.openInventory(items);
                            } else
                                p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
                        } else {
                            // Confirm menu: 18 slots titled with the Buy-Menu template and the
                            // offer's material, without the "§7M" prefix, so the confirm handler
                            // at the end picks it up.
                            Inventory buy = p.getServer().createInventory(null, 18, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                            // Slot 4 copies the offer: material, amount, the display name holding
                            // the price, and the Sold-By line as lore. The confirm handler reads
                            // all of these back from slot 4, not from the database.
                            buy.setItem(4, Data.buildItemStack(e.getCurrentItem().getType(), e.getCurrentItem().getAmount(), 0, e.getCurrentItem().getItemMeta().getDisplayName(), e.getCurrentItem().getItemMeta().getLore().get(1), ""));
                            // Cancel (red dye, slot 12) and Confirm (lime dye, slot 14) sit either
                            // side of the info paper in slot 13. Only their names are matched.
                            buy.setItem(12, Data.buildItem(Material.RED_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Cancel")));
                            buy.setItem(13, Data.buildItemStack(Material.PAPER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item-Lore2")));
                            buy.setItem(14, Data.buildItem(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Confirm")));
                            p.openInventory(buy);
                        }
                    } else {
                        // Items with meta but no lore in this view are controls, and the back
                        // button is the only one acted on.
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                    }
                }
            }
            // All-shops view, titled with the prefix and the AllShop title. Next uses the AllShop
            // Next-Page key, while previous uses the SellMenu Previous-Page key, so each button
            // must carry the label of its own key.
            if (e.getView().getTitle().equalsIgnoreCase(Main.getPrefix() + Main.getInstance().getMSG("Inventory.GlobalShop-AllShop-Menu.Title"))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-AllShop-Menu.Next-Page"))) {
                        // There are two pages here: next always opens "page2" and previous always
                        // "page1".
                        GlobalShop.openAllShops("page2", p);
                    } else if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-SellMenu.Previous-Page"))) {
                        GlobalShop.openAllShops("page1", p);
                    } else {
                        // Any other item with meta is taken as a seller entry. Its display name
                        // without colour codes becomes the seller name, so "§eSomeSeller" becomes
                        // "SomeSeller".
                        if (MySQL.isConnected()) {
                            int pi = -1;
                            String name = ChatColor.stripColor(e.getCurrentItem().getItemMeta().getDisplayName());
                            // The title format is the same as for a shop opened from the listing
                            // view, so both kinds of shop go to the same shop handler.
                            Inventory items = p.getServer().createInventory(null, 54, "§7Shop §8| §e" + name);
                            for (int i = 45; i < 54; i++) {
                                items.setItem(i, Data.buildPlace());
                            }
                            items.setItem(45, Data.buildItem(Material.BARRIER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu")));
                            // Same seller query and slot filling as the shift-click shop in the
                            // listing view, with the seller name taken from the display name
                            // instead of the lore.
                            try (PreparedStatement st2 = MySQL.getCon().prepareStatement("SELECT * FROM marketplace WHERE SELLER_NAME = ?")) {
                                st2.setString(1, name);
                                ResultSet rs2 = st2.executeQuery();
                                while (rs2.next()) {
                                    pi++;
                                    items.setItem(pi, Data.buildItemStack(Material.getMaterial(rs2.getString("MATERIAL")), rs2.getInt("AMOUNT"), 0, "§e" + rs2.getString("MATERIAL") + " §8| §7" + rs2.getInt("PRICE") + "$", Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore") + name, ""));
                                }
                            } catch (SQLException e1) {
                                e1.printStackTrace();
                                items.setItem(22, Data.buildItemStack(Material.BARRIER, 1, 0, "§cServerconnection failed", "§7Our database-service is experiencing some issues! Please try again later!", "§7This issue is going to be solved as fast as possible"));
                            }
                            // Opened after the query whether or not it succeeded. On failure only
                            // the controls and the barrier are shown.
                            p.openInventory(items);
                        } else
                            p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
                    }
                }
            }
            // Seller shop view, recognised by its fixed title prefix. Offers carry lore and open
            // the confirm menu. Items without lore are checked for the back button.
            if (e.getView().getTitle().startsWith("§7Shop §8| §e")) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    if (e.getCurrentItem().getItemMeta().hasLore()) {
                        // Builds the same 18-slot confirm menu as the listing view, so purchases
                        // from a shop and from the listing view end in the same handler.
                        Inventory buy = p.getServer().createInventory(null, 18, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", e.getCurrentItem().getType().name()));
                        // Lore index 1 of a shop item is the Sold-By line placed there when the
                        // shop was built, and it becomes the seller line of the confirm slot 4.
                        buy.setItem(4, Data.buildItemStack(e.getCurrentItem().getType(), e.getCurrentItem().getAmount(), 0, e.getCurrentItem().getItemMeta().getDisplayName(), e.getCurrentItem().getItemMeta().getLore().get(1), ""));
                        buy.setItem(12, Data.buildItem(Material.RED_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Cancel")));
                        buy.setItem(13, Data.buildItemStack(Material.PAPER, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item").replace("%material%", e.getCurrentItem().getType().name()), Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item-Lore1"), Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Info-Item-Lore2")));
                        buy.setItem(14, Data.buildItem(Material.LIME_DYE, 1, 0, Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Confirm")));
                        p.openInventory(buy);
                    } else {
                        // The back button in a shop returns to the main menu, not to the listing
                        // or all-shops view it came from.
                        if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Marketplace-Menu.Back-To-Main-Menu"))) {
                            p.closeInventory();
                            GlobalShop.openMainMenu(p);
                        }
                    }
                }
            }
            // Confirm menu, recognised by the Buy-Menu template with %material% removed. As with
            // the sell editor, this lines up only when the placeholder ends the template.
            if (e.getView().getTitle().startsWith(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Title").replace("%material%", ""))) {
                e.setCancelled(true);
                if (e.getCurrentItem() != null && e.getCurrentItem().hasItemMeta()) {
                    // Cancel returns to the marketplace picker. The offer and the player's balance
                    // are left as they were.
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Cancel")))
                        GlobalShop.openMarketPlace(p);
                    if (e.getCurrentItem().getItemMeta().getDisplayName().equalsIgnoreCase(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Confirm"))) {
                        // The price is read back from slot 4's display name by removing
                        // "§e<MATERIAL> §8| §7" and the "$": "§eSTONE §8| §7250$" becomes "250$",
                        // then "250", then 250.
                        int price = Integer.valueOf(e.getInventory().getItem(4).getItemMeta().getDisplayName().replace("§e" + e.getInventory().getItem(4).getType().name() + " §8| §7", "").replace("$", ""));
                        // The balance check comes before the withdrawal, and the response of
                        // withdrawPlayer is checked as well, since the economy provider can still
                        // refuse.
                        if (Main.getEconomy().getBalance(p) >= price) {
                            EconomyResponse r = Main.getEconomy().withdrawPlayer(p, price);
                            if (r.transactionSuccess()) {
                                // The seller is looked up online by the name in lore index 1 of
                                // slot 4, with the Sold-By label removed.
                                Player seller = Bukkit.getPlayer(e.getInventory().getItem(4).getItemMeta().getLore().get(1).replace(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore"), ""));
                                // Compared by reference with the buyer. If the buyer picked their
                                // own offer, the money just taken is paid back and nothing changes
                                // hands.
                                if (seller != p) {
                                    // Online seller: paid through Vault first. Only when that
                                    // deposit succeeds does GlobalShop.setBought record the sale,
                                    // the buyer receive the items through GlobalShop.giveItems,
                                    // and the menu close.
                                    if (seller != null) {
                                        EconomyResponse r1 = Main.getEconomy().depositPlayer(seller, price);
                                        if (r1.transactionSuccess()) {
                                            // setBought gets the seller, the price, and the
                                            // material and amount from slot 4, the same values the
                                            // buyer receives on the next line.
                                            GlobalShop.setBought(seller, price, e.getInventory().getItem(4).getType(), e.getInventory().getItem(4).getAmount());
                                            GlobalShop.giveItems(p, new ItemStack(e.getInventory().getItem(4).getType(), e.getInventory().getItem(4).getAmount()));
                                            p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Item-bought-success").replace("%material%", e.getInventory().getItem(4).getType().name()));
                                            p.closeInventory();
                                        }
                                    } else {
                                        // Offline seller: resolved by name with getOfflinePlayer,
                                        // then GlobalShop.addMoneyAction handles the credit and
                                        // setOffBought the record, and the buyer gets the items.
                                        OfflinePlayer oseller = Bukkit.getOfflinePlayer(e.getInventory().getItem(4).getItemMeta().getLore().get(1).replace(Main.getInstance().getMSG("Inventory.GlobalShop-Buy-Menu.Sold-By-Lore"), ""));
                                        GlobalShop.addMoneyAction(oseller, price);
                                        GlobalShop.setOffBought(oseller, price, e.getInventory().getItem(4).getType(), e.getInventory().getItem(4).getAmount());
                                        GlobalShop.giveItems(p, new ItemStack(e.getInventory().getItem(4).getType(), e.getInventory().getItem(4).getAmount()));
                                        p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Item-bought-success").replace("%material%", e.getInventory().getItem(4).getType().name()));
                                        p.closeInventory();
                                    }
                                } else {
                                    // Pays back the amount withdrawn just before, so a
                                    // self-purchase leaves the balance where it was.
                                    Main.getEconomy().depositPlayer(p, price);
                                    p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Cant-Buy-Items-From-Self"));
                                    p.closeInventory();
                                }
                            } else {
                                // A refused withdrawal gives nothing, sends Item-buy-failed and
                                // closes the menu.
                                p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Item-buy-failed"));
                                p.closeInventory();
                            }
                        } else {
                            // A balance below the price means nothing is withdrawn. The player
                            // gets Cant-afford-Item and the menu closes.
                            p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.Cant-afford-Item"));
                            p.closeInventory();
                        }
                    }
                }
            }
        }
    }
}
