/*
 * Holds one notice as four text values: headline, body, attachment reference and date. The
 * constructor sets them together, and getters and setters read or replace them one at a time.
 * Nothing is validated or parsed, so dates and attachments stay raw strings.
 */
package com.obritia.loanappmanagment.Class;

public class Notic_class {
    /**
     * Package-private, so other classes in this package can read or change these without going
     * through the accessors.
     */
    String notice_head_line,notice_content,file_attachment,notice_date;

    /**
     * Arguments are stored in the order given, and null is kept as is.
     */
    public Notic_class(String notice_head_line,String notice_content,String file_attachment,String notice_date) {
        this.notice_head_line=notice_head_line;
        this.notice_content=notice_content;
        this.file_attachment=file_attachment;
        this.notice_date=notice_date;
    }


    public String getNotice_head_line() {
        return notice_head_line;
    }

    public void setNotice_head_line(String notice_head_line) {
        this.notice_head_line = notice_head_line;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getFile_attachment() {
        return file_attachment;
    }

    public void setFile_attachment(String file_attachment) {
        this.file_attachment = file_attachment;
    }

    public String getNotice_date() {
        return notice_date;
    }

    public void setNotice_date(String notice_date) {
        this.notice_date = notice_date;
    }
}
