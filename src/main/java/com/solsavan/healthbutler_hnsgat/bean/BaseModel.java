/*
 * Serializable base class whose no-arg constructor only calls super.
 */
package com.solsavan.healthbutler_hnsgat.bean;

import java.io.Serializable;

//序列化类
public class BaseModel implements Serializable {

        public BaseModel() {
        super();
    }

}
