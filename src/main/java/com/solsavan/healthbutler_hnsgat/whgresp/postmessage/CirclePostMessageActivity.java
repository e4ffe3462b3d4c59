/*
 * Screen for writing a post with a title, body and attached pictures, either in a circle or in a
 * discussion area, chosen by the IS_CIRCLE extra. The picture grid reads from static lists in
 * UploadBmpListModel. Camera and album results append paths to its drr list, and the upload reads
 * bitmaps from its bmp list by index. On publish the fields are copied into a PicUploadDataModel,
 * pictures are set by reflection as Base64 strings, and the model is serialised to JSON and
 * posted. The HTTP callback passes the outcome to the Handler, which clears the picture state and
 * closes the screen on success.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.postmessage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.bean.PicUploadDataModel;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.bean.PostMsgDataModel;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.FileUtils;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.MakePicDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.PicShowDetActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.PicUploadGridAdpter;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.UploadBmpListModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CirclePostMessageActivity extends IBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.back_tv)
	private TextView back_tv;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.menu1_tv)
	private TextView menu1_tv;
	@ViewInject(R.id.picup_choicepic_gridv)
	private GridView picup_choicepic_gridv;
	private PicUploadGridAdpter picUploadGridAdpter;
	@ViewInject(R.id.postmsgtitle_ev)
	private EditText postmsgtitle_ev;
	@ViewInject(R.id.postmsgcontent_ev)
	private EditText postmsgcontent_ev;
	private MakePicDialog makePicDialog;
	//圈子id
	private String circleId;
	/**
	 * Set when MakePicDialog is dismissed after a photo is taken, and added to drr when the camera
	 * result (request code 2001) comes back.
	 */
	private String makepic_path;
	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

	@Override
	public void initParms(Bundle mbundle) {
		circleId = getIntent().getStringExtra("circleId");
		picUploadGridAdpter = new PicUploadGridAdpter(this);
	}

	@Override
	public int bindLayout() {
		return R.layout.circlepostmsg_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	/**
	 * Read in initWidgetView from the IS_CIRCLE extra, defaulting to false, which means the
	 * discussion area.
	 */
	private boolean isCircle;
	@Override
	public void initWidgetView(View view) {
		isCircle = getIntent().getBooleanExtra("IS_CIRCLE", false);
		back_tv.setVisibility(View.GONE);
		title_tv.setText(getResources().getString(R.string.createtitle));
		menu1_tv.setText(getResources().getString(R.string.publishtitle));
		back_ly.setOnClickListener(this);
		menu1_tv.setOnClickListener(this);
		picup_choicepic_gridv.setOnItemClickListener(this);
		picup_choicepic_gridv.setOnItemLongClickListener(this);
		picup_choicepic_gridv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// loading runs before setAdapter, and again in onRestart whenever the screen comes back
		// from a stopped state, such as after the picker or the picture detail page.
		picUploadGridAdpter.loading();
		picup_choicepic_gridv.setAdapter(picUploadGridAdpter);
	}

	@Override
	public void actResume() {

	}

	@Override
	protected void onRestart() {
		picUploadGridAdpter.loading();
		super.onRestart();
	}

	@Override
	public void actDestroy() {
		// The picture lists are static and would outlive this screen. They are cleared here, and
		// max is reset, so the next post starts empty.
		if (UploadBmpListModel.drr != null) {
			UploadBmpListModel.drr.clear();
		}
		if (UploadBmpListModel.bmp != null) {
			UploadBmpListModel.bmp.clear();
		}
		UploadBmpListModel.max = 0;
	}

		// 处理发帖请求的结果
		Handler handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// 100000 is sent by onFailure and only shows a timeout toast. 100008 carries the
				// success and msg strings from the server reply.
				int what = msg.what;
				switch (what) {
				case 100000:// 请求超时的反应
					UtilMethed.ShowToast(CirclePostMessageActivity.this,
							"连接超时");
					break;
				case 100008:
					 closeProgressDialog();
					 Map<String, Object> map1 = (Map<String, Object>) msg.obj;
					 String success= (String) map1.get("success"); 
					 String rmsg =  (String) map1.get("msg");
	                 // success is the raw string from the JSON. parseBoolean returns true only for
	                 // "true", ignoring case, so any other value, or null, counts as failure.
	                 if(Boolean.parseBoolean(success)){
		                   //清空数据
	            		     if (UploadBmpListModel.bmp != null) {
	    					    UploadBmpListModel.bmp.clear();
	    					  }
	    					  if (UploadBmpListModel.drr != null) {
	    					    UploadBmpListModel.drr.clear();
	 
	    					  }
	    					 UploadBmpListModel.max = 0;
	    					 // On success the shared lists, the counter and the picture folder are
	    					 // all cleared before finish, so a later post does not reuse these
	    					 // pictures.
	    					 FileUtils.deleteDir();
	    					 picUploadGridAdpter.notifyDataSetChanged();
	    					 finish();
	               } 
	              // The server's msg is shown as a toast whether or not the post succeeded.
	              UtilMethed.ShowToast(CirclePostMessageActivity.this,
	     					rmsg);
					break;
				}
			}
		};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_ly:
			finish();
			break;
		case R.id.menu1_tv:// 提交数据
			String titlestr = postmsgtitle_ev.getText().toString();
			String contentstr = postmsgcontent_ev.getText().toString();
			PicUploadDataModel picUploadDataModel = new PicUploadDataModel();
			// The check runs before the progress dialog is shown, so an empty title or body never
			// leaves a spinner open.
			if (TextUtils.isEmpty(contentstr) || TextUtils.isEmpty(titlestr)) {
				UtilMethed.ShowToast(this, "标题和内容不能为空");
				return;
			}
			showProgressDialog(true);
			picUploadDataModel.setContent(contentstr);
			picUploadDataModel.setTitle(titlestr);
            //判断是圈子还是 讨论区
			if(isCircle){//圈子
				picUploadDataModel.setBandid(circleId);
				picUploadDataModel.setFid("");
			}else{//讨论区
				picUploadDataModel.setBandid("-2");
				picUploadDataModel.setFid(circleId);	
			}
			picUploadDataModel.setFrom(UtilMethed.getCreatePhoneInfo());
			// 把图片里的数据设置到模型里
			@SuppressWarnings("rawtypes")
			Class clazz = picUploadDataModel.getClass();
			Method[] methods = clazz.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				String methodName = methods[i].getName();
				// Matches any declared method whose name, minus its last character, is
				// "setPicture". The last character is parsed as the picture index, so
				// "setPicture3" gets index 3 and is called with bmp.get(3) as Base64, provided drr
				// has more than 3 entries and drr.get(3) is not null.
				if (methodName.substring(0, methodName.length() - 1).equals(
						"setPicture")) {
					int pos = Integer.parseInt(methodName.substring(
							methodName.length() - 1, methodName.length()));
					if (pos < UploadBmpListModel.drr.size()) {
						if (UploadBmpListModel.drr.get(pos) != null) {
							try {
								methods[i]
										.invoke(picUploadDataModel,
												Base64BitmapUtil
														.bitmapToBase64(UploadBmpListModel.bmp
																.get(pos)));
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			String data;
			try {
				data = JacksonJsonUtil.beanToJson(picUploadDataModel);
				publishData(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

	public void publishData(final String data) {
			 RequestParams params = new RequestParams();
			 // Fixed paging and return flags go with the JSON payload and the user's auth token.
			 // The method is selected by the query string on BASE_URL.
			 params.put("returndata","1");
			 params.put("pagemax", "1"); 
			 params.put("pagecount", "5");
			 params.put("data",data);
			 params.put("authtoken", AppContext.getInstance().getUserToken());
			 String url = AppConstant.BASE_URL + "?type=bbs&method=postspost2"; 

			Client.mClient.post(url,params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The response bytes are decoded with the platform default charset.
					String content = new String(responseBody);
					 L.i("-----发帖的结果->>"+content);
					JSONObject jsonObject;
					Map<String, Object> map = new HashMap<String, Object>();		
					try {
						jsonObject = new JSONObject(content);
						String success = jsonObject.getString("success");
						String msg = jsonObject.getString("msg");
						map.put("success", success);
						map.put("msg", msg);
						// When success is true, the data array is also parsed into
						// PostMsgDataModel[] and stored under "model". The handler itself reads
						// only success and msg.
						if (Boolean.parseBoolean(success)) {
							 PostMsgDataModel[]  tempmodels = (PostMsgDataModel[]) JacksonJsonUtil.jsonToBean(
										jsonObject.getJSONArray("data")
												.toString(),
										PostMsgDataModel[].class);
							 map.put("model", tempmodels);
						}
						// The message is sent for both success and failure replies. If the JSON
						// cannot be parsed, no message is sent and only the progress dialog is
						// closed.
						UtilMethed.SendHandlerMsg(handler, 100008, map);
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeProgressDialog();
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					closeProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					L.e("===服务器错误" + error.getMessage());
					UtilMethed.SendHandlerMsg(handler, 100000, null);
					closeProgressDialog();
				}
			});
		
	}

	/*
	 * GridView-Item 单击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		 // The grid has one cell per bitmap plus a final add cell. With 3 bitmaps, positions 0 to
		 // 2 open the detail page and position 3 opens the camera/album dialog.
		 if (position == UploadBmpListModel.bmp.size() ) {
			if (makePicDialog == null){
				// Created on first use and then reused for later taps on the add cell.
				makePicDialog = new MakePicDialog(CirclePostMessageActivity.this);
			}
			makePicDialog.ShowDialog(new MakePicDialog.OnFileChoiceDismissListener(){
				@Override
				public void ondismiss(boolean isShow, String result,int isphoto) {
					// Only a dismissal with isphoto == 1 records the path. Album picks arrive
					// through onActivityResult with request code 2002 instead.
					if (!isShow&&isphoto == 1) {
						makepic_path = result;
						
					}
				}			
			});
		

		}else{
			//跳转到图片展示详细界面
			Intent intent = new Intent(CirclePostMessageActivity.this,PicShowDetActivity.class);
			intent.putExtra("click_picpos", position);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	/*
	 * 用来接收拍摄的图片的拍摄地址 获取相册中选择的图片地址
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed results are only logged, so no path is added.
		if (resultCode != RESULT_OK) {
			Log.e(TAG, "ActivityResult resultCode error");
		} else {
			getContentResolver();

			switch (requestCode) {
			case 2001:// 拍照返回
				// drr is capped at 9 entries. Once it holds 9, further photos or album picks are
				// dropped silently.
				if (UploadBmpListModel.drr.size() < 9 && resultCode == RESULT_OK) {
					System.out.println("--------照片文件保存---->>"+makepic_path);
					UploadBmpListModel.drr.add(makepic_path);
				}
				break;
			case 2002:// 相册选择返回
				// The chosen image's file path is read from the "_data" column of the first row of
				// the content query for the returned Uri.
				Uri originalUri = data.getData();
				String[] proj = {"_data"};
				Cursor cursor = managedQuery(originalUri, proj, null, null,
						null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				cursor.moveToFirst();
				String albumchpath = cursor.getString(column_index);
				System.out.println("-------相册中选择的图片路径-->>"+albumchpath);
				if (UploadBmpListModel.drr.size() < 9 && resultCode == RESULT_OK) {
					// An empty or null path from the query is skipped, so drr never gets a blank
					// entry from the album.
					if(!TextUtils.isEmpty(albumchpath))
					 UploadBmpListModel.drr.add(albumchpath);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public RequestParams appVisitStatisticsParms() {
		return null;
	}

}
