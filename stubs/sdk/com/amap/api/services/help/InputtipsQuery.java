/*
 * Stand-in for com.amap.api.services.help.InputtipsQuery (AMap search SDK): the text typed so far
 * and the city to look in.
 */
package com.amap.api.services.help;

public class InputtipsQuery {

    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
