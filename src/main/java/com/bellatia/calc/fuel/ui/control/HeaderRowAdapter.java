package com.bellatia.calc.fuel.ui.control;

// An adapter whose list has header rows (LoanListAdapter: row 0 holds the column titles)
public interface HeaderRowAdapter {
    /**
     * True for positions that hold a header row, not a data item.
     */
    boolean isHeaderPosition(int position);
}
