package app.binder.freeze;

import app.service.SuService;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public final class HookResults {

    // The text of a file; through the root shell when useShell is set
    public static String readFileContent(String path, boolean useShell) {
        if (useShell) {
            List lines = new SuService().exec("cat " + path);
            return lines == null ? "" : String.join("\n", lines);
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TaskExecutor.logStackTrace(e);
            return "";
        }
    }
}
