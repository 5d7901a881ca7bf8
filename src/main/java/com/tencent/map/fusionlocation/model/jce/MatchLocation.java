/*
 * Holds five values, namely longitude, latitude, direction, confidence as ints and a long
 * timestamp, and converts them to and from JCE binary form. writeTo writes the fields under tags 0
 * to 4, and readFrom reads the same tags back in the same order. LocationInfo carries these
 * structs in its matchLocation list.
 */
package com.tencent.map.fusionlocation.model.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class MatchLocation extends JceStruct implements Cloneable
{
    /**
     * As in Gps, these names are fixed strings independent of the Java package and class path.
     */
    public String className()
    {
        return "AdsorbGps.MatchLocation";
    }
    public String fullClassName()
    {
        return "com.tencent.fusiondemo.AdsorbGps.MatchLocation";
    }
    /**
     * match_dir starts at 0, not at -1 as the direction fields of Gps do, so a decoded struct
     * missing tag 2 reports 0.
     */
    public int match_lon = 0;
    public int match_lat = 0;
    public int match_dir = 0;
    public int match_conf = 0;
    public long match_timestamp = 0;

    public int getMatch_lon()
    {
        return match_lon;
    }

    public void setMatch_lon(int match_lon)
    {
        this.match_lon = match_lon;
    }

    public int getMatch_lat()
    {
        return match_lat;
    }

    public void setMatch_lat(int match_lat)
    {
        this.match_lat = match_lat;
    }

    public int getMatch_dir()
    {
        return match_dir;
    }

    public void setMatch_dir(int match_dir)
    {
        this.match_dir = match_dir;
    }

    public int getMatch_conf()
    {
        return match_conf;
    }

    public void setMatch_conf(int match_conf)
    {
        this.match_conf = match_conf;
    }

    public long getMatch_timestamp()
    {
        return match_timestamp;
    }

    public void setMatch_timestamp(long match_timestamp)
    {
        this.match_timestamp = match_timestamp;
    }

    public MatchLocation()
    {
    }

    /**
     * Argument order matches tag order, with the long timestamp last at tag 4.
     */
    public MatchLocation(int match_lon, int match_lat, int match_dir, int match_conf, long match_timestamp)
    {
        this.match_lon = match_lon;
        this.match_lat = match_lat;
        this.match_dir = match_dir;
        this.match_conf = match_conf;
        this.match_timestamp = match_timestamp;
    }

    /**
     * Every one of the five fields must match exactly for two instances to be equal.
     */
    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        MatchLocation t = (MatchLocation) o;
        return (JceUtil.equals(this.match_lon, t.match_lon))
                && (JceUtil.equals(this.match_lat, t.match_lat))
                && (JceUtil.equals(this.match_dir, t.match_dir))
                && (JceUtil.equals(this.match_conf, t.match_conf))
                && (JceUtil.equals(this.match_timestamp, t.match_timestamp));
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
     * All five fields are written every time, so defaults are sent too. Keep these tag numbers
     * fixed, since they, not the names, tie each value to its field when decoding.
     */
    public void writeTo(JceOutputStream _os)
    {
        _os.write(match_lon, 0);
        _os.write(match_lat, 1);
        _os.write(match_dir, 2);
        _os.write(match_conf, 3);
        _os.write(match_timestamp, 4);
    }

    /**
     * Passing the current value with required set to false means a missing tag keeps the field's
     * present value, which is 0 on a freshly built instance.
     */
    public void readFrom(JceInputStream _is)
    {
        this.match_lon = _is.read(match_lon, 0, false);
        this.match_lat = _is.read(match_lat, 1, false);
        this.match_dir = _is.read(match_dir, 2, false);
        this.match_conf = _is.read(match_conf, 3, false);
        this.match_timestamp = _is.read(match_timestamp, 4, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(match_lon, "match_lon");
        _ds.display(match_lat, "match_lat");
        _ds.display(match_dir, "match_dir");
        _ds.display(match_conf, "match_conf");
        _ds.display(match_timestamp, "match_timestamp");
    }

    /**
     * The last call passes false so no separator follows match_timestamp; the other four pass
     * true.
     */
    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(match_lon, true);
        _ds.displaySimple(match_lat, true);
        _ds.displaySimple(match_dir, true);
        _ds.displaySimple(match_conf, true);
        _ds.displaySimple(match_timestamp, false);
    }

}
