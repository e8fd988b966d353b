// Stand-in for the Paper server: the console; what it is sent is printed as "[console] ...".
package standin;

import net.kyori.adventure.text.Component;

import org.bukkit.command.ConsoleCommandSender;

final class StandInConsole implements ConsoleCommandSender {

    private final StandInServer server;

    StandInConsole(StandInServer server) {
        this.server = server;
    }

    /**
     * Printed with a console tag here rather than logged as Paper does.
     */
    @Override
    public void sendMessage(String message) {
        server.emit("console", message);
    }

    @Override
    public void sendMessage(Component message) {
        server.emit("console", StandInServer.plain(message));
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /** The console is an operator. */
    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }

    @Override
    public boolean hasPermission(String name) {
        return server.getPluginManager().hasPermission(name, true);
    }
}
