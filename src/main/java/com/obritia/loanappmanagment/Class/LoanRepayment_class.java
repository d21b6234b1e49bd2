/*
 * Holds one loan repayment as the server's text values. The date and amount stay strings, so
 * nothing here parses or checks them, and only loan id, date and amount have getters.
 */
package com.obritia.loanappmanagment.Class;

public class LoanRepayment_class {

    String id;
    String loan_id;
    String member_id;
    String loan_pay_date;
    String loan_pay_amount;


    public LoanRepayment_class(String id, String loan_id, String member_id, String loan_pay_date, String loan_pay_amount) {
        this.id = id;
        this.loan_id = loan_id;
        this.member_id = member_id;
        this.loan_pay_date = loan_pay_date;
        this.loan_pay_amount = loan_pay_amount;
    }


    public String getLoan_id() {
        return loan_id;
    }

    public String getLoan_pay_date() {
        return loan_pay_date;
    }

    public String getLoan_pay_amount() {
        return loan_pay_amount;
    }
}
