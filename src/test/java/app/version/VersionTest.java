/*
 * Checks Version.CURRENT's string form, its packed hash, self-comparison and that it does not
 * equal its own string. The hash 66376 is 1<<16 + 3<<8 + 72 = 65536 + 768 + 72.
 */
package app.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class VersionTest {
    @Test
    public void packsTheComponentsForOrderAndEquality() {
        Version current = Version.CURRENT;
        assertEquals("1.3.72", current.toString());
        assertEquals(66376, current.hashCode());
        assertEquals(0, current.compareTo(current));
        assertEquals(current, current);
        assertNotEquals(current, "1.3.72");
    }
}
