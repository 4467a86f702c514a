package app.binder.freeze;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Line reading of /proc and cgroup files for FreezeEntryLoader
public abstract class ProcFiles {
    public static List<String> readLines(String path) throws IOException {
        // readAllLines decodes UTF-8 and throws an IOException on a missing file or malformed
        // bytes. listLines turns that into an empty list.
        return Files.readAllLines(Paths.get(path));
    }

    // The lines of a file read through the root shell, when it cannot be read directly
    public static List<String> readLinesAsRoot(String path) {
        String content = HookResults.readFileContent(path, true);
        // Empty output, as from a failed read, gives an empty list rather than one empty line.
        return content.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(content.split("\n")));
    }

    // The lines of a file, none when it cannot be read
    public static List<String> listLines(String path) {
        try {
            return readLines(path);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    // The uid of a process, -1 when it is gone
    public static Integer getUidForPid(int pid) {
        return android.os.Process.getUidForPid(pid);
    }
}
