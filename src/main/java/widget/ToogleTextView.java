/*
 * Collapsible text block. The same text goes into two TextViews, content for the collapsed display
 * and content1 for the full text, and a bottom label switches between them. setContent posts a
 * task that, after layout, reads content1's line count, shows the label only above five lines, and
 * resets to the collapsed view. Only the two-argument constructor, the one used when inflating
 * from XML, inflates the layout and finds the views that setContent and toogle need.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

public class ToogleTextView extends LinearLayout implements View.OnClickListener {
    /**
     * Values of state: the click handler sets EXP when the text is expanded and NOR when it is
     * collapsed.
     */
    public static final int EXP = 0, NOR = 1;

    public ToogleTextView(Context context) {
        super(context);
    }

    public ToogleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this view passed as the parent, the layout's children are attached to it and the
        // call returns this view itself, so setPadding clears this view's own padding, including
        // any set in XML.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_stretchy, this);
        view.setPadding(0, 0, 0, 0);
        content = (TextView) view.findViewById(R.id.tv_stretchy_content);
        content1 = (TextView) view.findViewById(R.id.tv_stretchy_content1);
        tv_stretchy_bottom = (TextView) view.findViewById(R.id.tv_stretchy_bottom);
        tv_stretchy_bottom.setOnClickListener(this);
    }

    public ToogleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int state = NOR;
    private TextView content, content1;
    private TextView tv_stretchy_bottom;

    public void setContent(CharSequence text) {
        content.setText(text);
        content1.setText(text);

        // Posted so the count runs after the new text has been laid out; before layout,
        // getLineCount can return 0.
        post(new Runnable() {
            @Override
            public void run() {
                Log.e("123", "content1.getLineCount()" + content1.getLineCount() + "");
                setCurrLine(content1.getLineCount());
                content1.setVisibility(GONE);
                // More than five lines shows the expand label: 6 lines shows it, 5 hides it.
                if (getCurrLine() > 5) {
                    tv_stretchy_bottom.setVisibility(VISIBLE);
                } else {
                    tv_stretchy_bottom.setVisibility(GONE);

                }
                // The view always ends collapsed with the label reset, even if the user had
                // expanded earlier text; state keeps whatever value it had.
                toogle();
            }
        });
    }

    private int currLine = 0;

    public int getCurrLine() {
        return currLine;
    }

    public void setCurrLine(int currLine) {
        this.currLine = currLine;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_stretchy_bottom:
                // The mode is chosen from the label text rather than from state, so the label must
                // hold exactly one of these two strings.
                if (tv_stretchy_bottom.getText().toString().equals("展开全文")) {
                    content.setVisibility(View.GONE);
                    content1.setVisibility(View.VISIBLE);
                    tv_stretchy_bottom.setText("收起");
                    state = EXP;
                } else {
                    content.setVisibility(View.VISIBLE);
                    content1.setVisibility(View.GONE);
                    tv_stretchy_bottom.setText("展开全文");
                    state = NOR;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the collapsed view; the state field is left unchanged.
     */
    public void toogle() {
        content.setVisibility(View.VISIBLE);
        content1.setVisibility(View.GONE);
        tv_stretchy_bottom.setText("展开全文");
    }
}
