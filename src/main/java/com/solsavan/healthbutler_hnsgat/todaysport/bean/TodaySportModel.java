package com.solsavan.healthbutler_hnsgat.todaysport.bean;

import com.solsavan.healthbutler_hnsgat.bean.BaseModel;

/**
 * A row of inter/Intermonitormovelist "data"; no field of it is read.
 */
public class TodaySportModel extends BaseModel {
}
