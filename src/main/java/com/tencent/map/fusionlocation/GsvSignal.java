package com.tencent.map.fusionlocation;

/**
 * Satellites-in-view data from outside the device's own location, handed on to the location manager.
 */
public class GsvSignal {
}
