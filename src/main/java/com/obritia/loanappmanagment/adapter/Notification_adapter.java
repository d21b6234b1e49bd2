/*
 * Shows each notification as title, alert text and date, in that order, passing the values to
 * Row_adapter's three lines unchanged.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;

import com.obritia.loanappmanagment.Class.Notification_class;

import java.util.ArrayList;

public class Notification_adapter extends Row_adapter<Notification_class> {

    public Notification_adapter(Context context, ArrayList<Notification_class> list) {
        super(context, list);
    }

    @Override
    String[] lines(Notification_class item) {
        return new String[]{item.getTitle(), item.getAlert_text(), item.getAlert_date()};
    }
}
