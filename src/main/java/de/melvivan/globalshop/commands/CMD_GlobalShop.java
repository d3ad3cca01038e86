/*
 * Handles the globalshop command for players only: no arguments opens the main menu, and with one
 * argument "status" reports the web service state from a fetched page plus the MySQL connection,
 * "reload" reloads the config, and "createwebaccount" inserts an account row with a random
 * password and shows that password. Other argument counts and words send nothing. Every path
 * returns true except a failed status fetch.
 */
package de.melvivan.globalshop.commands;

import de.melvivan.globalshop.Main;
import de.melvivan.globalshop.mysql.MySQL;
import de.melvivan.globalshop.utils.GlobalShop;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.libs.org.apache.commons.io.IOUtils;
import org.bukkit.entity.Player;

public class CMD_GlobalShop implements CommandExecutor {

	/**
	 * Holds the text of the last status page fetched; it is overwritten on each status request.
	 */
	public String status;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (sender instanceof Player) {
			Player p = (Player) sender;
			if (args.length == 0) {
				GlobalShop.openMainMenu(p);
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("status")) {
					// Without the permission nothing is sent.
					if (p.hasPermission("globalshop.status")) {
						try {
							checkForStatus(new URL("https://status.example/globalshop/status/index.html"));
						} catch (IOException e) {
							e.printStackTrace();
							p.sendMessage(Main.getPrefix() + "§7Our webservice is experiencing some issues! please try again later!");
							// Returning false makes Bukkit show the command's usage message in
							// addition to this one.
							return false;
						}
						// Picks by substring: "Status-Code: 1" gives Online, 2 Maintained, 3
						// Disabled, and anything else, including an empty page, Offline; each
						// branch then reports the database state.
						if (status.contains("Status-Code: 1")) {
							p.sendMessage(Main.getPrefix() + "§7Webservice §8» §aOnline");
							if (MySQL.isConnected()) {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §aOnline");
							} else {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §cOffline");
							}
						} else if (status.contains("Status-Code: 2")) {
							p.sendMessage(Main.getPrefix() + "§7Webservice §8» §6Maintained");
							if (MySQL.isConnected()) {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §aOnline");
							} else {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §cOffline");
							}
						} else if (status.contains("Status-Code: 3")) {
							p.sendMessage(Main.getPrefix() + "§7Webservice §8» §cDisabled");
							if (MySQL.isConnected()) {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §aOnline");
							} else {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §cOffline");
							}
						} else {
							p.sendMessage(Main.getPrefix() + "§7Webservice §8» §cOffline");
							if (MySQL.isConnected()) {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §aOnline");
							} else {
								p.sendMessage(Main.getPrefix() + "§7Database-Service §8» §cOffline");
							}
						}
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (p.hasPermission("globalshop.reload")) {
						// getMSG reads from this reloaded config, so edited message texts apply
						// without a restart.
						Main.getInstance().reloadConfig();
						p.sendMessage(Main.getPrefix() + "§7Your plugin config was §asuccessfully §7reloaded and all new values were submitted!");
					}
				} else if (args[0].equalsIgnoreCase("createwebaccount")) {
					// The connection is checked before hasWebAccount queries the account.
					if (MySQL.isConnected()) {
						if (!GlobalShop.hasWebAccount(p)) {
							String pw = generateRandomString(10);
							// The player values are bound as parameters and the rank is always the
							// literal '0'.
							try (PreparedStatement st = MySQL.getCon().prepareStatement("INSERT INTO globalshop_accounts(UUID,PLAYERNAME,PASSWORD,USERRANK) VALUES (?,?,?,'0')")) {
								st.setString(1, p.getUniqueId().toString());
								st.setString(2, p.getName());
								st.setString(3, pw);
								st.executeUpdate();
								// %pw% is replaced after getMSG has translated colour codes, so
								// the password text is left untranslated.
								p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.WebAccount-Successful-Created").replace("%pw%", pw));
							} catch (SQLException e) {
								e.printStackTrace();
								p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
							}
						} else {
							p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.WebAccount-Already-Exists"));
						}
					} else {
						p.sendMessage(Main.getPrefix() + Main.getInstance().getMSG("Messages.MySQL-Connection-Lost"));
					}
				}
			}
		} else {
			sender.sendMessage(Main.getPrefix() + "You have to be a player!");
		}
		return true;
	}

	/**
	 * Builds len characters, each drawn by SecureRandom from the 61 characters below (26 upper, 26
	 * lower, digits 1 to 9 without 0); len 10 gives ten such characters and len 0 gives an empty
	 * string.
	 */
	private String generateRandomString(int len) {
		String buchstaben = "QWERTZUIOPASDFGHJKLYXCVBNMqwertzuiopasdfghjklyxcvbnm123456789";
		String randomString = "";
		SecureRandom rand = new SecureRandom();
		char[] text = new char[len];
		for (int i = 0; i < len; i++) {
			text[i] = buchstaben.charAt(rand.nextInt(buchstaben.length()));
		}
		for (int i = 0; i < text.length; i++) {
			randomString += text[i];
		}
		return randomString;
	}

	/**
	 * Reads the page the same way as Main.checkLizenz; on IOException status keeps its old value,
	 * but the caller returns before reading it.
	 */
	private void checkForStatus(URL url) throws IOException {
		BufferedReader reader = null;
		StringBuilder build = new StringBuilder(128000);

		try {
			reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			char[] data = new char[5000];
			int count;

			while ((count = reader.read(data)) != -1) {
				build.append(data, 0, count);
			}
		} finally {
			IOUtils.closeQuietly(reader);
		}

		status = build.toString();
	}

}
