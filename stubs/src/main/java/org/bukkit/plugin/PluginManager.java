// Stand-in for the Bukkit API, which no registry serves: the loaded plug-ins by name, and the
// @EventHandler methods of the listeners they register.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final Map<String, JavaPlugin> plugins = new HashMap<>();
	private final Map<Listener, JavaPlugin> listeners = new HashMap<>();

	public void addPlugin(String name, JavaPlugin plugin) {
		plugins.put(name, plugin);
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public void disablePlugin(JavaPlugin plugin) {
		listeners.values().removeIf(owner -> owner == plugin);
		plugin.setEnabled(false);
	}

	/**
	 * Finds public handlers only and calls them in HashMap order, where Bukkit also finds
	 * non-public ones and calls them by priority.
	 */
	public void callEvent(Object event) {
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (InvocationTargetException | IllegalAccessException e) {
						Throwable cause = e.getCause() != null ? e.getCause() : e;
						Bukkit.getConsoleSender().sendMessage("Could not pass event " + event.getClass().getSimpleName() + ": " + cause);
						cause.printStackTrace();
					}
				}
			}
		}
	}
}
