/*
 * Checks that HookProfile.parseTarget rejects three shell targets. Each attempt returns null and
 * writes exactly one more line to the shared writer.
 */
package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.PrintWriter;
import java.io.StringWriter;

import nep.timeline.freezer.SharedState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HookProfileTest {
    @Rule
    public final SharedState state = new SharedState();

    @Test
    public void shellTargetIsParsedWithTheHiddenSeparator() {
        StringWriter out = new StringWriter();
        // An empty argument array gives no target.
        assertNull(HookProfile.parseTarget(new PrintWriter(out, true), new String[0]));
        // Splitting with limit -1 keeps the trailing empty piece, so the piece count minus one
        // equals the number of newlines written. The writer accumulates across calls, hence the
        // counts 1, 2 and 3.
        assertEquals(1, out.toString().split("\n", -1).length - 1);
        // A lone number with no package is rejected as well.
        assertNull(HookProfile.parseTarget(new PrintWriter(out, true), new String[]{"5"}));
        assertEquals(2, out.toString().split("\n", -1).length - 1);
        // the hidden user/package separator splits the target into characters: the first is not a user id
        assertNull(HookProfile.parseTarget(new PrintWriter(out, true), new String[]{"com.example.app"}));
        assertEquals(3, out.toString().split("\n", -1).length - 1);
    }
}
