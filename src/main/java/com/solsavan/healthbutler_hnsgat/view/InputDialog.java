/*
 * A reusable modal text-entry dialog. The caller sets the title, prompt, prefilled text, line
 * count, length limit and button labels, and attaches its own handler to the commit button. It
 * reads the trimmed input with getValue. The cancel button dismisses, and back and search keys are
 * swallowed, so the dialog closes only through a button or the caller.
 */
package com.solsavan.healthbutler_hnsgat.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;

public class InputDialog extends Dialog{

    private TextView title_tv, msg_tv;
    private EditText value_et;
    private Button commit_bnt, cancel_bnt;

    public InputDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.input_dialog);
        title_tv = (TextView) findViewById(R.id.title_tv);
        msg_tv = (TextView) findViewById(R.id.missage);
        value_et = (EditText) findViewById(R.id.value_et);
        commit_bnt = (Button) findViewById(R.id.bnt2);
        cancel_bnt = (Button) findViewById(R.id.bnt1);
        cancel_bnt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Returning true for back and search consumes those keys, so they neither cancel the
        // dialog nor reach the system.
        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH
                        || keyCode == KeyEvent.KEYCODE_BACK) {

                    return true;
                }
                return false;
            }
        });
    }

    public void setTitle(String s) {
        title_tv.setText(s);
    }

    public void setMessage(String s, String value) {
        msg_tv.setText(s);
        value_et.setText(value);
    }

    public void setTextSize(int value) {
        msg_tv.setTextSize(value);
    }

    /**
     * value sets the minimum visible lines and max caps the character count. setFilters replaces
     * any earlier filters, so setLines(3, 50) shows at least three lines and accepts up to 50
     * characters.
     */
    public void setLines(int value, int max) {
        value_et.setMinLines(value);
        value_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                max) });
    }

    public void setBnt1Name(String s) {
        cancel_bnt.setText(s);
    }

    public void setBnt2Name(String s) {
        commit_bnt.setText(s);
    }

    public void setBnt2Visibility(int visibility){
        commit_bnt.setVisibility(visibility);
    }

    /**
     * Surrounding whitespace is removed, so input made only of spaces returns an empty string.
     */
    public String getValue() {
        return value_et.getText().toString().trim();
    }

    /**
     * Commit has no listener until this is called and does not dismiss by itself, so the given
     * listener must close the dialog when needed.
     */
    public void setButtonListener(View.OnClickListener listener) {
        commit_bnt.setOnClickListener(listener);
    }

}
