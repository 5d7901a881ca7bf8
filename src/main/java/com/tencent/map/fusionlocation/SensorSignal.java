package com.tencent.map.fusionlocation;

/**
 * Sensor readings from outside the device's own location, handed on to the location manager.
 */
public class SensorSignal {
}
