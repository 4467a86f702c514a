/*
 * Overrides File's existence, directory and creation checks so each runs one shell command and
 * succeeds only on exit code 0. listChildren turns the ls output into instances of this class, so
 * nested paths also go through the shell.
 */
package app.io;

import app.hook.ShellResult;

import java.io.File;
import java.util.List;

import shell.ShellCommand;

// A file whose checks, listing and creation run as root (su -c), for cgroup paths an app cannot read
public final class FilePathSource extends File {
    public FilePathSource(String path) {
        super(path);
    }

    private static ShellResult run(String command) {
        ShellCommand shellCommand = new ShellCommand();
        shellCommand.errList = null;
        shellCommand.outList = ShellCommand.UNSET_LIST;
        shellCommand.setCommands(command);
        return shellCommand.execute();
    }

    private String quoted() {
        // Single-quotes the path and turns each inner quote into '\'' so the shell sees one
        // literal word; a'b becomes 'a'\''b'.
        return "'" + getPath().replace("'", "'\\''") + "'";
    }

    @Override
    public boolean exists() {
        return run("test -e " + quoted()).code == 0;
    }

    @Override
    public boolean isDirectory() {
        return run("test -d " + quoted()).code == 0;
    }

    @Override
    public boolean mkdir() {
        return run("mkdir " + quoted()).code == 0;
    }

    @Override
    public boolean createNewFile() {
        // Fails when the path already exists, as File.createNewFile returns false then.
        return run("test ! -e " + quoted() + " && touch " + quoted()).code == 0;
    }

    // The entries of this directory, or null when it cannot be listed
    public FilePathSource[] listChildren() {
        ShellResult result = run("ls -a " + quoted());
        if (result.code != 0 || result.payload == null) return null;
        List<String> names = (List<String>) result.payload;
        // ls -a also prints . and .., and blank lines would become empty names, so all of these
        // are dropped.
        names.removeIf(name -> name.isEmpty() || name.equals(".") || name.equals(".."));
        FilePathSource[] children = new FilePathSource[names.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = new FilePathSource(new File(this, names.get(i)).getPath());
        }
        return children;
    }
}
