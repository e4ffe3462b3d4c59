/*
 * Pairs a car plate number with a state string as a Jackson-bound data object; both values are set
 * and read only through the accessors, and the implicit no-arg constructor lets Jackson create it.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 车辆管理车牌号实体
 *
 */

public class CarNumber implements Serializable
{
    /**
     * Fixed version number for Java serialisation; changing it makes copies serialised earlier
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("CarNo")
    private String CarNo ;
    @JsonProperty("State")
    private String State ;

    /**
     * @return CarNo 车牌号
     */
    public String getCarNo() {
        return CarNo;
    }

    /**
     * @param carNo 更改车牌号
     */
    public void setCarNo(String carNo) {
        CarNo = carNo;
    }

    /**
     * @return State 状态
     */
    public String getState() {
        return State;
    }

    /**
     * @param state 更改状态
     */
    public void setState(String state) {
        State = state;
    }
}
