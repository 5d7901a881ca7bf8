// Stand-in for the JCE serialisation library: reads back what JceOutputStream wrote, by tag.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Fields come in rising tag order within a struct. A read skips lower tags it does not ask for;
 * a tag that is missing leaves the given value, or throws when the field is required.
 */
public class JceInputStream {

    private final ByteBuffer in;

    public JceInputStream(byte[] data) {
        in = ByteBuffer.wrap(data);
    }

    public int read(int value, int tag, boolean required) {
        return find(JceOutputStream.INT, tag, required) ? in.getInt() : value;
    }

    public long read(long value, int tag, boolean required) {
        return find(JceOutputStream.LONG, tag, required) ? in.getLong() : value;
    }

    /** Reads a list of structs of the same class as the prototype list's first element. */
    public Object read(List<? extends JceStruct> prototype, int tag, boolean required) {
        if (!find(JceOutputStream.LIST, tag, required)) {
            return null;
        }
        int size = read(0, 0, true);
        List<JceStruct> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            find(JceOutputStream.STRUCT, 0, true);
            JceStruct struct;
            try {
                struct = prototype.get(0).getClass().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            struct.readFrom(this);
            find(JceOutputStream.STRUCT_END, -1, true);
            list.add(struct);
        }
        return list;
    }

    /**
     * Moves to the field with this tag and past its head. Stops at a higher tag, the end of the
     * struct or the data; then the field is missing. Tag -1 with STRUCT_END skips to past the end.
     */
    private boolean find(int type, int tag, boolean required) {
        while (in.remaining() >= 2) {
            int at = in.position();
            int fieldType = in.get(at);
            int fieldTag = in.get(at + 1);
            if (fieldType == JceOutputStream.STRUCT_END) {
                if (type == JceOutputStream.STRUCT_END) {
                    in.position(at + 2);
                    return true;
                }
                break;
            }
            if (fieldTag == tag && fieldType == type) {
                in.position(at + 2);
                return true;
            }
            if (fieldTag > tag && tag >= 0) {
                break;
            }
            skip();
        }
        if (required) {
            throw new IllegalStateException("required field with tag " + tag + " is missing");
        }
        return false;
    }

    /** Skips the whole field at the current position. */
    private void skip() {
        int type = in.get();
        in.get();
        if (type == JceOutputStream.INT) {
            in.getInt();
        } else if (type == JceOutputStream.LONG) {
            in.getLong();
        } else if (type == JceOutputStream.LIST) {
            int size = read(0, 0, true);
            for (int i = 0; i < size; i++) {
                skip();
            }
        } else if (type == JceOutputStream.STRUCT) {
            find(JceOutputStream.STRUCT_END, -1, true);
        }
    }
}
