/*
 * Holds an id, content text, two int counters and an int img value; two beans are equal when their
 * ids match.
 */
package com.solsavan.healthbutler_hnsgat.bean;

public class MentalHealthBean {

    private String id;
    private int priseCount;
    private int commCount;
    private String content;
    private int img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPriseCount() {
        return priseCount;
    }

    public void setPriseCount(int priseCount) {
        this.priseCount = priseCount;
    }

    public int getCommCount() {
        return commCount;
    }

    public void setCommCount(int commCount) {
        this.commCount = commCount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    @Override
    public boolean equals(Object o) {
        // Null and other types give false before the cast.
        if (o == null || !(o instanceof MentalHealthBean))
            return false;
        // The counters, content and img are ignored; only the id decides equality.
        return id.equals(((MentalHealthBean) o).getId());
    }
}
