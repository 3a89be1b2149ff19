/*
 * AnimationCallback that loads a computed repayment schedule into LoanFragment's list once the
 * animation ends. The four arrays are kept as given and passed to the adapter in the same order.
 */
package com.bellatia.calc.fuel.ui.fragment;

final class ResultsAction implements AnimationCallback {

    final LoanFragment owner;
    final double[] payments;
    final double[] principals;
    final double[] interests;
    final double[] balances;

    ResultsAction(final LoanFragment loanFrag,
                   final double[] paymentsRef,
                   final double[] principalsRef,
                   final double[] interestsRef,
                   final double[] balancesRef) {
        owner = loanFrag;
        payments = paymentsRef;
        principals = principalsRef;
        interests = interestsRef;
        balances = balancesRef;
    }

    @Override
    public void onDone() {
        owner.listAdapter.setData(payments, principals, interests, balances);
        // Adding the footer only when none exists keeps repeated calculations from stacking
        // duplicate footers below the schedule.
        if (owner.listView.getFooterViewsCount() == 0)
            owner.listView.addFooterView(owner.footerView);
    }
}
