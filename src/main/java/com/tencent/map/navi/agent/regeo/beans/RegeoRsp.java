/*
 * Mutable bean tree for one reverse-geocode reply. The outer object carries status, message and
 * request id, and points to a RegeoInfo holding the resolved location, address strings, area code,
 * an AdInfo, an AddressComponent and the nearby places as POIInfo objects. Every field is set
 * through its setter with no checks, and each getter hands back the stored reference, so callers
 * share nested objects and lists and can change them. Nothing links the nested parts to each
 * other.
 */
package com.tencent.map.navi.agent.regeo.beans;

import com.tencent.map.navi.agent.data.POIInfo;
import com.tencent.map.navi.agent.data.SearchLatLng;

import java.util.List;

/**
 * Reverse-geocode answer.
 */
public class RegeoRsp {

    /**
     * Defaults to 0 when the parser never sets it, so a value of 0 also covers an unset status.
     */
    private int status;
    private String message;
    /**
     * Spelled requestId here, while the route replies use requestID, so the getter names differ
     * between classes.
     */
    private String requestId;
    /**
     * Null until set, so callers reading nested fields need a null check first.
     */
    private RegeoInfo regeoInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public RegeoInfo getRegeoInfo() {
        return regeoInfo;
    }

    public void setRegeoInfo(RegeoInfo regeoInfo) {
        this.regeoInfo = regeoInfo;
    }

    /**
     * The address of the asked point and the places around it.
     */
    public static class RegeoInfo {

        /**
         * Location of the asked point. AdInfo has its own separate location field, and nothing
         * keeps the two equal.
         */
        private SearchLatLng location;
        private String address;
        /**
         * Set independently of address; neither field is derived from the other.
         */
        private String formattedAddresses;
        /**
         * Area code held on RegeoInfo itself, apart from AdInfo, which carries nationCode but no
         * adcode field.
         */
        private String adcode;
        private AdInfo adInfo;
        private AddressComponent addressComponent;
        /**
         * Holds the same POIInfo type as suggestion results, so code that reads places can serve
         * both.
         */
        private List<POIInfo> poiInfoList;

        public SearchLatLng getLocation() {
            return location;
        }

        public void setLocation(SearchLatLng location) {
            this.location = location;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFormattedAddresses() {
            return formattedAddresses;
        }

        public void setFormattedAddresses(String formattedAddresses) {
            this.formattedAddresses = formattedAddresses;
        }

        public String getAdcode() {
            return adcode;
        }

        public void setAdcode(String adcode) {
            this.adcode = adcode;
        }

        public AdInfo getAdInfo() {
            return adInfo;
        }

        public void setAdInfo(AdInfo adInfo) {
            this.adInfo = adInfo;
        }

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponent addressComponent) {
            this.addressComponent = addressComponent;
        }

        /**
         * Returns the stored list, which is null when it was never set.
         */
        public List<POIInfo> getPoiInfoList() {
            return poiInfoList;
        }

        public void setPoiInfoList(List<POIInfo> poiInfoList) {
            this.poiInfoList = poiInfoList;
        }
    }

    /**
     * The administrative area of the point.
     */
    public static class AdInfo {

        /**
         * The nation, province, city and district fields here overlap those of AddressComponent;
         * they are independent copies and can disagree.
         */
        private String nationCode;
        private String name;
        private String nation;
        private String province;
        private String city;
        private String district;
        /**
         * Separate from RegeoInfo.location; either one may be null while the other is set.
         */
        private SearchLatLng location;

        public String getNationCode() {
            return nationCode;
        }

        public void setNationCode(String nationCode) {
            this.nationCode = nationCode;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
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

        public SearchLatLng getLocation() {
            return location;
        }

        public void setLocation(SearchLatLng location) {
            this.location = location;
        }
    }

    /**
     * The parts that make up the address.
     */
    public static class AddressComponent {

        /**
         * Carries the street and street number that AdInfo lacks; its nation-to-district fields
         * are stored apart from those of AdInfo.
         */
        private String nation;
        private String province;
        private String city;
        private String district;
        private String street;
        private String streetNumber;

        public String getNation() {
            return nation;
        }

        public void setNation(String nation) {
            this.nation = nation;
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

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getStreetNumber() {
            return streetNumber;
        }

        public void setStreetNumber(String streetNumber) {
            this.streetNumber = streetNumber;
        }
    }
}
