/*
 * Holds one positioning sample as int fields plus one long timestamp, and converts it to and from
 * the tagged JCE binary form. writeTo emits each field under a fixed tag from 0 to 13, and
 * readFrom reads the same tags back in the same order, so the two methods together define the wire
 * layout and must change together. The display methods render the same fields as text. Instances
 * travel in the gps list of LocationInfo.
 */
package com.tencent.map.fusionlocation.model.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class Gps extends JceStruct implements Cloneable
{
    /**
     * Both names are fixed strings that do not follow the Java package or class path, so moving or
     * renaming this class leaves them unchanged.
     */
    public String className()
    {
        return "AdsorbGps.Gps";
    }
    public String fullClassName()
    {
        return "com.tencent.fusiondemo.AdsorbGps.Gps";
    }
    public int lon = 0;
    public int lat = 0;
    /**
     * The two direction fields start at -1 while every other field starts at 0. A Gps built with
     * the no-argument constructor, or decoded from data lacking tag 2 or 3, therefore reports -1
     * for them.
     */
    public int phone_dir = -1;
    public int gps_dir = -1;
    public int gps_acc = 0;
    public int gps_speed = 0;
    /**
     * The timestamp is the only 64-bit field, so writeTo and readFrom go through the long
     * overloads of write and read for it.
     */
    public long gps_timestamp = 0;
    public int motion = 0;
    public int gps_quality = 0;
    public int delta_angle = 0;
    public int delta_speed = 0;
    public int main_confidence = 0;
    public int src_type = 0;
    public int indoor = 0;

    public int getLon()
    {
        return lon;
    }

    public void setLon(int lon)
    {
        this.lon = lon;
    }

    public int getLat()
    {
        return lat;
    }

    public void setLat(int lat)
    {
        this.lat = lat;
    }

    public int getPhone_dir()
    {
        return phone_dir;
    }

    public void setPhone_dir(int phone_dir)
    {
        this.phone_dir = phone_dir;
    }

    public int getGps_dir()
    {
        return gps_dir;
    }

    public void setGps_dir(int gps_dir)
    {
        this.gps_dir = gps_dir;
    }

    public int getGps_acc()
    {
        return gps_acc;
    }

    public void setGps_acc(int gps_acc)
    {
        this.gps_acc = gps_acc;
    }

    public int getGps_speed()
    {
        return gps_speed;
    }

    public void setGps_speed(int gps_speed)
    {
        this.gps_speed = gps_speed;
    }

    public long getGps_timestamp()
    {
        return gps_timestamp;
    }

    public void setGps_timestamp(long gps_timestamp)
    {
        this.gps_timestamp = gps_timestamp;
    }

    public int getMotion()
    {
        return motion;
    }

    public void setMotion(int motion)
    {
        this.motion = motion;
    }

    public int getGps_quality()
    {
        return gps_quality;
    }

    public void setGps_quality(int gps_quality)
    {
        this.gps_quality = gps_quality;
    }

    public int getDelta_angle()
    {
        return delta_angle;
    }

    public void setDelta_angle(int delta_angle)
    {
        this.delta_angle = delta_angle;
    }

    public int getDelta_speed()
    {
        return delta_speed;
    }

    public void setDelta_speed(int delta_speed)
    {
        this.delta_speed = delta_speed;
    }

    public int getMain_confidence()
    {
        return main_confidence;
    }

    public void setMain_confidence(int main_confidence)
    {
        this.main_confidence = main_confidence;
    }

    public int getSrc_type()
    {
        return src_type;
    }

    public void setSrc_type(int src_type)
    {
        this.src_type = src_type;
    }

    public int getIndoor()
    {
        return indoor;
    }

    public void setIndoor(int indoor)
    {
        this.indoor = indoor;
    }

    public Gps()
    {
    }

    /**
     * Arguments follow tag order, from lon (tag 0) to indoor (tag 13), and gps_timestamp in
     * seventh place is the only long among them.
     */
    public Gps(int lon, int lat, int phone_dir, int gps_dir, int gps_acc, int gps_speed, long gps_timestamp, int motion, int gps_quality, int delta_angle, int delta_speed, int main_confidence, int src_type, int indoor)
    {
        this.lon = lon;
        this.lat = lat;
        this.phone_dir = phone_dir;
        this.gps_dir = gps_dir;
        this.gps_acc = gps_acc;
        this.gps_speed = gps_speed;
        this.gps_timestamp = gps_timestamp;
        this.motion = motion;
        this.gps_quality = gps_quality;
        this.delta_angle = delta_angle;
        this.delta_speed = delta_speed;
        this.main_confidence = main_confidence;
        this.src_type = src_type;
        this.indoor = indoor;
    }

    /**
     * All 14 fields are compared exactly, so two samples differing only in gps_timestamp are
     * unequal.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        Gps t = (Gps) o;
        return (JceUtil.equals(this.lon, t.lon))
                && (JceUtil.equals(this.lat, t.lat))
                && (JceUtil.equals(this.phone_dir, t.phone_dir))
                && (JceUtil.equals(this.gps_dir, t.gps_dir))
                && (JceUtil.equals(this.gps_acc, t.gps_acc))
                && (JceUtil.equals(this.gps_speed, t.gps_speed))
                && (JceUtil.equals(this.gps_timestamp, t.gps_timestamp))
                && (JceUtil.equals(this.motion, t.motion))
                && (JceUtil.equals(this.gps_quality, t.gps_quality))
                && (JceUtil.equals(this.delta_angle, t.delta_angle))
                && (JceUtil.equals(this.delta_speed, t.delta_speed))
                && (JceUtil.equals(this.main_confidence, t.main_confidence))
                && (JceUtil.equals(this.src_type, t.src_type))
                && (JceUtil.equals(this.indoor, t.indoor));
    }

    public int hashCode()
    {
        try
        {
            throw new Exception("Need define key first!");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return 0;
    }

    public Object clone()
    {
        Object o = null;
        try
        {
            o = super.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            assert false;
        }
        return o;
    }

    /**
     * A reader matches values by these tag numbers, not by field names, so reusing or renumbering
     * a tag changes how already encoded bytes decode. Every field is written unconditionally, so
     * default values such as -1 and 0 are sent too.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(lon, 0);
        _os.write(lat, 1);
        _os.write(phone_dir, 2);
        _os.write(gps_dir, 3);
        _os.write(gps_acc, 4);
        _os.write(gps_speed, 5);
        _os.write(gps_timestamp, 6);
        _os.write(motion, 7);
        _os.write(gps_quality, 8);
        _os.write(delta_angle, 9);
        _os.write(delta_speed, 10);
        _os.write(main_confidence, 11);
        _os.write(src_type, 12);
        _os.write(indoor, 13);
    }

    /**
     * Each read passes the field's current value as the default and false for required. A tag
     * missing from the input therefore leaves that field as it was; for example, decoding bytes
     * with no tag 3 into a fresh Gps keeps gps_dir at -1.
     */
    public void readFrom(JceInputStream _is)
    {
        this.lon = _is.read(lon, 0, false);
        this.lat = _is.read(lat, 1, false);
        this.phone_dir = _is.read(phone_dir, 2, false);
        this.gps_dir = _is.read(gps_dir, 3, false);
        this.gps_acc = _is.read(gps_acc, 4, false);
        this.gps_speed = _is.read(gps_speed, 5, false);
        this.gps_timestamp = _is.read(gps_timestamp, 6, false);
        this.motion = _is.read(motion, 7, false);
        this.gps_quality = _is.read(gps_quality, 8, false);
        this.delta_angle = _is.read(delta_angle, 9, false);
        this.delta_speed = _is.read(delta_speed, 10, false);
        this.main_confidence = _is.read(main_confidence, 11, false);
        this.src_type = _is.read(src_type, 12, false);
        this.indoor = _is.read(indoor, 13, false);
    }

    /**
     * Emits every field labelled with its own name, in tag order, at nesting level _level.
     */
    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(lon, "lon");
        _ds.display(lat, "lat");
        _ds.display(phone_dir, "phone_dir");
        _ds.display(gps_dir, "gps_dir");
        _ds.display(gps_acc, "gps_acc");
        _ds.display(gps_speed, "gps_speed");
        _ds.display(gps_timestamp, "gps_timestamp");
        _ds.display(motion, "motion");
        _ds.display(gps_quality, "gps_quality");
        _ds.display(delta_angle, "delta_angle");
        _ds.display(delta_speed, "delta_speed");
        _ds.display(main_confidence, "main_confidence");
        _ds.display(src_type, "src_type");
        _ds.display(indoor, "indoor");
    }

    /**
     * Emits bare values in tag order. The flag is true for every field except indoor, so
     * separators fall between values and none follows the last one.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(lon, true);
        _ds.displaySimple(lat, true);
        _ds.displaySimple(phone_dir, true);
        _ds.displaySimple(gps_dir, true);
        _ds.displaySimple(gps_acc, true);
        _ds.displaySimple(gps_speed, true);
        _ds.displaySimple(gps_timestamp, true);
        _ds.displaySimple(motion, true);
        _ds.displaySimple(gps_quality, true);
        _ds.displaySimple(delta_angle, true);
        _ds.displaySimple(delta_speed, true);
        _ds.displaySimple(main_confidence, true);
        _ds.displaySimple(src_type, true);
        _ds.displaySimple(indoor, false);
    }

}
