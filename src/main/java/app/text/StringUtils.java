/*
 * String helpers: a null-or-empty check, and a split of a string into one-character strings.
 */
package app.text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public abstract class StringUtils {

    private static final Pattern PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    public static boolean isEmpty(final String str) {
        return str == null || "".equals(str);
    }


    public static List splitChars(String str) {
        List list;
        // Null and empty input both return a new mutable ArrayList. E.g. "ab" gives ["a", "b"].
        if (StringUtils.isEmpty(str)) {
            return new ArrayList();
        }

        char[] chars = str.toCharArray();
        if (chars != null && chars.length > 0) {
            list = new ArrayList(chars.length);
            // Each char is taken on its own, so a surrogate pair becomes two entries.
            for (char aChar : chars) {
                list.add(String.valueOf(Character.valueOf(aChar)));
            }

        } else {
            list = Collections.emptyList();
        }

        return list;
    }


}
