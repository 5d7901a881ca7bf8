package com.tencent.map.locussynchro.model;

/**
 * 乘客端轨迹同步参数选项
 */
public class PassengerSynchroOptions extends SynchroOptions {
}
