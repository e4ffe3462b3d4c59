/*
 * Jackson model of the week summary. Each JSON key maps to one String field exposed by a getter,
 * and nothing here splits the comma-separated steps and dates.
 */
package com.solsavan.healthbutler_hnsgat.todaysport.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Week summary ("info" of inter/Intermonitormovelist): target, average and best steps, and the
 * comma-separated steps and dates of the chart.
 */
public class SportInfoModel extends BaseModel {

    @JsonProperty("Fdirs")
    private String fdirs;
    @JsonProperty("Favgs")
    private String favgs;
    @JsonProperty("Fhighs")
    private String fhighs;
    @JsonProperty("Fsteps")
    private String fsteps;
    @JsonProperty("Fdates")
    private String fdates;

    public String getFdirs() {
        return fdirs;
    }

    public String getFavgs() {
        return favgs;
    }

    public String getFhighs() {
        return fhighs;
    }

    public String getFsteps() {
        return fsteps;
    }

    public String getFdates() {
        return fdates;
    }
}
