/*
 * Names every key that a keypad view can send to its KeypadListener.
 */
package com.bellatia.calc.fuel.ui.view;

// The keys of every keypad view
public enum KeypadKey {
    /**
     * The digit keys, the double zero and the decimal point.
     */
    NUM0, NUM1, NUM2, NUM3, NUM4, NUM5, NUM6, NUM7, NUM8, NUM9, NUM00, DOT,
    PLUS, MINUS, MULTIPLY, DIVIDE, RESULT, CLEAR, DEL, PLUSMINUS, PERCENT,
    MC, MR, MP, MM, DEGRAD,
    SIN, COS, TAN, ARCSIN, ARCCOS, ARCTAN, E, PI, RAND, FACT, SQUARE, CUBE, DIVIDEX, ROOT, LOG, LN
}
