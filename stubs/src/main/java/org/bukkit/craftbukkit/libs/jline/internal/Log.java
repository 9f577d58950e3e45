// Stand-in for the logger the server bundles (see README.md): the plugin names only its levels.
package org.bukkit.craftbukkit.libs.jline.internal;

public final class Log {
	public enum Level {
		INFO, ERROR
	}
}
