package com.bellatia.libjee.ui;

public interface OnColorChangeListener {
}
