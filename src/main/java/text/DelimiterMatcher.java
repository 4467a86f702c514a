package text;

import java.util.List;

/**
 * Finds the first of several delimiters in a text (the matcher behind Kotlin's split on several delimiters).
 */
public final class DelimiterMatcher {
    private final List<String> delimiters;
    private final boolean ignoreCase;

    public DelimiterMatcher(List<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    /**
     * {index, length} of the first delimiter that occurs at or after startIndex, or null if none does.
     */
    public int[] find(CharSequence input, int startIndex) {
        String text = input.toString();
        // Positions are tried in order, and at each one the delimiters are tried in list order.
        // The earliest position wins, and at a tie the earlier-listed delimiter wins: ["ab", "a"]
        // on "ab" gives {0, 2}. The index runs up to length, so an empty delimiter matches even at
        // the end.
        for (int index = Math.max(startIndex, 0); index <= text.length(); index++) {
            for (String delimiter : delimiters) {
                if (text.regionMatches(ignoreCase, index, delimiter, 0, delimiter.length())) {
                    return new int[]{index, delimiter.length()};
                }
            }
        }
        return null;
    }
}
