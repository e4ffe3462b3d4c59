/*
 * Holds seven string values in a mutable bean with no validation. No constructor is declared, so
 * instances come from the implicit no-argument constructor and are filled through setters;
 * toString prints each value in single quotes.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class CalendarEvent {

    /**
     * Unlike the other fields, this name contains an underscore, and its accessors keep it as
     * getCalendar_id and setCalendar_id.
     */
    private String calendar_id;
    private String title;
    private String dtstart;
    private String dtend;
    private String duration;
    private String rrule;
    private String eventTimezone;

    /**
     * Each value is wrapped in single quotes, so an empty string shows as '' and an unset field as
     * 'null'; for example, title set to Walk and dtend unset give title='Walk', dtend='null'.
     */
    @Override
    public String toString() {
        return "CalendarEvent{" +
                "calendar_id='" + calendar_id + '\'' +
                ", title='" + title + '\'' +
                ", dtstart='" + dtstart + '\'' +
                ", dtend='" + dtend + '\'' +
                ", duration='" + duration + '\'' +
                ", rrule='" + rrule + '\'' +
                ", eventTimezone='" + eventTimezone + '\'' +
                '}';
    }

    public String getCalendar_id() {
        return calendar_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDtstart() {
        return dtstart;
    }

    public String getDtend() {
        return dtend;
    }

    public String getDuration() {
        return duration;
    }

    public String getRrule() {
        return rrule;
    }

    public String getEventTimezone() {
        return eventTimezone;
    }

    public void setCalendar_id(String calendar_id) {
        this.calendar_id = calendar_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDtstart(String dtstart) {
        this.dtstart = dtstart;
    }

    public void setDtend(String dtend) {
        this.dtend = dtend;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setRrule(String rrule) {
        this.rrule = rrule;
    }

    public void setEventTimezone(String eventTimezone) {
        this.eventTimezone = eventTimezone;
    }
}
