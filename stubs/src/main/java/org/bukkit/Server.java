// Stand-in for the Bukkit API's Server.
package org.bukkit;

import org.bukkit.plugin.ServicesManager;

public interface Server
{
    ServicesManager getServicesManager();

    /**
     * Void here; Bukkit's returns the number of players reached.
     */
    void broadcastMessage(String message);
}
