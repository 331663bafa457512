/*
 * Contract for objects that write themselves to a data stream and read themselves back, given the
 * theme version the data was written with.
 */
package com.lx.launcher.db;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface StreamSerializable {
    void writeTo(DataOutput dout) throws IOException;
    Object readFrom(DataInput din, int theme_version) throws IOException;
}
