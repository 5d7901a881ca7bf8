// Stand-in for the JCE serialisation library: base of a struct written field by field under numeric tags.
package com.qq.taf.jce;

public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    public abstract void display(StringBuilder sb, int level);

    public abstract void displaySimple(StringBuilder sb, int level);
}
