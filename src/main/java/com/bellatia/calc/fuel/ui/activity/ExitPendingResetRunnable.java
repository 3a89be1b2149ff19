package com.bellatia.calc.fuel.ui.activity;

// ends the wait for a second BACK that exits
final class ExitPendingResetRunnable implements Runnable {
    /**
     * The 2000 ms wait runs on whatever thread calls run.
     */
    final MainActivity activity;

    ExitPendingResetRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // An interrupt ends the wait early, and the flag is still cleared.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        activity.exitPending = false;
    }
}
