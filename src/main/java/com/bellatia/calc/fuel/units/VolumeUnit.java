/*
 * Twenty-nine bare constants. VolumeUnitList offers locale-dependent subsets of them, and HL, DM3,
 * HOP, DOE, MAL, CUP_KR and BUSEL each appear only in some of those subsets.
 */
package com.bellatia.calc.fuel.units;

public enum VolumeUnit {

    ML,
    DL,
    L,
    HL,
    CM3,
    DM3,
    M3,
    IN3,
    FT3,
    YD3,
    GAL_UK,
    GAL_US,
    QT_UK,
    QT_US,
    PT_UK,
    PT_US,
    FL_OZ_UK,
    FL_OZ_US,
    BBL, // 배럴
    HOP,
    DOE,
    MAL,
    CUP, // 컵
    CUP_KR, // 컵(한)
    CUP_UK, // 컵(영)
    CUP_US, // 컵(미)
    TBLS, // 테이블스푼
    TEAS,  // 티스푼
    BUSEL
}
