/*
 * Holds the server address, the key sent with calls, and every endpoint address, all built from
 * those two at class load.
 */
package com.obritia.loanappmanagment.config;

public class Constant {

    // the society's server; the stand-in in stubs/server listens here
    public static final String BASE_URL = "http://localhost:8080/";
    /**
     * Appended after the trailing slash of a list address, as in Notic + API_KEY.
     */
    public static final String API_KEY = "obritia-member-app";

    /**
     * Addresses without a trailing slash are used whole; those ending in / expect more path parts,
     * such as a member id and then API_KEY.
     */
    public static final String login = BASE_URL + "api/login";
    public static final String useralldetails = BASE_URL + "api/useralldetails/";
    public static final String usercheck = BASE_URL + "api/usercheck";
    public static final String userallbalance = BASE_URL + "api/userallbalance/";
    /**
     * NoticFragment puts only API_KEY after this, so the notice list is not per member.
     */
    public static final String Notic = BASE_URL + "api/notice/";
    public static final String Notification = BASE_URL + "api/notification/";
    public static final String SavingHistory = BASE_URL + "api/savinghistory/";
    public static final String SavingHistorySearch = BASE_URL + "api/savinghistorysearch/";
    public static final String LoanRepaymentHistory = BASE_URL + "api/loanrepaymenthistory/";
    public static final String LoanRepaymentHistorySearch = BASE_URL + "api/loanrepaymenthistorysearch/";
    public static final String PaymentmethodHistory = BASE_URL + "api/paymentmethodhistory/";
    public static final String PaymentmethodHistorySearch = BASE_URL + "api/paymentmethodhistorysearch/";
    public static final String duepayment = BASE_URL + "api/duepayment/";
    public static final String advancepayment = BASE_URL + "api/advancepayment/";
    public static final String Pay = BASE_URL + "api/pay";
    public static final String Password_Change = BASE_URL + "api/passwordchange";
}
