/*
 * Lays tags out left to right and wraps to a new row when the next tag would cross the right
 * padding. Each addTag builds a TextView child styled from its Tag, so the tag list and the child
 * views keep the same order and count, and removeAllTags clears both. onMeasure and onLayout apply
 * the same wrapping test, the first to size the view and the second to place the children. A
 * change to that test must therefore be made in both methods.
 */
package widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：标签从左到右排列，一行放不下时换行。
 */
public class TagView extends ViewGroup {

    /**
     * Kept in step with the child views; the index in this list is the position passed to the
     * click listener.
     */
    private List<Tag> tags = new ArrayList<Tag>();
    private OnTagClickListener onTagClickListener;
    /**
     * The 8 dp gap is used both between tags on a row and between rows.
     */
    private int spacing;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public void addTag(final Tag tag) {
        // Read before the add, so the first tag gets 0; the click listener below keeps this value.
        final int position = tags.size();
        tags.add(tag);
        TextView tagView = new TextView(getContext());
        tagView.setText(tag.text);
        tagView.setTextColor(tag.tagTextColor);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setPadding(dp(10), dp(5), dp(10), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setColor(tag.layoutColor);
        // The border width is converted from dp and truncated to whole pixels, so 1 dp at density
        // 1.5 becomes 1 px.
        background.setStroke(dp(tag.layoutBorderSize), tag.layoutBorderColor);
        background.setCornerRadius(dp(4));
        tagView.setBackground(background);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after the tags were
                // added still applies.
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position);
                }
            }
        });
        addView(tagView);
    }

    public void removeAllTags() {
        tags.clear();
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit every tag stays on the first row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize;
        int lineWidth = getPaddingLeft();
        int lineHeight = 0;
        int height = getPaddingTop();
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row is never wrapped before its first tag, so a tag wider than the view gets a row
            // to itself. With width 300, 10 px side padding and 120 px tags, the first tag ends at
            // 130 and the second at 258; the third would reach 396 plus 10 padding and wraps.
            if (lineWidth + w + getPaddingRight() > maxWidth && lineWidth > getPaddingLeft()) {
                height += lineHeight + spacing;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // lineWidth runs one gap past the last tag, so the gap is taken off again before the
            // right padding is added.
            usedWidth = Math.max(usedWidth, lineWidth - spacing + getPaddingRight());
        }
        // The last row is added here because the loop only adds a row when it wraps; with no tags
        // the height is just the vertical padding.
        height += lineHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(usedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Uses the width actually assigned, with the same test as onMeasure, so the rows match
            // the measured height when the widths agree.
            if (x + w + getPaddingRight() > maxWidth && x > getPaddingLeft()) {
                y += lineHeight + spacing;
                x = getPaddingLeft();
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
