/*
 * Shows each loan repayment as three lines: paid date, loan number and amount.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.LoanRepayment_class;

import java.util.ArrayList;

public class LoanRepayment_adapter extends Row_adapter<LoanRepayment_class> {

    public LoanRepayment_adapter(Context context, ArrayList<LoanRepayment_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(LoanRepayment_class item) {
        // An amount of 500 gives "500 Tk"; values are joined as they come, with no formatting.
        return new String[]{"Paid " + item.getLoan_pay_date(), "Loan no. " + item.getLoan_id(), item.getLoan_pay_amount() + " Tk"};
    }
}
