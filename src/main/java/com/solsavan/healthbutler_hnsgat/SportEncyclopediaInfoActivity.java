/*
 * Shows one sport encyclopedia entry, chosen by the "id" extra, together with its like state, and
 * lets the user like it or report an error. init starts two independent requests: one fetches the
 * like flag and count as JSON, the other fetches the entry details as XML.
 * parseGetSportEncyclopediaInfoDetails walks that XML to fill the name, heat, notes and image. A
 * like is submitted only when the fetched flag is "0", and a successful submit re-fetches the like
 * data so the count and icon update. The activity registers with AppContext in init and
 * unregisters in onDestroy.
 */
package com.solsavan.healthbutler_hnsgat;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.BaseActivity;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.EncyclopediaCorrectionErrorDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Description:运动百科详情
 */
public class SportEncyclopediaInfoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "GeneEncyclopediaInfoActivity";
	/**
	 * Entry id from the launching intent. It is sent as fid in both fetches, as ftid when liking,
	 * and is handed to the correction dialog.
	 */
	private String fid;
	private Button btnBack;
	private TextView tvTitle;
	private ImageView ivWebImage;
	private TextView tvName;
	private TextView tvHeat;
	private TextView tvYdsm;
	private TextView tvYdsmc;
	private ImageView ivThumb;
	private TextView tvCount;
	private ImageView ivCorrectionError;
	/**
	 * Stays null until the like fetch succeeds; while it is null, onClick shows a service error
	 * instead of submitting a like.
	 */
	private String isThumb;// 是否点赞
	private String countThumb;// 有几人点赞
	private WaitingDialog waitingDialog;
	private String imageUrl;// 图片链接地址
	/**
	 * Tracks whether the notes text is collapsed; it starts false, with the notes shown.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_encyclopedia_info);
		setGui();
		init();
	}

	@Override
	public void setGui() {
		btnBack = (Button) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivWebImage = (ImageView) findViewById(R.id.iv_sport_image);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvHeat = (TextView) findViewById(R.id.tv_heat);
		tvYdsm = (TextView) findViewById(R.id.tv_ydsm);
		tvYdsmc = (TextView) findViewById(R.id.tv_ydsmc);
		ivThumb = (ImageView) findViewById(R.id.iv_encyclopedia_thumb);
		tvCount = (TextView) findViewById(R.id.tv_thumb_count);
		ivCorrectionError = (ImageView) findViewById(R.id.iv_encyclopedia_thumb_error);
	}

	@Override
	public void init() {
		Tool.translucentStatusNavigationBar(this,R.color.mainColor);
		context = this;
		// Read before the requests below, which send it.
		fid = getIntent().getStringExtra("id");
		btnBack.setOnClickListener(this);
		tvYdsmc.setOnClickListener(this);
		ivThumb.setOnClickListener(this);
		ivCorrectionError.setOnClickListener(this);

		waitingDialog = new WaitingDialog(context);
		waitingDialog.setMsg("请稍等...");

		// 百科点赞
		getServerThumbData();
		// 运动详情信息
		getSportEncyclopediaInfoDetails();
		
		AppContext.getInstance().pushTask(new WeakReference<Activity>(SportEncyclopediaInfoActivity.this));
	}

	/**
	 * 运动详细信息
	 */
	private void getSportEncyclopediaInfoDetails() {
		RequestParams params = new RequestParams();
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("method", "thirdtjxmdetail");
		params.put("type", "bitertanol");
		params.put("fid", fid);
		waitingDialog.show();
		HttpUtil.get(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

				Log.e(TAG, "详情数据：" + new String(arg2));
				// The dialog is dismissed before parsing, and also on failure, so neither outcome
				// leaves it open.
				waitingDialog.dismiss();
				parseGetSportEncyclopediaInfoDetails(new String(arg2));

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				waitingDialog.dismiss();
				Tool.DisplayToast_Long(context, arg3.toString());
			}

		});
	}

	/**
	 * 运动详细信息解析
	 * 
	 * @param result
	 */
	private void parseGetSportEncyclopediaInfoDetails(String result) {

		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		try {
			parser.setInput(new ByteArrayInputStream(result.getBytes()), "UTF-8"); // 设置输入流 并指明编码方式

			int eventType = parser.getEventType();
			// Walks every parser event until the document ends; only start tags are acted on, and
			// an unknown tag is passed over.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String nodeName = parser.getName();
				switch (eventType) {
				// 开始解析某个结点
				case XmlPullParser.START_TAG: {
					Log.e(TAG, "开始读取某个标签  ");
					if ("MC".equals(nodeName)) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// so the parser.next below moves on to the following node.
						String title = parser.nextText();
						tvName.setText(title);
					} else if ("RL".equals(nodeName)) {
						tvHeat.setText(parser.nextText());
					} else if ("ZYSX".equals(nodeName)) {
						tvYdsm.setText(parser.nextText());
					} else if ("TPLJ".equals(nodeName)) {
						imageUrl = parser.nextText();
						// An empty or missing image link leaves the image view unchanged.
						if (!TextUtils.isEmpty(imageUrl)) {
							Tool.displayImage(context, imageUrl, ivWebImage);
						}
					}
					break;
				}
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_ydsmc:
			// Each tap flips flag. The first tap sets it true and hides the notes, and the second
			// sets it false and shows them again.
			flag = !flag;
			if (flag) {
				tvYdsm.setVisibility(View.GONE);
			} else {
				tvYdsm.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_encyclopedia_thumb:
			if (isThumb != null) {
				// "0" means not yet liked, so only then is a like submitted; any other value shows
				// the already-liked message.
				if (isThumb.equals("0")) {
					Log.e("isThumb:", isThumb);
					submitThumbData();
				} else {
					Tool.DisplayToast_Long(context, getResources().getString(R.string.encyclopediaThumb));
				}
			} else {
				Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
			}
			break;
		case R.id.iv_encyclopedia_thumb_error:
			// The dialog gets the entry id and cannot be dismissed by the back key or by an
			// outside touch.
			EncyclopediaCorrectionErrorDialog correctionErrorDialog = new EncyclopediaCorrectionErrorDialog(context, fid);
			correctionErrorDialog.setCancelable(false);
			correctionErrorDialog.setCanceledOnTouchOutside(false);
			correctionErrorDialog.show();
			break;
		}
	}

	/**
	 * 获取互动数据(是否点赞,点赞次数)
	 */
	private void getServerThumbData() {
		RequestParams thumbParams = new RequestParams();
		thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
		thumbParams.put("method", "getupvotecount");
		thumbParams.put("type", "bitertanol");
		thumbParams.put("fid", fid);

		HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseGetThumbData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Tool.DisplayToast_Long(context, arg3.toString());
			}
		});
	}

	/**
	 * 解析点赞数据
	 * 
	 * @param result
	 */
	private void parseGetThumbData(String result) {
		Log.e(TAG, "每条百科的点赞次数: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			// success must be exactly "true" after trimming, case included. getString throws when
			// a key is missing, and the catch reports that in a toast.
			boolean success = jsonObject.getString("success").trim().equals("true");
			if (success) {
				// 是否点赞 0:没有，非0：有
				isThumb = jsonObject.getString("fisupvote").trim();

				countThumb = jsonObject.getString("fupvotecount").trim();
				// 有多少人点赞
				tvCount.setText(countThumb);
				// 是否点赞 0:没有，非0：有
				if (isThumb != null) {
					// Picks the icon: the not-liked image for "0", the liked image for any other
					// value.
					if (isThumb.equals("0")) {
						ivThumb.setImageResource(R.drawable.encyclopedia_thumb_no);
					} else {
						ivThumb.setImageResource(R.drawable.encyclopedia_thumb_ok);
					}
				} else {
					Tool.DisplayToast_Long(context, getResources().getString(R.string.error_service));
				}
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}

	/**
	 * 提交百科点赞
	 */
	private void submitThumbData() {
		RequestParams thumbParams = new RequestParams();
		thumbParams.put("authtoken", AppContext.getInstance().getUserToken());
		thumbParams.put("method", "eventappdz");

		thumbParams.put("type", "eventcode");
		thumbParams.put("ftid", fid);
		// Fixed codes for the like event, sent together with the entry id and a message text.
		thumbParams.put("ftype", "5");
		thumbParams.put("fvaluetype", "1");

		thumbParams.put("fmsg", "百科点赞");

		HttpUtil.get(thumbParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				parseSubmitThumbData(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				Tool.DisplayToast_Long(context, arg3.toString());
			}

		});
	}

	/**
	 * 解析向服务器提交点赞数据
	 * 
	 * @param result
	 */
	private void parseSubmitThumbData(String result) {
		Log.e(TAG, "点赞是否成功: " + result.trim());
		try {
			JSONObject jsonObject = new JSONObject(result.trim());
			boolean success = jsonObject.getString("success").trim().equals("true");
			if (success) {
				// Re-fetching after a successful like refreshes isThumb, the count and the icon,
				// so a later tap is refused; the server message is shown in either outcome.
				getServerThumbData();
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			} else {
				Tool.DisplayToast_Long(context, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Tool.DisplayToast_Long(context, getString(R.string.JSONException, e.toString()));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(
				new WeakReference<Activity>(SportEncyclopediaInfoActivity.this));
	}

}
