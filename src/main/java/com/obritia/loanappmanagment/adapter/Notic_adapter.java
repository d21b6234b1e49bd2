/*
 * Shows each notice as its headline, content and date, in that order, in Row_adapter's three lines
 * with no text added.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.Notic_class;

import java.util.ArrayList;

public class Notic_adapter extends Row_adapter<Notic_class> {

    public Notic_adapter(Context context, ArrayList<Notic_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(Notic_class item) {
        return new String[]{item.getNotice_head_line(), item.getNotice_content(), item.getNotice_date()};
    }
}
