/*
 * Static helpers for string building, plus int view states used for fragment visibility changes.
 * getViewState turns a View's alpha and visibility into a state from 2 to 4, applyVisibilityState
 * turns a state from 1 to 4 back into a visibility change or removal from the parent, and the name
 * lookups turn such ints into text for logs. Methods that take a builder add to the caller's
 * builder, and those returning String return its whole contents, not only the added part. Other
 * helpers normalise BigDecimal zeros, check five strings for null and duplicates, and pass text on
 * to the logger or a handler.
 */
package app.fragment;

import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import strings.StringDecoder;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.log.Logger;
import nep.timeline.freezer.SettingActivity;

/**
 * StringBuilder 辅助类
 * 
 * 等同于:
 * new StringBuilder().append(a).append(b).append(c).toString()
 * return "" + a + b + c
 * a + "" + b + c
 * **/
public abstract class StringBuilderHelper {
    /**
     * + 号连接, 等同于 new StringBuilder() 进行拼接
     * **/
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * 按最终状态移除视图或设置其可见性
     * **/
    public static final void applyVisibilityState(View view, int finalState) {
        // Subtracting one shifts the cases: state 1 removes the view from its parent, 2 sets
        // VISIBLE, 3 sets GONE and 4 sets INVISIBLE. Any other state changes nothing.
        switch(finalState - 1) {
            case 2:
                // The message is only built when verbose logging is enabled for the tag.
                if(Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to GONE");
                }
                view.setVisibility(View.GONE);
                break;
            case 3:
                if(Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to INVISIBLE");
                }
                view.setVisibility(View.INVISIBLE);
                break;
            case 0:
                // A view with no parent is left as is, so removing an already detached view does
                // nothing.
                ViewGroup parent = (ViewGroup)view.getParent();
                if(parent != null) {
                    if(Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                        Log.v("FragmentManager", "SpecialEffectsController: Removing view " + view + " from container " + parent);
                    }
                    parent.removeView(view);
                }
                break;
            case 1:
                if(Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "SpecialEffectsController: Setting view " + view + " to VISIBLE");
                }
                view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same numbering as applyVisibilityState. Any other value throws, and the value goes
     * into the message; for example, 5 gives "Unknown visibility 5".
     */
    public static int visibilityToState(int visibility) {
        switch(visibility) {
            case View.VISIBLE:
                return 2;
            case View.INVISIBLE:
                return 4;
            case View.GONE:
                return 3;
        }
        throw new IllegalArgumentException(appendIntWithPrefix(visibility, "Unknown visibility "));
    }

    public static int getViewState(View view) {
        // A VISIBLE view with alpha 0 counts as state 4, the INVISIBLE state, so a fully
        // transparent view is treated as hidden. Otherwise the state comes from its visibility
        // alone, so a GONE view with alpha 0 is still 3.
        return view.getAlpha() == 0f && view.getVisibility() == View.VISIBLE ? 4 : StringBuilderHelper.visibilityToState(view.getVisibility());
    }

    /**
     * States 1 to 3 give 10 and states 4 to 7 give 19. Any other value ends in a
     * NullPointerException from throwing null.
     */
    public static int mapStateToKind(int state) {
        switch(state) {
            case 1:
            case 2:
            case 3:
                return 10;
            case 4:
            case 5:
            case 6:
            case 7:
                return 19;
            default:
                throw null;
        }
    }

    /**
     * The value goes after the prefix; for example, (7, "n=") gives "n=7".
     */
    public static String appendIntWithPrefix(int value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static int computeLinearIndex(int row, int col, int rowCount, int colCount) {
        // Worked example: row 3, col 1, rowCount 4, colCount 2 gives (3 - 1) * 4 + 2 = 10.
        return (row - col) * rowCount + colCount;
    }

    /**
     * The builder keeps the added digits, and the returned string holds everything in it.
     */
    public static String appendIntString(int value, StringBuilder builder) {
        builder.append(Integer.toString(value));
        return builder.toString();
    }

    public static String appendClassName(Object object, StringBuilder builder) {
        // Adds Class.toString(), so the text starts with "class " or "interface " before the fully
        // qualified name.
        builder.append(object.getClass());
        return builder.toString();
    }

    public static String concatThree(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third).toString();
    }

    /**
     * Both strings go into the caller's builder, one after the other.
     */
    public static String appendTwo(StringBuilder builder, String s1, String s2) {
        builder.append(s1);
        builder.append(s2);
        return builder.toString();
    }

    public static StringBuilder newBuilderWithThree(String a, String b, String c) {
        // Returns the builder itself rather than a string, so callers can keep adding to it.
        return (new StringBuilder(a)).append(b).append(c);
    }

    public static String appendBytesResult(byte[] a, byte[] b, StringBuilder builder) {
        // The decoded text of the byte pair is added, and then the full builder contents are
        // returned.
        builder.append(StringDecoder.decode(a, b));
        return builder.toString();
    }

    public static BigDecimal normalizeDecimal(BigDecimal decimal) {
        // A zero of any scale, such as 0.000, becomes 0 with scale 0, so every zero prints as 0
        // and is equal to every other zero. Nonzero values lose trailing zeros; for example,
        // 12.300 becomes 12.3 and 1200 becomes 1.2E+3.
        if(decimal.signum() == 0) {
            return new BigDecimal(BigInteger.ZERO, 0);
        }
        return decimal.stripTrailingZeros();
    }

    /**
     * 非 null 时抛出 ClassCastException
     * **/
    public static void checkParcelableNull(Parcelable parcelable) {
        if(parcelable != null) {
            throw new ClassCastException();
        }
    }

    public static void requireUniqueElements(String element0, String element1, String element2, String element3, String element4) {
        // Elements are checked in order. The first null throws NullPointerException, and the first
        // repeat throws with the repeated value; for example, ("a", "b", "a", "c", "d") fails at
        // the third element with "duplicate element: a".
        String[] elements = new String[]{element0, element1, element2, element3, element4};
        HashSet set = new HashSet(5);
        for(int i = 0; i < 5; i++) {
            Objects.requireNonNull(elements[i]);
            if(!set.add(elements[i])) {
                throw new IllegalArgumentException("duplicate element: " + elements[i]);
            }
        }
        Collections.unmodifiableSet(set);
    }

    /**
     * 非 null 时抛出 ClassCastException
     * **/
    public static void checkNonNull(Object object) {
        if(object != null) {
            throw new ClassCastException();
        }
    }

    public static void appendAndReport(LocalizedText localizedText, StringBuilder builder) {
        // The log line holds everything in the builder, including any text already there before
        // the call.
        builder.append(localizedText.getLocalizedText());
        Logger.debug(builder.toString());
    }

    /**
     * Throws on every call, whatever the argument.
     */
    public static void throwClassCast(Object object) {
        throw new ClassCastException();
    }

    public static void storeAndDispatch(byte[] a, byte[] b, String
            targetMessage, SettingActivity activity, String message) {
        // The decoded byte pair is used as the parameter name in the null check. A null
        // targetMessage throws before anything is posted, and otherwise message is passed to the
        // activity's handler.
        Intrinsics.checkNotNullParameter(targetMessage, StringDecoder.decode(a, b));
        SettingActivity.postToHandler(activity, message);
    }

    public static void appendFormatted(LocalizedText first, StringBuilder builder, String
            separator, PackageRecord second, String suffix) {
        // The result is first text, then separator, then the record's unique key, then suffix.
        // Nothing is returned, so the caller reads the result from the builder.
        builder.append(first.getLocalizedText());
        builder.append(separator);
        builder.append(second.getUniqueKey());
        builder.append(suffix);
    }

    public static void appendBytesAndInt(byte[] a, byte[] b, StringBuilder
            builder, int number) {
        // The number is added in decimal straight after the decoded text, with nothing between
        // them.
        builder.append(StringDecoder.decode(a, b));
        builder.append(number);
    }

    public static String concatWithBuilder(String first, String second) {
        return (new StringBuilder(first)).append(second).toString();
    }

    /**
     * Only 1 to 3 have names, and any other value gives the four-letter string "null" rather than
     * a null reference.
     */
    public static String getChangeTypeName(int type) {
        switch(type) {
            case 1:
                return "NONE";
            case 2:
                return "ADDING";
            case 3:
                return "REMOVING";
        }
        return "null";
    }

    /**
     * Only 1 to 9 are known, and any other value ends in a NullPointerException from throwing
     * null.
     */
    public static String getAlignmentName(int alignment) {
        switch(alignment) {
            case 1:
                return "NONE";
            case 2:
                return "LEFT";
            case 3:
                return "TOP";
            case 4:
                return "RIGHT";
            case 5:
                return "BOTTOM";
            case 6:
                return "BASELINE";
            case 7:
                return "CENTER";
            case 8:
                return "CENTER_X";
            case 9:
                return "CENTER_Y";
            default:
                throw null;
        }
    }

    /**
     * Same numbering as getViewState and applyVisibilityState. Unknown values give the string
     * "null".
     */
    public static String getVisibilityName(int visibility) {
        switch(visibility) {
            case 1:
                return "REMOVED";
            case 2:
                return "VISIBLE";
            case 3:
                return "GONE";
            case 4:
                return "INVISIBLE";
        }
        return "null";
    }

    /**
     * Covers 1 to 21, and any other value gives the string "null".
     */
    public static String getOperatorName(int op) {
        switch(op) {
            case 1:
                return "EQ";
            case 2:
                return "NE";
            case 3:
                return "GT";
            case 4:
                return "GE";
            case 5:
                return "LT";
            case 6:
                return "LE";
            case 7:
                return "LIKE";
            case 8:
                return "NOT_LIKE";
            case 9:
                return "RLIKE";
            case 10:
                return "NOT_RLIKE";
            case 11:
                return "IN";
            case 12:
                return "NOT_IN";
            case 13:
                return "BETWEEN";
            case 14:
                return "NOT_BETWEEN";
            case 15:
                return "AND";
            case 16:
                return "OR";
            case 17:
                return "REG_MATCH";
            case 18:
                return "STARTS_WITH";
            case 19:
                return "ENDS_WITH";
            case 20:
                return "CONTAINS";
            case 21:
                return "NOT_CONTAINS";
        }
        return "null";
    }
}
