package com.bellatia.calc.fuel.ui.fragment;

final class ResultsAction implements AnimationCallback {

    final LoanFragment owner;
    final double[] firstArray;
    final double[] secondArray;
    final double[] thirdArray;
    final double[] fourthArray;

    ResultsAction(final LoanFragment loanFrag,
                   final double[] firstArrayRef,
                   final double[] secondArrayRef,
                   final double[] thirdArrayRef,
                   final double[] fourthArrayRef) {
        owner = loanFrag;
        firstArray = firstArrayRef;
        secondArray = secondArrayRef;
        thirdArray = thirdArrayRef;
        fourthArray = fourthArrayRef;
    }

    @Override
    public void onDone() {
        owner.listAdapter.setData(firstArray, secondArray, thirdArray, fourthArray);
        if (owner.listView.getFooterViewsCount() == 0)
            owner.listView.addFooterView(owner.footerView);
    }
}
