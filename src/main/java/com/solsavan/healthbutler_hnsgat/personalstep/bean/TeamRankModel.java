/*
 * Jackson model of one team-ranking level: the JSON keys "Frank" and "steps" map to a String and a
 * list of StepModel. The fields are read only through getters.
 */
package com.solsavan.healthbutler_hnsgat.personalstep.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;
import org.codehaus.jackson.annotate.JsonProperty;
import java.util.List;

/**
 * One level of the team ranking (inter/teamsort) with the units ranked on it.
 */
public class TeamRankModel extends BaseModel {

    @JsonProperty("Frank")
    private String frank;
    @JsonProperty("steps")
    private List<StepModel> steps;

    public String getFrank() {
        return frank;
    }

    public List<StepModel> getSteps() {
        return steps;
    }
}
