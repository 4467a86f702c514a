/*
 * One Function whose behavior is fixed at construction by kind. Kinds 0 and 1 ignore the input and
 * return a new empty ArrayList, 2 through 9 read a Boolean from an AppInfo, and 10 and 11 turn a
 * file object into its path. Kind 12 returns the input unchanged, and higher kinds build java.net,
 * java.nio, java.text, java.time or java.util values from it. Cases that cast obj throw
 * ClassCastException for an argument of another type.
 */
package app.sort;

import app.info.AppInfo;
import app.io.FilePathSource;
import com.alibaba.fastjson2.JSONException;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Function;
import java.util.regex.Pattern;

/** Converts a value to the type or field chosen by kind. */
public final class StringConverter implements Function {
    public final int kind;

    public StringConverter(int kind) {
        this.kind = kind;
    }

    public final Object apply(Object obj) {
        switch (kind) {
            case 0:
                return new ArrayList();

            case 1:
                return new ArrayList();

            case 2:
                // Int fields become Booleans by testing against zero, so any nonzero value,
                // including a negative one, yields true.
                return ((AppInfo) obj).foregroundCheck != 0;

            case 3:
                return ((AppInfo) obj).isIntervalUnfreezeApp;

            case 4:
                return ((AppInfo) obj).backgroundPlayCheck != 0;

            case 5:
                return ((AppInfo) obj).isNotificationKeepApp;

            case 6:
                return ((AppInfo) obj).isNetworkCheckApp;

            case 7:
                return ((AppInfo) obj).locationCheck != 0;

            case 8:
                return ((AppInfo) obj).isIgnoreRecordingApp;

            case 9:
                return ((AppInfo) obj).isBluetoothCheckApp;

            case 10:
                return ((File) obj).getPath();

            case 11:
                return ((FilePathSource) obj).getPath();

            case 12:
                return obj;

            case 13:
                // The host lookup may block on DNS, and failures are rethrown as the unchecked
                // fastjson2 JSONException with the cause kept.
                try {
                    return InetAddress.getByName((String) obj);
                } catch (UnknownHostException e) {
                    throw new JSONException("create address error", e);
                }

            case 14:
                // An invalid pattern surfaces as IllegalArgumentException from SimpleDateFormat,
                // not as JSONException.
                return new SimpleDateFormat((String) obj);

            case 15:
                return ByteBuffer.wrap((byte[]) obj);

            case 16:
                // Period and Duration expect ISO-8601 text such as P1Y2M or PT15M and throw
                // DateTimeParseException otherwise.
                return Period.parse((String) obj);

            case 17:
                return new AtomicBoolean(((Boolean) obj).booleanValue());

            case 18:
                return URI.create((String) obj);

            case 19:
                return Charset.forName((String) obj);

            case 20:
                return new File((String) obj);

            case 21:
                return Paths.get((String) obj);

            case 22:
                try {
                    return new URL((String) obj);
                } catch (MalformedURLException e) {
                    throw new JSONException("read URL error", e);
                }

            case 23:
                // Long.valueOf(0) equals only a Long zero, so an Integer 0 falls through to the
                // Long cast and throws ClassCastException; the system default zone is used, so the
                // same millis give different local times under different zone settings.
                return obj != null && !"null".equals(obj) && !obj.equals(Long.valueOf(0))
                        ? LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(((Long) obj).longValue()),
                                ZoneId.systemDefault())
                        : null;

            case 24:
                return Pattern.compile((String) obj);

            case 25:
                return ZoneOffset.of((String) obj);

            case 26:
                // An empty string is also treated as no value here; any other string must be valid
                // UUID text or UUID.fromString throws IllegalArgumentException.
                return obj != null && !"null".equals(obj) && !"".equals(obj)
                        ? UUID.fromString((String) obj)
                        : null;

            case 27:
                return Duration.parse((String) obj);

            case 28:
                return ZoneId.of((String) obj);

            default:
                // TimeZone.getTimeZone does not throw on an unknown ID but falls back to GMT,
                // unlike ZoneId.of in kind 28, which throws.
                return TimeZone.getTimeZone((String) obj);
        }
    }
}
