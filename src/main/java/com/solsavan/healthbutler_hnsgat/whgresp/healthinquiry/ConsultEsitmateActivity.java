/*
 * Shows a screen where the user rates a consultation with stars and a written comment, then
 * submits both to the server. initParms reads the consultation object from the launching intent,
 * and initWidgetView registers this activity as the click handler for the back row and the submit
 * button. onClick checks the input and calls sendData, which builds the request and shows a
 * progress dialog while it runs. If the JSON reply's "success" field parses as true, the server's
 * msg is shown and the screen closes.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.MyConsultModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询评价
 * 
 */
public class ConsultEsitmateActivity extends IBaseActivity implements View.OnClickListener {
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.back_tv)
	private TextView back_tv;
	@ViewInject(R.id.advice_ev)
	private EditText advice_ev;
	@ViewInject(R.id.statisfed_ratingbv)
	private RatingBar statisfed_ratingbv;
	@ViewInject(R.id.submitestimate_bv)
	private Button submitestimate_bv;
	private MyConsultModel consultModel;

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		// May be null if the intent carries no "myConsultation" extra; submitting then sends
		// nothing and shows no message.
		consultModel = (MyConsultModel) getIntent().getSerializableExtra("myConsultation");
	}

	@Override
	public int bindLayout() {
		return R.layout.consultestimate_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		submitestimate_bv.setOnClickListener(this);
		back_ly.setOnClickListener(this);
		title_tv.setText(getResources().getString(R.string.estimate));
		back_tv.setVisibility(View.GONE);
	}

	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

	@Override
	public void actResume() {

	}

	@Override
	public void actDestroy() {

	}

	private void finishAct() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Both registered views land here, told apart by view id.
		switch (v.getId()) {
		case R.id.back_ly:
			finishAct();
			break;
		case R.id.submitestimate_bv: {
			String advicestr = advice_ev.getText().toString();
			// String concatenation turns the float into text, so a rating of 4 is sent as "4.0".
			float starvalue = statisfed_ratingbv.getRating();
			// Empty comment text blocks submission with a toast. Non-empty text with a missing
			// model or ticket id falls through silently.
			if (!TextUtils.isEmpty(advicestr)) {
				if (consultModel != null && !TextUtils.isEmpty(consultModel.getTicketid())) {
					sendData(consultModel.getTicketid(), starvalue + "", advicestr);
				}
			} else {
				UtilMethed.ShowToast(this, "请输入评价");
			}
			break;
		}
		default:
			break;
		}

	}

	private void sendData(String fpid, String fvalue, String fmsg) {

		// fpid carries the ticket id, fvalue the rating, fmsg the comment text and authtoken the
		// current user's token, alongside fixed type, method and ftype values.
		RequestParams params = new RequestParams();
		params.put("type", "eventcode");
		params.put("method", "eventappdf");
		params.put("fpid", fpid);
		params.put("ftype", "9");
		params.put("fvalue", fvalue);
		params.put("fmsg", fmsg);
		params.put("authtoken", AppContext.getInstance().getUserToken());
		HttpUtil.get(params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String result = new String(responseBody);
					L.i("-----咨询评价->>" + result);
					Map<String, Object> map = new HashMap<String, Object>();
					try {
						JSONObject orderObj = new JSONObject(result);
						// getString throws JSONException if either key is absent; the catch below
						// then leaves the screen open with no toast.
						String success = orderObj.getString("success");
						String msg = orderObj.getString("msg");
						map.put("success", success);
						map.put("msg", msg);
						// parseBoolean is true only for "true" in any letter case, so a value such
						// as "1" keeps the user on the screen.
						if (Boolean.parseBoolean(success)) {
							UtilMethed.ShowToast(ConsultEsitmateActivity.this, msg);
							finishAct();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} finally {
					closeProgressDialog();
				}
			}

			// On a successful response the dialog is closed both in onSuccess and here; on failure
			// this is the only close.
			@Override
			public void onFinish() {
				super.onFinish();
				closeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure is only logged, so the screen stays open and the user can submit again.
				L.e("===服务器错误" + error.getMessage());

			}
		});
	}
}
