/*
 * Shows each savings payment as paid date, savings number with its due date, and amount.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.Saving_class;

import java.util.ArrayList;

public class Saving_adapter extends Row_adapter<Saving_class> {

    public Saving_adapter(Context context, ArrayList<Saving_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(Saving_class item) {
        // A savings number of 3 gives "Savings no. 3, due " followed by the due date.
        return new String[]{"Paid " + item.getPay_saving_date(), "Savings no. " + item.getNumber_of_savings() + ", due " + item.getSaving_date(), item.getSavings_amount() + " Tk"};
    }
}
