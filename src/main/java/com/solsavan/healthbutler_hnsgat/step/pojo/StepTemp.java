/*
 * A LiteOrm entity mapped to the "steptemp" table. It holds one record per date string, with an
 * initial step value, a current step value and a step field. The id is assigned by the ORM through
 * auto-increment on insert. The accessors copy values with no checks. Counts are floats, so they
 * hold whole steps exactly only up to 2^24 (16,777,216).
 */
package com.solsavan.healthbutler_hnsgat.step.pojo;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

@Table("steptemp")
public class StepTemp {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;
    /**默认步数*/
    @Column("initstep")
    private float initstep;
    /**
     * 当前的步数*/
    @Column("currentstep")
    private float currentstep;
    /**
     * 日期
     */
    @Column("today")
    private String today;

    @Column("step")
    private float step;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public float getInitstep() {
        return initstep;
    }

    public void setInitstep(float initstep) {
        this.initstep = initstep;
    }

    public float getCurrentstep() {
        return currentstep;
    }

    public void setCurrentstep(float currentstep) {
        this.currentstep = currentstep;
    }

    public float getStep() {
        return step;
    }

    public void setStep(float step) {
        this.step = step;
    }
}
