/*
 * A GridView that adds no behaviour of its own: both constructors hand straight to MyGridView,
 * which does all the measuring.
 */
package widget.chatcview;

import android.content.Context;
import android.util.AttributeSet;

import com.solsavan.healthbutler_hnsgat.view.MyGridView;

/**
 * 表情面板的 GridView：高度随内容展开，与 MyGridView 相同。
 */
public class ExpandGridView extends MyGridView {

    public ExpandGridView(Context context) {
        super(context);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
