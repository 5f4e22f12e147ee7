// Stand-in for Vault's Chat service, which a chat plugin provides.
package net.milkbowl.vault.chat;

import org.bukkit.World;

public abstract class Chat
{
    /**
     * Only this lookup; Vault's Chat has many more.
     */
    public abstract String getPlayerPrefix(World world, String player);
}
