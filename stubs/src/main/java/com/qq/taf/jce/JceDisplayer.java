// Stand-in for the JCE serialisation library: writes a struct's fields as readable text.
package com.qq.taf.jce;

import java.util.Collection;

/**
 * display writes one "name: value" line a field, indented by level, and a list's structs one level
 * deeper; displaySimple writes values only, joined by "|" where the flag asks for a separator.
 */
public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(long value, String name) {
        line(name).append(value).append('\n');
        return this;
    }

    public JceDisplayer display(Collection<? extends JceStruct> list, String name) {
        if (list == null) {
            line(name).append("null\n");
            return this;
        }
        line(name).append(list.size()).append('\n');
        for (JceStruct struct : list) {
            struct.display(sb, level + 1);
        }
        return this;
    }

    public JceDisplayer displaySimple(long value, boolean separator) {
        sb.append(value);
        return separate(separator);
    }

    public JceDisplayer displaySimple(Collection<? extends JceStruct> list, boolean separator) {
        sb.append('[');
        if (list != null) {
            for (JceStruct struct : list) {
                struct.displaySimple(sb, level + 1);
                sb.append(',');
            }
        }
        sb.append(']');
        return separate(separator);
    }

    private StringBuilder line(String name) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        return sb.append(name).append(": ");
    }

    private JceDisplayer separate(boolean separator) {
        if (separator) {
            sb.append('|');
        }
        return this;
    }
}
