/*
 * Pairs a list of raw Gps samples with a list of MatchLocation results and encodes both as JCE
 * lists under tags 0 and 1. writeTo and readFrom share that tag pairing. readFrom depends on the
 * static prototype lists to know which element type to build while decoding.
 */
package com.tencent.map.fusionlocation.model.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

public final class LocationInfo extends JceStruct implements Cloneable
{
    public String className()
    {
        return "AdsorbGps.LocationInfo";
    }
    public String fullClassName()
    {
        return "com.tencent.fusiondemo.AdsorbGps.LocationInfo";
    }
    /**
     * Both lists start null, and the constructor and setters store the caller's list itself, so
     * later changes made through either reference are seen by the other.
     */
    public ArrayList<Gps> gps = null;
    public ArrayList<MatchLocation> matchLocation = null;

    public ArrayList<Gps> getGps()
    {
        return gps;
    }

    public void setGps(ArrayList<Gps> gps)
    {
        this.gps = gps;
    }

    public ArrayList<MatchLocation> getMatchLocation()
    {
        return matchLocation;
    }

    public void setMatchLocation(ArrayList<MatchLocation> matchLocation)
    {
        this.matchLocation = matchLocation;
    }

    public LocationInfo()
    {
    }

    public LocationInfo(ArrayList<Gps> gps, ArrayList<MatchLocation> matchLocation)
    {
        this.gps = gps;
        this.matchLocation = matchLocation;
    }

    public boolean equals(Object o)
    {
        if (o == null)
            return false;

        LocationInfo t = (LocationInfo) o;
        return (JceUtil.equals(this.gps, t.gps))
                && (JceUtil.equals(this.matchLocation, t.matchLocation));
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

    public void writeTo(JceOutputStream _os)
    {
        // A null list is skipped rather than written, so its tag is simply absent from the output.
        // readFrom marks both tags as not required, so data shaped this way still decodes.
        if (null != gps)
        {
            _os.write(gps, 0);
        }
        if (null != matchLocation)
        {
            _os.write(matchLocation, 1);
        }
    }

    // Template lists with one prototype element, telling the reader the element type
    static ArrayList<Gps> cache_gps;

    static
    {
        cache_gps = new ArrayList<Gps>();
        cache_gps.add(new Gps());
    }

    static ArrayList<MatchLocation> cache_matchLocation;

    static
    {
        cache_matchLocation = new ArrayList<MatchLocation>();
        cache_matchLocation.add(new MatchLocation());
    }

    public void readFrom(JceInputStream _is)
    {
        // The returned object is cast to the field's list type, while its elements are built from
        // the prototype held in the cache list. The cache lists are static and shared by every
        // decode, so they must keep their single element.
        this.gps = (ArrayList<Gps>) _is.read(cache_gps, 0, false);
        this.matchLocation = (ArrayList<MatchLocation>) _is.read(cache_matchLocation, 1, false);
    }

    public void display(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(gps, "gps");
        _ds.display(matchLocation, "matchLocation");
    }

    public void displaySimple(StringBuilder _os, int _level)
    {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.displaySimple(gps, true);
        _ds.displaySimple(matchLocation, false);
    }

}
