/*
 * Subclasses only turn an item into strings. This class creates the row views, binds the first
 * three strings into them, and takes its count from the shared list.
 */
package com.obritia.loanappmanagment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obritia.loanappmanagment.R;

import java.util.ArrayList;

// the list adapters' shared part: each row of R.layout.row_item shows three lines
public abstract class Row_adapter<T> extends RecyclerView.Adapter<Row_adapter.ViewHolder> {
    Context context;
    /**
     * This is the caller's list itself, not a copy, so changes to it show at the next bind or
     * count.
     */
    ArrayList<T> list;

    public Row_adapter(Context context, ArrayList<T> list) {
        this.context = context;
        this.list = list;
    }

    abstract String[] lines(T item);

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // lines() must return at least three strings: fewer throws ArrayIndexOutOfBoundsException,
        // and any more are ignored.
        String[] lines = lines(list.get(position));
        holder.first.setText(lines[0]);
        holder.second.setText(lines[1]);
        holder.third.setText(lines[2]);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Static, so it keeps no reference to the adapter; the three view lookups run once per
     * inflated row, not on each bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView first, second, third;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            first = itemView.findViewById(R.id.first);
            second = itemView.findViewById(R.id.second);
            third = itemView.findViewById(R.id.third);
        }
    }
}
