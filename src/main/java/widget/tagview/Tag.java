/*
 * Holds one tag's text and colours. TagView copies these values into a new view during addTag, so
 * later changes do not restyle a tag already added.
 */
package widget.tagview;

import android.graphics.Color;

/**
 * TagView 中的一个标签：文字和外观。外观字段在 addTag 之前设置。
 */
public class Tag {

    public String text;
    public int tagTextColor = Color.parseColor("#484848");
    /** 背景色 */
    public int layoutColor = Color.WHITE;
    public int layoutBorderColor = Color.parseColor("#D2D2D2");
    /** 边框宽度，dp */
    public float layoutBorderSize = 1.0f;

    public Tag(String text) {
        this.text = text;
    }
}
