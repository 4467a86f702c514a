/*
 * Checks StringDecoder against the settings it reads. decode returns the data bytes as UTF-8 text
 * and ignores the key. Each of six predicates tests only its own set in GlobalVars.appSettings,
 * looking up the name AppUtils.appendIndex builds from the user id and the package.
 * getLocationCheckMode maps a stored 2 to LOW_ACCURACY, and a 4 or a missing entry to NONE.
 */
package strings;

import static org.junit.Assert.assertEquals;

import app.hook.support.AppUtils;
import app.state.ResultStatus;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.function.BiPredicate;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;

import org.junit.Test;

public final class StringDecoderTest {

    @Test
    public void decodeGivesTheDataAsTextWithoutApplyingTheKey() {
        assertEquals("", StringDecoder.decode(new byte[]{}, new byte[]{}));
        assertEquals("data", StringDecoder.decode("data".getBytes(StandardCharsets.UTF_8), new byte[]{1, 2, 3}));
    }

    @Test
    public void eachPredicateReadsItsOwnListByTheUserKey() {
        ApplicationSettings settings = new ApplicationSettings();
        // The predicates are expected to read GlobalVars.appSettings, so the fresh settings must
        // be installed there before any list is filled.
        GlobalVars.appSettings = settings;
        List<Set<String>> lists = List.of(settings.whiteApps, settings.networkCheckApps, settings.socketApps,
                settings.netReceiveApps, settings.ignoreBinderApps, settings.whiteProcessList);
        List<BiPredicate<Integer, String>> predicates = List.of(StringDecoder::isExcluded, StringDecoder::checksNetwork,
                StringDecoder::keepsNetwork, StringDecoder::allowsSocketUnfreeze, StringDecoder::isBinderExempt,
                StringDecoder::isWhiteProcess);
        // Each round fills exactly one list, so only the predicate at the same index may pass. For
        // example, round 1 puts the entry in networkCheckApps, so only checksNetwork is true.
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).add(AppUtils.appendIndex(10, "com.example.app"));
            for (int j = 0; j < predicates.size(); j++) {
                assertEquals(i + "/" + j, i == j, predicates.get(j).test(10, "com.example.app"));
                // The entry is keyed by user 10, so the same package under user 0 never matches,
                // whichever list holds it.
                assertEquals(false, predicates.get(j).test(0, "com.example.app"));
            }
            // The list is cleared so that the next round again has only one non-empty list.
            lists.get(i).clear();
        }

        settings.locationCheckApps.put(AppUtils.appendIndex(10, "com.example.app"), 2);
        assertEquals(ResultStatus.LOW_ACCURACY, StringDecoder.getLocationCheckMode(10, "com.example.app"));
        assertEquals(ResultStatus.NONE, StringDecoder.getLocationCheckMode(0, "com.example.app"));
        settings.locationCheckApps.put(AppUtils.appendIndex(10, "com.example.app"), 4);
        // A stored mode of 4 falls back to NONE, the same as having no entry at all.
        assertEquals(ResultStatus.NONE, StringDecoder.getLocationCheckMode(10, "com.example.app"));
    }
}
