/*
 * Keeps distinct int positions in an array that starts with room for at least 4 and doubles when
 * full. add skips a value already present, found by a linear scan, and clear only resets the
 * count, so the array is kept.
 */
package zhou.floatlayout;

import java.util.Arrays;

/**
 * A set of child positions (here: the children that start a new line).
 */
class PositionSet {

    private int[] positions;

    private int size;

    PositionSet(int capacity) {
        positions = new int[Math.max(capacity, 4)];
    }

    void add(int position) {
        if (contains(position)) {
            return;
        }
        if (size == positions.length) {
            positions = Arrays.copyOf(positions, size * 2);
        }
        positions[size++] = position;
    }

    boolean contains(int position) {
        for (int i = 0; i < size; i++) {
            if (positions[i] == position) {
                return true;
            }
        }
        return false;
    }

    void clear() {
        size = 0;
    }
}
