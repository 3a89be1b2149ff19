package com.bellatia.libjee.ui;

public interface ConfirmCallback {
    void onPositive();
    void onNegative();
    void onCancel();
}
