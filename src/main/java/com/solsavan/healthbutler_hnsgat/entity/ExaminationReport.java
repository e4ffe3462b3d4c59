/*
 * Holds an immutable record of id, date and hospital, fixed by the constructor. The date stays
 * text, so any sorting or formatting is left to callers.
 */
package com.solsavan.healthbutler_hnsgat.entity;

public class ExaminationReport {

    private String id;
    private String date;
    private String hospital;

    public ExaminationReport(String id, String date, String hospital) {
        this.id = id;
        this.date = date;
        this.hospital = hospital;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getHospital() {
        return hospital;
    }
}
