/*
 * Adds nothing to KeypadListener, so implementers supply only onKey.
 */
package com.bellatia.calc.fuel.ui.view;

public interface OnKeypadListener extends KeypadListener {
}
