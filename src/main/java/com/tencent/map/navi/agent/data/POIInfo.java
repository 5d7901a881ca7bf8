/*
 * Mutable bean for one place, filled through setters with no checks. Sub-places are themselves
 * POIInfo objects, so the entries of a suggestion's subPoiList can carry their own ids, titles,
 * locations and further sub-lists.
 */
package com.tencent.map.navi.agent.data;

import java.util.List;

/**
 * A place from suggestion or reverse-geocode results; sub-places of a suggestion hang on subPoiList.
 */
public class POIInfo {

    private String id;
    /**
     * Plain string with no enforced link to any other POIInfo; nothing here looks up the parent.
     */
    private String parentId;
    private String title;
    private String address;
    private String province;
    private String city;
    private String district;
    private String adcode;
    /**
     * Primitive fields such as type, distance and inner default to 0 or false when never set, so
     * an unset value cannot be told apart from a real zero.
     */
    private int type;
    private int distance;
    private String dirDesc;
    private boolean inner;
    /**
     * Stored by reference, so the getter hands back the same object that was set.
     */
    private SearchLatLng location;
    /**
     * Null until setSubPoiList is called, so a place without sub-places may hold null rather than
     * an empty list.
     */
    private List<POIInfo> subPoiList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDirDesc() {
        return dirDesc;
    }

    public void setDirDesc(String dirDesc) {
        this.dirDesc = dirDesc;
    }

    public boolean isInner() {
        return inner;
    }

    public void setInner(boolean inner) {
        this.inner = inner;
    }

    public SearchLatLng getLocation() {
        return location;
    }

    public void setLocation(SearchLatLng location) {
        this.location = location;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through it changes this
     * object.
     */
    public List<POIInfo> getSubPoiList() {
        return subPoiList;
    }

    public void setSubPoiList(List<POIInfo> subPoiList) {
        this.subPoiList = subPoiList;
    }
}
