package com.tencent.map.carpreview;

import android.graphics.Bitmap;

/**
 * Icon settings of one vehicle type: a bitmap, else an image resource; the icon turns with the
 * car's heading unless told not to.
 */
public class CarTypeConfig {

    /**
     * Boxed, so an unset resource reads as null rather than 0.
     */
    private Integer res;
    private Bitmap carIconBitmap;
    /**
     * Defaults to true, so a config that never calls setWillRotate gives an icon that turns with
     * the heading.
     */
    private boolean willRotate = true;

    public Integer getRes() {
        return res;
    }

    public void setRes(Integer res) {
        this.res = res;
    }

    public Bitmap getCarIconBitmap() {
        return carIconBitmap;
    }

    public void setCarIconBitmap(Bitmap carIconBitmap) {
        this.carIconBitmap = carIconBitmap;
    }

    public boolean isWillRotate() {
        return willRotate;
    }

    public void setWillRotate(boolean willRotate) {
        this.willRotate = willRotate;
    }
}
