/*
 * Callbacks for a tap and a long press on a list item, given its position.
 */
package com.obritia.loanappmanagment.Provider;

public interface RecyclerViewClickInterface {
    void onItemClick(int position);
    void onLongItemClick(int position);
}
