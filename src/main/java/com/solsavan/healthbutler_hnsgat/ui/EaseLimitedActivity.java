/*
 * Lets the user pick one of four visibility options, one checkbox per row, and returns the choice
 * to the caller. The initially checked box comes from the int "state" extra, and the "str" extra
 * supplies names for the two person-based options. A tap records the choice in result (1 public, 2
 * only self, 3 selected people, 4 all except selected). Options 3 and 4 open a person picker,
 * whose "nick" and "uid" reply fills nicks, uids and the matching label. save returns uid, nick
 * and result with RESULT_OK.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;

import java.lang.ref.WeakReference;

/**
 * Visibility selection: public, only self, selected people, or everyone except selected people
 */
public class EaseLimitedActivity extends Activity implements View.OnClickListener {
    private RelativeLayout open;
    private RelativeLayout onlySelf;
    private RelativeLayout some;
    private RelativeLayout someNot;

    private CheckBox box_open;
    private CheckBox box_self;
    private CheckBox box_some;
    private CheckBox box_not;
    private TextView showSome;
    private TextView showNot;
    /**
     * Stays 0 until a row is tapped, so save without a tap returns 0. Its numbering differs from
     * the incoming state, where 0 is only self, 1 public, 2 selected and 3 excluded.
     */
    private int result;
    private String nicks;
    private String uids;
    /**
     * onActivityResult matches the literal 1, which is this value.
     */
    private static final int REQUEST_CODE_CHECKPERSON = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_limited);
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

        initView();
        setUpView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    private void setUpView() {
        open.setOnClickListener(this);
        onlySelf.setOnClickListener(this);
        some.setOnClickListener(this);
        someNot.setOnClickListener(this);

        // A missing extra defaults to 0, which checks the only-self box; -1 checks the public box,
        // and no switch case matches it.
        int i = getIntent().getIntExtra("state", 0);
        if (i == -1) {
            box_open.setChecked(true);
        }
        switch (i) {
            case 0:
                box_self.setChecked(true);
                break;
            case 1:
                box_open.setChecked(true);
                break;
            case 2:
                box_some.setChecked(true);
                // Preset names replace the label only when non-empty; otherwise the layout's text
                // stays.
                String str = getIntent().getStringExtra("str");
                if (!TextUtils.isEmpty(str)) {
                    showSome.setText(str);
                }
                break;
            case 3:
                box_not.setChecked(true);
                String st = getIntent().getStringExtra("str");
                if (!TextUtils.isEmpty(st)) {
                    showNot.setText(st);
                }
                break;

        }

    }

    private void initView() {
        open = (RelativeLayout) findViewById(R.id.open);
        onlySelf = (RelativeLayout) findViewById(R.id.only_self);
        some = (RelativeLayout) findViewById(R.id.some);
        someNot = (RelativeLayout) findViewById(R.id.some_not);
        box_open = (CheckBox) findViewById(R.id.box_open);
        box_self = (CheckBox) findViewById(R.id.box_self);
        box_some = (CheckBox) findViewById(R.id.box1);
        box_not = (CheckBox) findViewById(R.id.box2);
        showSome = (TextView) findViewById(R.id.show_some);
        showNot = (TextView) findViewById(R.id.show_some_not);

    }

    @Override
    public void onClick(View v) {
        // Every box is cleared first, so exactly one is checked after each tap, since only the
        // four rows have this listener.
        resetBox();
        switch (v.getId()) {
            case R.id.open:
                result = 1;
                box_open.setChecked(true);
                break;
            case R.id.only_self:
                result = 2;
                box_self.setChecked(true);
                break;
            case R.id.some:
                // Switching in from another option discards earlier picks, so names chosen for
                // option 3 don't carry over to option 4. Tapping the same option again keeps them
                // until the picker returns.
                if (result != 3) {
                    nicks = null;
                    uids = null;
                }
                result = 3;
                box_some.setChecked(true);
                Intent intent = new Intent(this, EaseCheckPerson_NewActivity.class);
                startActivityForResult(intent, REQUEST_CODE_CHECKPERSON);
                break;
            case R.id.some_not:
                if (result != 4) {
                    nicks = null;
                    uids = null;
                }
                result = 4;
                box_not.setChecked(true);
                Intent intent1 = new Intent(this, EaseCheckPerson_NewActivity.class);
                startActivityForResult(intent1, REQUEST_CODE_CHECKPERSON);
                break;
        }
    }

    private void resetBox() {
        box_open.setChecked(false);
        box_not.setChecked(false);
        box_some.setChecked(false);
        box_self.setChecked(false);
    }

    //result是用来判断是哪一个条目选中的
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker leaves the previous nicks and uids in place.
        if (resultCode == RESULT_OK) {
            // The case value 1 is REQUEST_CODE_CHECKPERSON.
            switch (requestCode) {
                case 1:
                    if (data != null) {
                        nicks = data.getStringExtra("nick");
                        uids = data.getStringExtra("uid");
                        // result can only be 3 or 4 here, because only those taps launch the
                        // picker. The names go to that option's label and the other label is
                        // cleared.
                        if (result == 3) {
                            showSome.setText(nicks);
                            showNot.setText("");
                        } else if (result == 4) {
                            showNot.setText(nicks);
                            showSome.setText("");
                        }

                    }
            }
        }
    }

    /**
     * nicks and uids are sent as they stand whatever result is, and they are null if the picker
     * never returned data.
     */
    public void save(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uids);
        bundle.putString("nick", nicks);
        bundle.putInt("result", result);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    /**
     * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no data.
     */
    public void back(View view) {
        finish();
    }

}
