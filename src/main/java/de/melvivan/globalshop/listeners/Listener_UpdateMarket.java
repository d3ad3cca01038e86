/*
 * Hands each joining player to GlobalShop.updateNameInMarket, which the join tests show renames
 * listings and settles queued actions.
 */
package de.melvivan.globalshop.listeners;

import de.melvivan.globalshop.utils.GlobalShop;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class Listener_UpdateMarket implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        GlobalShop.updateNameInMarket(e.getPlayer());
    }
}
