package z.hol.utils;

/**
 * Number helpers.
 */
public class MathUtils {

    /** {@code value} kept within {@code min}..{@code max}. */
    public static int constrain(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }
}
