/*
 * Adapter base for list rows that hold a SwipeLayout. Subclasses build a row in generateView and
 * bind its data in fillValues, while getView decides whether a recycled row may be reused and
 * always resets its swipe state. Each row remembers the position it was built for in a view tag
 * keyed by the swipe layout's id.
 */
package widget.swipelayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 左滑行的列表适配器：generateView 生成一行，fillValues 填入该行数据。
 * A row is reused only for the position it was generated for, because generateView may bind
 * listeners to that position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * The id of the SwipeLayout inside the row.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A row is rebuilt when nothing was recycled or the tag holds another position; a view
        // built for position 3 and offered for position 5 fails the equals check, so generateView
        // runs again.
        if (v == null || !Integer.valueOf(position).equals(v.getTag(getSwipeLayoutResourceId(position)))) {
            v = generateView(position, parent);
            v.setTag(getSwipeLayoutResourceId(position), position);
        }
        View swipeLayout = v.findViewById(getSwipeLayoutResourceId(position));
        // A reused row may have been left slid open, so closing it here makes every returned row
        // start closed.
        if (swipeLayout instanceof SwipeLayout) {
            ((SwipeLayout) swipeLayout).close();
        }
        fillValues(position, v);
        return v;
    }
}
