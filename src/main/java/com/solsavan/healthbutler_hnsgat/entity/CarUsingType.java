/*
 * Holds one dictionary entry for a car-use type as four strings, each bound by Jackson to the JSON
 * key with the same spelling. There is no behaviour beyond the getters and setters, and the
 * implicit no-arg constructor lets Jackson build instances.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 用车类型（字典）
 */

public class CarUsingType implements Serializable
{

    /**
     * Code : string
     * DataDictionaryDetailId : string
     * DataDictionaryId : string
     * FullName : string
     */

    @JsonProperty("Code")
    private String Code;
    /**
     * DataDictionaryDetailId and DataDictionaryId are held as separate strings; nothing here links
     * one to the other or checks that either is present.
     */
    @JsonProperty("DataDictionaryDetailId")
    private String DataDictionaryDetailId;
    @JsonProperty("DataDictionaryId")
    private String DataDictionaryId;
    @JsonProperty("FullName")
    private String FullName;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDataDictionaryDetailId() {
        return DataDictionaryDetailId;
    }

    public void setDataDictionaryDetailId(String dataDictionaryDetailId) {
        DataDictionaryDetailId = dataDictionaryDetailId;
    }

    public String getDataDictionaryId() {
        return DataDictionaryId;
    }

    public void setDataDictionaryId(String dataDictionaryId) {
        DataDictionaryId = dataDictionaryId;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        FullName = fullName;
    }
}
