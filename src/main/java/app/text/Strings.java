/*
 * Builds prefix, first number, separator and second number into one string; for ("q", 3, "-", 10)
 * it returns "q3-10".
 */
package app.text;

public final class Strings {

    public static String concat(int expectedLength, String prefix, int firstNumber, String separator, int secondNumber) {
        return new StringBuilder(expectedLength).append(prefix).append(firstNumber).append(separator).append(secondNumber)
                .toString();
    }
}
