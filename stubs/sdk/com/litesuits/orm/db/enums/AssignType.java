/*
 * Stand-in for LiteOrm's com.litesuits.orm.db.enums.AssignType: how a primary key gets its value.
 */
package com.litesuits.orm.db.enums;

public enum AssignType {
    AUTO_INCREMENT
}
