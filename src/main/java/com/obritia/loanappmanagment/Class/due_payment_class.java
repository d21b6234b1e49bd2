/*
 * Pairs one date with one amount, both kept as strings; the due and advance screens build one per
 * JSON element and hand the list to due_payment_adptar.
 */
package com.obritia.loanappmanagment.Class;

public class due_payment_class {
    String saving_date;
    String saving_amount;

    public due_payment_class(String saving_date, String saving_amount) {
        this.saving_date = saving_date;
        this.saving_amount = saving_amount;
    }

    public String getSaving_date() {
        return saving_date;
    }

    public void setSaving_date(String saving_date) {
        this.saving_date = saving_date;
    }

    public String getSaving_amount() {
        return saving_amount;
    }

    public void setSaving_amount(String saving_amount) {
        this.saving_amount = saving_amount;
    }
}
