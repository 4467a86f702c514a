package common;

/** Reads a version number fetched as text. */
public abstract class VersionParser {

    public static int parse(String version) {
        // Trimming drops surrounding whitespace such as a trailing newline; empty or non-numeric
        // text throws NumberFormatException.
        return Integer.parseInt(version.trim());
    }
}
