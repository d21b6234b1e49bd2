/*
 * Shows each payment on three lines built from seven of its fields.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.Payment_method_class;

import java.util.ArrayList;

public class Payment_method_adapter extends Row_adapter<Payment_method_class> {

    public Payment_method_adapter(Context context, ArrayList<Payment_method_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(Payment_method_class item) {
        // With amount 1000 and payable 1020, the third line reads "1000 Tk (payable 1020 Tk)"; the
        // first line joins date and send type with two spaces.
        return new String[]{item.getPayment_date() + "  " + item.getSend_type(), item.getPayment_type() + " by " + item.getPayment_method() + ", TrxID " + item.getTransaction_id(), item.getAmount() + " Tk (payable " + item.getPayable_amount() + " Tk)"};
    }
}
