// Stand-in for the JCE serialisation library: writes ints, longs, struct lists under tags.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;

/**
 * Each field is a type byte, a tag byte, then its value: an int in 4 bytes, a long in 8, a list as
 * its size (an int under tag 0) followed by its structs under tag 0. A struct is its own fields up
 * to an end mark.
 */
public class JceOutputStream {

    static final int INT = 0;
    static final int LONG = 1;
    static final int LIST = 2;
    static final int STRUCT = 3;
    static final int STRUCT_END = 4;

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public void write(int value, int tag) {
        try {
            head(INT, tag);
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(long value, int tag) {
        try {
            head(LONG, tag);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Collection<? extends JceStruct> list, int tag) {
        head(LIST, tag);
        write(list.size(), 0);
        for (JceStruct struct : list) {
            head(STRUCT, 0);
            struct.writeTo(this);
            head(STRUCT_END, 0);
        }
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    private void head(int type, int tag) {
        bytes.write(type);
        bytes.write(tag);
    }
}
