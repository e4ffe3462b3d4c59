/*
 * Shows a report's BMI figures. newInstance stores a ReportBmiModel in the fragment arguments,
 * onCreate reads it back into a field, and initWidgetView fills the xUtils-injected views from it,
 * sets the arc gauge from whtr and picks a body-shape image from tt. The model must be present by
 * the time initWidgetView runs, because every line there dereferences it.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.whgresp.myintegral.fragment.IntegralRMonthFrag;
import com.solsavan.healthbutler_hnsgat.whgresp.reportdetial.bean.ReportBmiModel;

import widget.arcprogress.ColorArcProgressBar;

/**
 * 我的报告:--BMI
 */
public class ReportBmiFragment extends IBaseFragment implements View.OnClickListener {

    /**
     * Set only by newInstance(Bundle), which overwrites it on each call.
     */
    public static IntegralRMonthFrag instance;

	//私有变量
	private ReportBmiModel reportBmiModel;
	//控件
    @ViewInject(R.id.whtr_tv)
    private TextView whtr_tv;
    @ViewInject(R.id.height_tv)
    private TextView height_tv;
    @ViewInject(R.id.weight_tv)
    private TextView weight_tv;
    @ViewInject(R.id.waistline_tv)
    private TextView waistline_tv;
    @ViewInject(R.id.bmivalue_tv)
    private TextView bmivalue_tv;
    @ViewInject(R.id.rtipscontent_tv)
    private TextView rtipscontent_tv;
    @ViewInject(R.id.whtr_arcbarv)
    private ColorArcProgressBar whtr_arcbarv;
    @ViewInject(R.id.weight_iv)
    private ImageView weight_iv;

	public static ReportBmiFragment newInstance(ReportBmiModel reportBmiModel) {
        ReportBmiFragment nbf = new ReportBmiFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read in onCreate.
		bundle.putSerializable("reportBmiModel",reportBmiModel);
        nbf.setArguments(bundle);
		return nbf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle!=null){
			reportBmiModel = (ReportBmiModel) bundle.getSerializable("reportBmiModel");
		}
	}

	@Override
	public void initParms(Bundle mbundle) {

	}

	@Override
	public int bindLayout() {
		return R.layout.myreportbmi_frag;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {

		whtr_tv.setText(reportBmiModel.getWhtr()!=null? reportBmiModel.getWhtr():"");

		// The unit is appended even when the value is missing, so a null height shows as just
		// "cm".
		height_tv.setText((reportBmiModel.getSg()!=null?reportBmiModel.getSg():"")+"cm");
		weight_tv.setText((reportBmiModel.getTz()!=null?reportBmiModel.getTz():"")+"kg");
		waistline_tv.setText((reportBmiModel.getYw()!=null? reportBmiModel.getYw():"")+"cm");
		bmivalue_tv.setText(reportBmiModel.getBmi()!=null? reportBmiModel.getBmi():"");

		rtipscontent_tv.setText(reportBmiModel.getBmiwhtrremark()!=null? reportBmiModel.getBmiwhtrremark():"");

		//设置仪表盘
		float whtrf = TextUtils.isEmpty(reportBmiModel.getWhtr())?0:Float.parseFloat(reportBmiModel.getWhtr());
		// The gauge gets the ratio times 100, e.g. "0.52" gives 52; a null or empty whtr gives 0.
		whtr_arcbarv.setCurrentValues(whtrf*100);

		//根据体型设置图片
		int weightype = 0;
		try{
			// Integer.parseInt throws NumberFormatException for a null, empty or non-numeric tt;
			// it is caught here, so weightype stays 0.
			weightype = Integer.parseInt(reportBmiModel.getTt());
		}catch (NumberFormatException e){
			e.printStackTrace();
		}
		// Values 1 to 4 pick the matching drawable; 0 and any other value leave the image view's
		// background as the layout set it.
		switch(weightype){
			case 1:
				weight_iv.setBackgroundResource(R.drawable.weight1);
				break;
			case 2:
				weight_iv.setBackgroundResource(R.drawable.weight2);
				break;
			case 3:
				weight_iv.setBackgroundResource(R.drawable.weight3);
				break;
			case 4:
				weight_iv.setBackgroundResource(R.drawable.weight4);
				break;
		}

	}

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }
    /**
     * Builds an IntegralRMonthFrag, not this fragment, stores it in the static instance field and
     * attaches the bundle only when it is not null.
     */
    public static IntegralRMonthFrag newInstance(Bundle mBundle) {

        instance = new IntegralRMonthFrag();
        if (mBundle != null) {
            instance.setArguments(mBundle);
        }
        return instance;
    }
    @Override
    public void onClick(View v) {

    }
}
