// Stand-in for the Bukkit API's ChatColor: each colour prints as "§" and its code.
package org.bukkit;

public enum ChatColor
{
    /**
     * Only two codes; Bukkit's ChatColor has every colour and format.
     */
    RED('c'), RESET('r');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    public String toString()
    {
        return "§" + code;
    }
}
