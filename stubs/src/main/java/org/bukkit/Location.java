// Stand-in for the Bukkit API, which no registry serves: a place named after who stands there.
package org.bukkit;

public class Location {

	private final String place;

	public Location(String place) {
		this.place = place;
	}

	@Override
	public String toString() {
		return place;
	}
}
