/*
 * Holds the app-wide settings handlers as shared singleton actions, one SettingAction per mode,
 * all built once in the static block. Mode 1 fills a MenuBuilder with six rotation-delay options
 * taken from ModeOption. Modes 2 to 12 each write a Boolean from obj into one field of
 * GlobalVars.globalSettings and then call SettingsLoader.reload. Modes 0 and 13, like any other
 * number, fall to the default branch. That branch splits a String with two compiled patterns and
 * joins the first piece of the first split to the second piece of the second split with a '#'.
 */
package app.applist;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.Collections;

import strings.StringDecoder;
import app.collection.CollectionUtils;
import app.config.SettingsLoader;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import app.hook3.Transformer;
import text.Limits;
import kotlin.Unit;
import app.ui.popup.MenuBuilder;
import nep.timeline.freezer.GlobalVars;

/**
 * apply returns Unit.INSTANCE in every mode except the default, which returns the joined String.
 */
public final class SettingAction extends Action implements Transformer {
    public static final SettingAction SPLIT_PARSER;
    public static final SettingAction ROTATION_DELAY_MENU;
    public static final SettingAction FOREGROUND_LAST_APP_WHEN_SCREEN_OFF;
    public static final SettingAction BACKGROUND_INTENT;
    public static final SettingAction IGNORE_PUSH_BROADCASTS;
    public static final SettingAction TRIM_MEMORY_UNFREEZE;
    public static final SettingAction ABSOLUTE_FREEZE;
    public static final SettingAction COMPATIBLE_MODE;
    public static final SettingAction DISABLE_DOZE;
    public static final SettingAction PRO_MODE;
    public static final SettingAction ACCESSIBILITY_CHECK;
    public static final SettingAction IGNORE_XPOSED_MODULE;
    public static final SettingAction BINDER_FREEZE;
    public static final SettingAction SPLIT_DEFAULT;
    /**
     * Chosen once per instance; the static fields below cover modes 0 to 13.
     */
    public final int mode;

    public SettingAction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object obj) {
        // Callers must pass the obj type that the mode expects, a MenuBuilder for 1, a Boolean for
        // 2 to 12 and a String otherwise, or the cast throws ClassCastException.
        switch (this.mode) {
            case 1:
                MenuBuilder builder = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(builder, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay2a);
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay2b);
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay3);
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay5);
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay10);
                MenuBuilder.addOption(builder, StringDecoder.decode(new byte[]{}, new byte[]{}), ModeOption.rotationDelay15);
                return Unit.INSTANCE;
            case 2:
                // Each of the eleven Boolean cases writes its field before calling reload, in the
                // same order.
                GlobalVars.globalSettings.foregroundLastAppWhenScreenOff = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 3:
                GlobalVars.globalSettings.backgroundIntent = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 4:
                GlobalVars.globalSettings.ignorePushBroadcasts = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 5:
                GlobalVars.globalSettings.trimMemoryUnfreeze = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 6:
                GlobalVars.globalSettings.absoluteFreeze = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 7:
                GlobalVars.globalSettings.compatibleMode = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 8:
                GlobalVars.globalSettings.disableDoze = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 9:
                GlobalVars.globalSettings.proMode = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 10:
                GlobalVars.globalSettings.accessibilityCheck = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 11:
                GlobalVars.globalSettings.ignoreXposedModule = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 12:
                GlobalVars.globalSettings.binderFreeze = ((Boolean) obj).booleanValue();
                SettingsLoader.reload();
                return Unit.INSTANCE;
            default:
                CharSequence input = (String) obj;
                // A null input fails the Intrinsics null check before any splitting.
                Intrinsics.checkNotNullParameter(input, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Compiled anew on every call rather than cached.
                Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Intrinsics.checkNotNullExpressionValue(pattern, "compile(...)");
                Limits.requireNonNegativeLimit(0);
                Matcher matcher = pattern.matcher(input);
                List parts;
                // split the input around every match of the pattern
                if (!matcher.find()) {
                    parts = Collections.singletonList(input.toString());
                } else {
                    ArrayList pieces = new ArrayList<>(10);
                    int start = 0;
                    do {
                        // Each piece runs from the end of the previous match to the start of the
                        // current one; start begins at 0, so a match at index 0 yields an empty
                        // first piece.
                        pieces.add(input.subSequence(start, matcher.start()).toString());
                        start = matcher.end();
                    } while (matcher.find());
                    // The text after the last match is always appended, which gives one more piece
                    // than there are matches; input with two matches gives three pieces.
                    pieces.add(input.subSequence(start, input.length()).toString());
                    parts = pieces;
                }
                boolean empty = parts.isEmpty();
                Collection collection = CollectionUtils.EMPTY_COLLECTION;
                Collection trimmed;
                // drop trailing empty parts
                trim: {
                    if (!empty) {
                        // Walks backward from the end; at the first non-empty piece nextIndex()
                        // equals that piece's index, so the count handed to take is that index
                        // plus one. For pieces [x, y, "", ""] the scan stops at y, at index 1, and
                        // take gets 2.
                        ListIterator iterator = parts.listIterator(parts.size());
                        while (iterator.hasPrevious()) {
                            if (((String) iterator.previous()).length() != 0) {
                                trimmed = CollectionUtils.take(parts, iterator.nextIndex() + 1);
                                break trim;
                            }
                        }
                    }
                    // Reached only when every piece is empty, leaving trimmed as
                    // CollectionUtils.EMPTY_COLLECTION.
                    trimmed = collection;
                }
                // Indexing [0] requires at least one non-empty piece; if every piece is empty the
                // array has length zero and the access throws ArrayIndexOutOfBoundsException.
                String first = ((String[]) trimmed.toArray(new String[0]))[0];
                // The second split uses its own pattern over the same input and repeats the steps
                // of the first.
                Pattern secondPattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}));
                Intrinsics.checkNotNullExpressionValue(secondPattern, "compile(...)");
                Limits.requireNonNegativeLimit(0);
                Matcher secondMatcher = secondPattern.matcher(input);
                List secondParts;
                if (!secondMatcher.find()) {
                    secondParts = Collections.singletonList(input.toString());
                } else {
                    ArrayList secondPieces = new ArrayList<>(10);
                    int start = 0;
                    do {
                        secondPieces.add(input.subSequence(start, secondMatcher.start()).toString());
                        start = secondMatcher.end();
                    } while (secondMatcher.find());
                    secondPieces.add(input.subSequence(start, input.length()).toString());
                    secondParts = secondPieces;
                }
                // collection starts as EMPTY_COLLECTION and is replaced only when a non-empty
                // piece is found, so it stays empty when every piece is empty.
                if (!secondParts.isEmpty()) {
                    ListIterator iterator = secondParts.listIterator(secondParts.size());
                    while (iterator.hasPrevious()) {
                        if (((String) iterator.previous()).length() != 0) {
                            collection = CollectionUtils.take(secondParts, iterator.nextIndex() + 1);
                            break;
                        }
                    }
                }
                // Index 1 needs at least two pieces left after trimming the second split; for a
                // first piece x and second-split pieces [p, q], the result is x#q.
                return first + "#" + ((String[]) collection.toArray(new String[0]))[1];
        }
    }

    static {
        // SPLIT_PARSER and SPLIT_DEFAULT, modes 0 and 13, both run the default branch and so
        // behave the same.
        SPLIT_PARSER = new SettingAction(0);
        ROTATION_DELAY_MENU = new SettingAction(1);
        FOREGROUND_LAST_APP_WHEN_SCREEN_OFF = new SettingAction(2);
        BACKGROUND_INTENT = new SettingAction(3);
        IGNORE_PUSH_BROADCASTS = new SettingAction(4);
        TRIM_MEMORY_UNFREEZE = new SettingAction(5);
        ABSOLUTE_FREEZE = new SettingAction(6);
        COMPATIBLE_MODE = new SettingAction(7);
        DISABLE_DOZE = new SettingAction(8);
        PRO_MODE = new SettingAction(9);
        ACCESSIBILITY_CHECK = new SettingAction(10);
        IGNORE_XPOSED_MODULE = new SettingAction(11);
        BINDER_FREEZE = new SettingAction(12);
        SPLIT_DEFAULT = new SettingAction(13);
    }
}
