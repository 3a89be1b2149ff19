/*
 * Mutable holder of one row's number and amounts, linked to its LoanListAdapter through owner; the
 * constructor only copies its arguments.
 */
package com.bellatia.calc.fuel.ui.adapter;

// One month of the repayment schedule
final class LoanListRow {
	final LoanListAdapter owner;
	int no;
	double payment;
	double principal;
	double interest;
	double balance;

	LoanListRow(LoanListAdapter owner, int no, double payment, double principal, double interest, double balance) {
		this.owner = owner;
		this.no = no;
		this.payment = payment;
		this.principal = principal;
		this.interest = interest;
		this.balance = balance;
	}
}
