package com.bellatia.calc.fuel.ui.view;

// Receives the keys of a keypad view
public interface KeypadListener {
    // false when the key was refused: no sound or vibration follows
    boolean onKey(KeypadKey key);
}
