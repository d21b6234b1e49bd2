/*
 * Shows each due savings instalment as its date, a fixed label, and the amount followed by " Tk".
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.due_payment_class;

import java.util.ArrayList;

public class due_payment_adptar extends Row_adapter<due_payment_class> {

    public due_payment_adptar(Context context, ArrayList<due_payment_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(due_payment_class item) {
        // An amount of 200 gives "200 Tk".
        return new String[]{item.getSaving_date(), "Savings instalment", item.getSaving_amount() + " Tk"};
    }
}
