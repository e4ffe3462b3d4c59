/*
 * A RadioGroup subclass that adds no behaviour of its own; both constructors only pass their
 * arguments to RadioGroup, so checking, grouping and listener calls are all RadioGroup's.
 */
package widget.segment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 分段选择（月度/季度/年度）：一组 RadioButton，选中项的变化由 setOnCheckedChangeListener 收到。
 */
public class SegmentedRg extends RadioGroup {

    public SegmentedRg(Context context) {
        super(context);
    }

    public SegmentedRg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
