// Stand-in for the JCE serialisation library: field comparison helpers.
package com.qq.taf.jce;

import java.util.Objects;

public final class JceUtil {

    private JceUtil() {
    }

    public static boolean equals(int a, int b) {
        return a == b;
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
