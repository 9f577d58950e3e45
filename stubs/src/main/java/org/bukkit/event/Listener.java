// Stand-in for the Bukkit API (see README.md): only what the plugin calls.
package org.bukkit.event;

public interface Listener {
}
