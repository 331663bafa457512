/*
 * Holds up to 32 boolean flags in one int, setting or clearing them bit by bit and exposing the
 * packed value through getBits.
 */
package com.lansavik.login.api;

public class BitFlags {

    private int bits;

    public BitFlags() {
        this(0);
    }

    public BitFlags(int bits) {
        this.bits = bits;
    }

    private void setBit(int index) {
        // Java masks an int shift count to its low five bits, so index 33 acts on bit 1 (1 << 33
        // == 2).
        this.bits |= (1 << index);
    }

    private void clearBit(int index) {
        this.bits &= ~(1 << index);
    }

    public int getBits() {
        return this.bits;
    }

    public void setFlag(int index, boolean value) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("index < 0 : " + index);
        }
        if (value) {
            setBit(index);
        } else {
            clearBit(index);
        }
    }

    public boolean isFlagSet(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException("index < 0 : " + index);
        }
        return (this.bits & (1 << index)) != 0;
    }

    public void clearAll() {
        this.bits = 0;
    }

}
