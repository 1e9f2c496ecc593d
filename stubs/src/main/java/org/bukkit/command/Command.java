// Stand-in for the server API's Command: the command that an executor or tab completer is handed.
package org.bukkit.command;

public class Command {
}
