/*
 * Callback for a tapped tag, giving the Tag and its index.
 */
package widget.tagview;

/**
 * 标签点击监听；position 是标签加入 TagView 的次序。
 */
public interface OnTagClickListener {
    void onTagClick(Tag tag, int position);
}
