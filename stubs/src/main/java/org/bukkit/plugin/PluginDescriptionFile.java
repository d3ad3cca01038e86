// Stand-in for the Bukkit API, which no registry serves: what plugin.yml says.
package org.bukkit.plugin;

import java.util.Map;

/**
 * A missing name, main or version gives "null", where Bukkit rejects the file.
 */
public class PluginDescriptionFile {

	private final Map<String, Object> yaml;

	public PluginDescriptionFile(Map<String, Object> yaml) {
		this.yaml = yaml;
	}

	public String getName() {
		return String.valueOf(yaml.get("name"));
	}

	public String getMain() {
		return String.valueOf(yaml.get("main"));
	}

	public String getVersion() {
		return String.valueOf(yaml.get("version"));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getCommands() {
		return yaml.containsKey("commands") ? (Map<String, Object>) yaml.get("commands") : Map.of();
	}
}
