/*
 * Holds one payment record with all ten fields kept as received strings. Payment_method_adapter
 * reads seven of them through the getters to build its three display lines.
 */
package com.obritia.loanappmanagment.Class;

public class Payment_method_class {

    String id;
    String member_id;
    String payment_type;
    String payment_method;
    /**
     * Amounts are text: the adapter appends " Tk" and does no arithmetic, so "1000" shows as "1000
     * Tk".
     */
    String amount;
    String payable_amount;
    String wallet_number;
    String transaction_id;
    String send_type;
    String payment_date;


    /**
     * Arguments are positional and all strings, so swapping two, such as amount and
     * payable_amount, still compiles but shows the wrong figures.
     */
    public Payment_method_class(String id, String member_id, String payment_type, String payment_method, String amount, String payable_amount, String wallet_number, String transaction_id, String send_type, String payment_date) {
        this.id = id;
        this.member_id = member_id;
        this.payment_type = payment_type;
        this.payment_method = payment_method;
        this.amount = amount;
        this.payable_amount = payable_amount;
        this.wallet_number = wallet_number;
        this.transaction_id = transaction_id;
        this.send_type = send_type;
        this.payment_date = payment_date;
    }


    public String getPayment_type() {
        return payment_type;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getAmount() {
        return amount;
    }

    public String getPayable_amount() {
        return payable_amount;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getSend_type() {
        return send_type;
    }

    public String getPayment_date() {
        return payment_date;
    }
}
