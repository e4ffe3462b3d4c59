/*
 * Holds five text values in the generic slots FVARCHAR1 to FVARCHAR5. The only constructor sets
 * all five at once, and getters and setters follow. The slot names carry no meaning, so the short
 * label above each field is the only record of what it holds. Moving values between slots
 * therefore also means moving those labels.
 */
package com.solsavan.healthbutler_hnsgat.entity;

import java.io.Serializable;

/**
 * 类描述: 公安实体类
 */
public class Police implements Serializable {

    /**
     * Fixed version for Java serialization; keep it stable so stored instances remain readable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * xm
     */
    private String FVARCHAR1;
    /**
     * cyzj
     */
    private String FVARCHAR2;
    /**
     * sfzh
     */
    private String FVARCHAR3;
    /**
     * bh
     */
    private String FVARCHAR4;
    /**
     * kkdd
     */
    private String FVARCHAR5;

    /**
     * Argument n goes to slot FVARCHARn. With five String parameters and no no-argument
     * constructor, each instance needs all five values, and a misordered call compiles silently.
     */
    public Police(String fVARCHAR1, String fVARCHAR2, String fVARCHAR3,
                  String fVARCHAR4, String fVARCHAR5) {
        super();
        FVARCHAR1 = fVARCHAR1;
        FVARCHAR2 = fVARCHAR2;
        FVARCHAR3 = fVARCHAR3;
        FVARCHAR4 = fVARCHAR4;
        FVARCHAR5 = fVARCHAR5;
    }

    public String getFVARCHAR1() {
        return FVARCHAR1;
    }

    /**
     * Setters replace the stored reference directly, with no checks, so null or empty text is kept
     * as given.
     */
    public void setFVARCHAR1(String fVARCHAR1) {
        FVARCHAR1 = fVARCHAR1;
    }

    public String getFVARCHAR2() {
        return FVARCHAR2;
    }

    public void setFVARCHAR2(String fVARCHAR2) {
        FVARCHAR2 = fVARCHAR2;
    }

    public String getFVARCHAR3() {
        return FVARCHAR3;
    }

    public void setFVARCHAR3(String fVARCHAR3) {
        FVARCHAR3 = fVARCHAR3;
    }

    public String getFVARCHAR4() {
        return FVARCHAR4;
    }

    public void setFVARCHAR4(String fVARCHAR4) {
        FVARCHAR4 = fVARCHAR4;
    }

    public String getFVARCHAR5() {
        return FVARCHAR5;
    }

    public void setFVARCHAR5(String fVARCHAR5) {
        FVARCHAR5 = fVARCHAR5;
    }

}
