/*
 * Holds a parsed nearby-cars response: a status, a message and a list of drivers. Each driver
 * carries start and destination coordinates, an id, a vehicle type string and a flat polyline of
 * alternating latitude and longitude values. Two lazy accessors turn that polyline into a LatLng
 * list or a LatLng array and cache the result inside the bean, so later changes to the polyline
 * are not reflected. Drivers compare equal by id and vehicle type, which is what the fetcher's
 * merge uses to skip drivers it already holds.
 */
package com.tencent.map.carpreview.nearby.beans;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class NearbyBean {

    /**
     * Parsed "data" object of the nearby-cars response: status, message and drivers.
     */

    private int status;
    private String message;
    private ArrayList<DriversBean> drivers;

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

    public ArrayList<DriversBean> getDrivers() {
        return drivers;
    }

    public void setDrivers(ArrayList<DriversBean> drivers) {
        this.drivers = drivers;
    }




    public static class DriversBean {

        /**
         * A nearby driver; polyline holds alternating latitude and longitude values.
         */
        private int start_idx;
        /**
         * One type string per driver; the fetcher checks it against the requested type list with
         * contains, so it must match a list entry exactly.
         */
        private String vehicle_types;
        private int duration;
        private int distance;
        private List<Double> polyline;
        private double slng;
        private double slat;
        private double dlng;
        private double dlat;
        private String id;
        private LatLng startPoi;
        /**
         * Starts empty, and emptiness marks it as not yet built; getLatlngs fills it from the
         * polyline on first use.
         */
        private ArrayList<LatLng> latlngs = new ArrayList<>();
        /**
         * Stays null until getLatlngArr builds it, and remains null while the polyline is empty.
         */
        private LatLng[] latLngArr;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public double getSlng() {
            return slng;
        }

        public void setSlng(double slng) {
            this.slng = slng;
        }

        public double getSlat() {
            return slat;
        }

        public void setSlat(double slat) {
            this.slat = slat;
        }

        public double getDlng() {
            return dlng;
        }

        public void setDlng(double dlng) {
            this.dlng = dlng;
        }

        public double getDlat() {
            return dlat;
        }

        public void setDlat(double dlat) {
            this.dlat = dlat;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getStart_idx() {
            return start_idx;
        }

        public void setStart_idx(int start_idx) {
            this.start_idx = start_idx;
        }

        public List<Double> getPolyline() {
            return polyline;
        }

        public void setPolyline(List<Double> polyline) {
            this.polyline = polyline;
        }

        public String getvehicleType() {
            return vehicle_types;
        }

        public void setVehicleTypes(String vehicle_types) {
            this.vehicle_types = vehicle_types;
        }


        /**
         * Built from slat and slng on the first call and cached, so setSlat or setSlng called
         * afterwards does not change the returned value.
         */
        public LatLng getStartPoi(){

            if(startPoi == null){
                startPoi = new LatLng(slat,slng);
            }

            return startPoi;
        }
        public ArrayList<LatLng> getLatlngs(){
            // Converts only when nothing is cached and the polyline has values. For example,
            // [39.9, 116.3, 39.8, 116.4] yields (39.9,116.3) and (39.8,116.4). A trailing unpaired
            // latitude is dropped. The same list instance is returned on every call.
            if (latlngs.size() == 0&&polyline.size()>0) {
                double lat = 0;
                for (int i = 0; i < polyline.size(); i++) {

                    // Even indexes hold latitudes; the value is kept until the following odd index
                    // supplies its longitude.
                    if((i%2)==0){
                        lat = polyline.get(i) ;
                        continue;
                    }

                    double lng = polyline.get(i);
                    LatLng latLng = new LatLng(lat, lng);
                    latlngs.add(latLng);
                }
            }
            return latlngs;
        }
        public LatLng[] getLatlngArr(){
            // Built once and then cached.
            if (latLngArr == null&&polyline.size()>0) {

                // Length is polyline.size()/2, so with 5 values the array has 2 entries and the
                // fifth value is ignored.
                latLngArr = new LatLng[polyline.size()/2];
                double lat = 0;
                for (int i = 0; i < polyline.size(); i++) {

                    if((i%2)==0){
                        lat = polyline.get(i) ;
                        continue;
                    }

                    double lng = polyline.get(i);
                    LatLng latLng = new LatLng(lat, lng);
                    // Odd index i maps to slot (i-1)/2: index 1 fills slot 0, and index 3 fills
                    // slot 1.
                    latLngArr[(i-1)/2] = latLng;
                }
            }
            return latLngArr;
        }


        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof DriversBean))return false;
            DriversBean p = (DriversBean)obj;
            // Equality uses id and vehicle type only, so two reports of the same driver with
            // different positions or polylines count as equal.
            return p.getId().equals(this.getId())
                    &&p.getvehicleType().equals(this.getvehicleType());
        }
    }



}
