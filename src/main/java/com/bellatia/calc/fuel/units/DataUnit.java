/*
 * Thirteen bare enum constants; declaration order sets each ordinal and the order of values().
 */
package com.bellatia.calc.fuel.units;

public enum DataUnit {

    BIT,
    B,
    KB,
    MB,
    GB,
    TB,
    PB,
    EB,
    KBPS,
    MBPS,
    GBPS,
    TBPS,
    PACKET
}
