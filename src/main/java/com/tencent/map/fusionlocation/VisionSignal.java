package com.tencent.map.fusionlocation;

/**
 * Camera-based position data from outside the device's own location, handed on to the location manager.
 */
public class VisionSignal {
}
