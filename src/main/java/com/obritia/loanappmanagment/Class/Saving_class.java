/*
 * Holds one savings record entirely as text: two ids, a count, two dates, an amount, the member's
 * name and username, and a total. The constructor fills all nine fields at once, and each field
 * has a plain getter and setter. No value is parsed here, so whoever reads the amounts or the
 * count must convert them to numbers.
 */
package com.obritia.loanappmanagment.Class;

public class Saving_class {

    /**
     * All fields are package-private Strings; numeric values such as number_of_savings or
     * total_savings_amount are compared as text, so "10" and "10.00" stay different values.
     */
    String id;
    String member_id;
    String number_of_savings;
    String pay_saving_date;
    String saving_date;
    String savings_amount;
    String name;
    String username;
    String total_savings_amount;


    /**
     * The nine parameters are assigned in declaration order; since every one is a String, passing
     * them in the wrong order is not caught by the compiler and simply lands in the wrong field.
     */
    public Saving_class(String id, String member_id, String number_of_savings, String pay_saving_date, String saving_date, String savings_amount, String name, String username, String total_savings_amount) {
        this.id = id;
        this.member_id = member_id;
        this.number_of_savings = number_of_savings;
        this.pay_saving_date = pay_saving_date;
        this.saving_date = saving_date;
        this.savings_amount = savings_amount;
        this.name = name;
        this.username = username;
        this.total_savings_amount = total_savings_amount;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getNumber_of_savings() {
        return number_of_savings;
    }

    public void setNumber_of_savings(String number_of_savings) {
        this.number_of_savings = number_of_savings;
    }

    public String getPay_saving_date() {
        return pay_saving_date;
    }

    public void setPay_saving_date(String pay_saving_date) {
        this.pay_saving_date = pay_saving_date;
    }

    public String getSaving_date() {
        return saving_date;
    }

    public void setSaving_date(String saving_date) {
        this.saving_date = saving_date;
    }

    public String getSavings_amount() {
        return savings_amount;
    }

    public void setSavings_amount(String savings_amount) {
        this.savings_amount = savings_amount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTotal_savings_amount() {
        return total_savings_amount;
    }

    public void setTotal_savings_amount(String total_savings_amount) {
        this.total_savings_amount = total_savings_amount;
    }
}
