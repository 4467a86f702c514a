package root;

import shell.ShellCommand;

// Whether this app can get a root shell: su runs a command and exits with 0
public final class RootChecker {
    private static final RootChecker INSTANCE = new RootChecker();

    private RootChecker() {
    }

    public static RootChecker getInstance() {
        return INSTANCE;
    }

    public boolean isRootAvailable() {
        ShellCommand shellCommand = new ShellCommand();
        // Null lists discard all output. Only su's exit code decides: false when su cannot start
        // (code -1) or "id" fails.
        shellCommand.errList = shellCommand.outList = null;
        shellCommand.setCommands("id");
        return shellCommand.execute().code == 0;
    }
}
