package com.bellatia.calc.fuel.units;

/**
 * JEONG also names an AreaUnit constant; the two belong to different enums.
 */
public enum LengthUnit {

    MM,
    CM,
    DM,
    M,
    KM,
    IN,
    FT,
    YD,
    MILE,
    NMILE,
    JA, // 자
    GAN, // 간
    JEONG, // 정
    LI, // 리
    LIEUE, // 리유
    LEGUA, // 레구아
    MIL // 밀
}
