/*
 * Orders SSortModel items by their sort-letter string, except that "#" always sorts after every
 * other letter and two "#" items compare equal; neither letter may be null.
 */
package com.solsavan.healthbutler_hnsgat.view;

import java.util.Comparator;

/**
 * Name：SPinyinComparator
 * Desc：按首字母排序，# 排在最后。
 */
public class SPinyinComparator implements Comparator<SSortModel> {

    @Override
    public int compare(SSortModel o1, SSortModel o2) {
        if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
            return 1;
        } else if (!o1.getSortLetters().equals("#") && o2.getSortLetters().equals("#")) {
            return -1;
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
