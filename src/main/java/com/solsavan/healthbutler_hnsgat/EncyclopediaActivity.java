/*
 * Menu screen for the health reference sections. Tapping a row starts the matching section
 * activity, and both close controls finish the screen. In init the activity registers itself with
 * AppContext's task list, and in onDestroy it asks for its removal, each time by wrapping itself
 * in a new WeakReference. setGui must run before init, because init attaches listeners to the
 * views that setGui finds.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;

/**
 * 百科全书
 */
public class EncyclopediaActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each layout below is a tappable menu row, and its click is routed through onClick by view
	 * id.
	 */
	private LinearLayout physicalProjectRead_layout;
	private LinearLayout exceptionProjectRead_layout;  // 身体异常处理
	private LinearLayout diseaseEncyclopedia_layout;
	private LinearLayout symptomEncyclopedia_layout;
	private LinearLayout drugEncyclopedia_layout;
	private LinearLayout sportEncyclopedia_layout;
	private LinearLayout geneEncyclopedia_layout;
	
	/**
	 * btnClose and back_layout do the same thing: both just finish the screen.
	 */
	private Button btnClose;
	private LinearLayout back_layout;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_encyclopedia);
		setGui();
		init();
	}
	
	@Override
	public void setGui() {
		physicalProjectRead_layout = (LinearLayout) findViewById(R.id.physicalProjectRead_layout);
		exceptionProjectRead_layout = (LinearLayout) findViewById(R.id.exceptionProjectRead_layout);
		diseaseEncyclopedia_layout = (LinearLayout) findViewById(R.id.diseaseEncyclopedia_layout);  // 疾病百科
		symptomEncyclopedia_layout = (LinearLayout) findViewById(R.id.symptomEncyclopedia_layout);  // 症状百科
		drugEncyclopedia_layout = (LinearLayout) findViewById(R.id.drugEncyclopedia_layout);  // 药物百科
		sportEncyclopedia_layout = (LinearLayout) findViewById(R.id.sportEncyclopedia_layout);  // 运动百科
		geneEncyclopedia_layout = (LinearLayout) findViewById(R.id.geneEncyclopedia_layout);  // 基因百科
		
		btnClose = (Button) findViewById(R.id.btn_close);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
	}
	
	@Override
	public void init() {
		// 设置状态栏和导航栏颜色
		Tool.translucentStatusNavigationBar(this, R.color.mainColor);
		// context is the base-class field used to build the intents in onClick.
		context = this;
		physicalProjectRead_layout.setOnClickListener(this);
		exceptionProjectRead_layout.setOnClickListener(this);
		diseaseEncyclopedia_layout.setOnClickListener(this);
		symptomEncyclopedia_layout.setOnClickListener(this);
		drugEncyclopedia_layout.setOnClickListener(this);
		sportEncyclopedia_layout.setOnClickListener(this);
		geneEncyclopedia_layout.setOnClickListener(this);
		btnClose.setOnClickListener(this);

		back_layout.setOnClickListener(this);
		// Registration happens after the listeners are set, and the matching removal call is made
		// in onDestroy.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removal passes a new WeakReference to this activity, not the object that was pushed in
		// init.
		AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
	}

	@Override
	public void onClick(View v) {
		// Each row case starts one activity with a plain intent and does not finish this screen,
		// so pressing back returns here. Ids with no case are ignored.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.physicalProjectRead_layout:  // 体检项目解读
			Intent itTjxmjd = new Intent(context, Tjxmjd_Ay.class);
			startActivity(itTjxmjd);
			break;
		case R.id.exceptionProjectRead_layout:  // 身体异常处理
			Intent itShentiyichang = new Intent(context, PhysicalExceptionReadActivity.class);
			startActivity(itShentiyichang);
			break;
		case R.id.diseaseEncyclopedia_layout:
			Intent jibai = new Intent(context, DiseaseEncyclopediaActivity.class);
			startActivity(jibai);
			break;
		case R.id.symptomEncyclopedia_layout:
			Intent zhengzhuang = new Intent(context, SymptomEncyclopediaActivity.class);
			startActivity(zhengzhuang);
			break;
		case R.id.drugEncyclopedia_layout:
			Intent yaowu = new Intent(context, DrugEncyclopediaActivity.class);
			startActivity(yaowu);
			break;
		case R.id.sportEncyclopedia_layout:
			Intent yundong = new Intent(context, SportEncyclopediaActivity.class);
			startActivity(yundong);
			break;
		case R.id.geneEncyclopedia_layout:
			Intent jiyin = new Intent(context, GeneEncyclopediaActivity.class);
			startActivity(jiyin);
			break;
		case R.id.btn_close:
			finish();
			break;
		}
	}
	
}
