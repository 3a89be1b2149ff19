package com.bellatia.calc.fuel.units;

/**
 * OZ_T comes last in the enum and in every WeightUnitList list.
 */
public enum WeightUnit {

    MG,
    G,
    KG,
    T,
    T_UK,
    T_US,
    STONE_UK,
    GR,
    OZ,
    LB,
    CARAT,
    DON, // 돈
    NYANG, //냥
    GEUN, //근
    GWAN, //관
    OZ_T // troy oz

}
