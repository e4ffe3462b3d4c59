/*
 * Displays one Weight record taken from the launching Intent and lets the user open
 * WeightEditActivity to change it. setGui binds the views, then init reads the "weight" extra and
 * copies its fields into them, so setGui must run first. When the editor replies with RESULT_CODE,
 * this screen passes the same code to its own caller and closes instead of reloading the record.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.Weight;

import java.lang.ref.WeakReference;

public class WeightInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult to recognise the editor's reply; RESULT_CODE is both the reply
     * checked for and the code this screen then passes back up.
     */
    private static final int REQUEST_CODE = 13; //跳转请求码
    public static final int RESULT_CODE = 29;

    private Button btnBack;
    private TextView tvDate;//检测时间
    private TextView tvStature;//身高
    private TextView tvWeight;//体重
    private TextView tvWaistline;//腰围
    private TextView tvPercentage;//身体成分
    private TextView tvRemark;//备注
    private Button btnEdit;

    private Weight weight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_info);
        setGui();
        init();
    }

    @Override
    public void setGui() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvDate = (TextView) findViewById(R.id.tv_checkDate);
        tvStature = (TextView) findViewById(R.id.tv_stature);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvWaistline = (TextView) findViewById(R.id.tv_waistline);
        tvPercentage = (TextView) findViewById(R.id.tv_percentage);
        tvRemark = (TextView) findViewById(R.id.tv_remark);
        btnEdit = (Button) findViewById(R.id.btn_update);
    }

    @Override
    public void init() {
        // init expects the "weight" extra: without it weight is null and the first getter call
        // below throws.
        context = this;
        btnBack.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        //得到对象
        weight = (Weight) getIntent().getSerializableExtra("weight");
        //展示内容
        tvDate.setText(weight.getFexamtime());
        tvStature.setText(weight.getFheight());
        tvWeight.setText(weight.getFweight());
        tvWaistline.setText(weight.getFfwaistline());
        tvPercentage.setText(weight.getFffatrate());
        tvRemark.setText(weight.getFremark());
        //存入集合
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //删除一个已被销毁的Activity
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_update:
                Intent intent = new Intent();
                // The record goes on under the same "weight" key, so the editor receives it the
                // same way this screen did.
                intent.putExtra("weight", weight);
                intent.setClass(context, WeightEditActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other reply, such as backing out of the editor, leaves this screen open with the
        // values it started with.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            setResult(RESULT_CODE);
            finish();
        }
    }
}
