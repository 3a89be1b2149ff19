package com.bellatia.calc.fuel.units;

/**
 * Not every constant appears in every AreaUnitList locale list.
 */
public enum AreaUnit {

    MM2,
    CM2,
    DM2,
    M2,
    A,
    HA,
    KM2,
    IN2,
    FT2,
    YD2,
    AC,
    PYJA,
    PY,
    DAN, // 단
    JEONG, // 정
    TARANG, // 타랑
    RAI, // 라이
    NOL, // 놀
    ROOD, // 루드
    PERCH2, // 퍼치
}
