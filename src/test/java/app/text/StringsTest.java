package app.text;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Strings.concat joins a prefix and two numbers around a separator. */
public class StringsTest {

    @Test
    public void concatJoinsPrefixNumbersAndSeparatorWhateverTheExpectedLength() {
        // The leading 1 is far below the joined length, yet the result is still complete.
        assertEquals("v1.2", Strings.concat(1, "v", 1, ".", 2));
    }
}
