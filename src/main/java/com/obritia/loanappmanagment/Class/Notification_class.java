/*
 * Carries one alert's title, text and date as plain strings, filled by the constructor and exposed
 * through getter and setter pairs that do no checks.
 */
package com.obritia.loanappmanagment.Class;

public class Notification_class {

    String title,alert_text,alert_date;

    /**
     * Order is title, text, date; a swapped call still compiles because all three are String.
     */
    public Notification_class(String title,String alert_text,String alert_date) {
        this.title = title;
        this.alert_text = alert_text;
        this.alert_date = alert_date;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlert_text() {
        return alert_text;
    }

    public void setAlert_text(String alert_text) {
        this.alert_text = alert_text;
    }

    public String getAlert_date() {
        return alert_date;
    }

    public void setAlert_date(String alert_date) {
        this.alert_date = alert_date;
    }
}
