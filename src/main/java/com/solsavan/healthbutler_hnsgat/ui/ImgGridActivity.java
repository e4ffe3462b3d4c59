/*
 * Shows a grid of images passed in the intent and, once the user confirms a selection, appends the
 * chosen paths to the shared Bimp.drr list, capped at nine. Without an fid the activity just
 * finishes; with one, a background thread compresses and saves each pending path, then handler
 * builds the list of saved files and uploads them one at a time, with uiHandler starting the next
 * upload as each response arrives. When every file has been handled, upLoadNews posts the
 * collected links and dates with fid, and the temporary directory is deleted. Bimp's static fields
 * are shared state, so loading relies on Bimp.max pointing at the next path still to process.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.FamilyTimeActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.ImageGridAdapter;
import com.solsavan.healthbutler_hnsgat.bean.ImageItem;
import com.solsavan.healthbutler_hnsgat.util.Bimp;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.FileUtils;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.Utils;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImgGridActivity extends Activity {

	/**
	 * Intent extra key for the serializable List of ImageItem that fills the grid; onCreate casts
	 * and iterates it with no null check, so the extra must be present.
	 */
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	GridView gridView;
	Button bt;
	ImageGridAdapter adapter;
	List<ImageItem> dataList;
	private static final String TAG = "ImgGridActivity";
	private static final int WHAT = 0;
	/**
	 * Read from the intent extras; when it is empty or absent, confirming only finishes, and
	 * leaving the screen skips the directory cleanup.
	 */
	private String fid;
	private WaitingDialog mDialog; // 图片上传对话框

	/**
	 * Passed to ImageGridAdapter; a WHAT message posted here shows a toast about the nine-image
	 * limit.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT:
				Toast.makeText(ImgGridActivity.this, "最多选择9张图片", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeTask in onDestroy, so AppContext holds this activity only through a
		// weak reference.
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		setContentView(R.layout.activity_image_grid);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			fid = bundle.getString("fid");
			Log.e(TAG, "123-->" + fid);
		}
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		// Reverses dataList in place, so A, B, C becomes C, B, A; the same list object is kept
		// because initView builds the adapter on dataList.
		List<ImageItem> list = new ArrayList<ImageItem>();
		for (int i = dataList.size() - 1; i >= 0; i--) {
			list.add(dataList.get(i));
		}
		dataList.clear();
		dataList.addAll(list);
		initView();
		bt = (Button) findViewById(R.id.bt);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values of adapter.map are the strings collected below and appended to
				// Bimp.drr as paths.
				if (adapter.map.size() == 0) {
					Tool.DisplayToast_Short(getApplicationContext(), "请选择至少一张图片");
				} else {
					// Disabling the button means a second tap cannot append the same paths to
					// Bimp.drr again.
					v.setEnabled(false);
					ArrayList<String> list = new ArrayList<String>();
					Collection<String> c = adapter.map.values();
					Iterator<String> it = c.iterator();
					for (; it.hasNext();) {
						list.add(it.next());
					}

					if (Bimp.act_bool) {
						Bimp.act_bool = false;
					}
					// Selections past the ninth entry in Bimp.drr are dropped; for example, with 7
					// entries already present and 4 selected, only the first 2 are added.
					for (int i = 0; i < list.size(); i++) {
						if (Bimp.drr.size() < 9) {
							Bimp.drr.add(list.get(i));
						}
					}
					if (!TextUtils.isEmpty(fid)) {
						loading();
					} else {
						finish();
					}
				}
			}
		});
	}

	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				// Works through Bimp.drr from index Bimp.max onward; each success advances
				// Bimp.max, so when it equals drr.size every path is done and handler is sent what
				// 1.
				while (true) {
					try {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else if (Bimp.drr.size() == 0) {
							return;
						} else {
							// An IOException here drops the path from drr, so the loop moves on to
							// the next one.
							String path = Bimp.drr.get(Bimp.max);
							System.out.println(path);
							Bitmap bm = Bimp.revitionImageSize(path);
							Bimp.bmp.add(bm);
							// The saved file is named after the source file without its extension,
							// e.g. ".../a.jpg" is saved as "a"; a file name with no "." is kept
							// whole.
							int dot = path.lastIndexOf(".");
							String newStr = path.substring(path.lastIndexOf("/") + 1, dot > path.lastIndexOf("/") ? dot : path.length());
							FileUtils.saveBitmap(bm, "" + newStr);

							Bimp.max += 1;
						}
					} catch (IOException e) {
						Bimp.drr.remove(Bimp.max);
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so it runs there after loading finishes. It maps each Bimp.drr
	 * path to SDPATH plus its base name plus .JPEG, so .../a.jpg becomes SDPATH + a.JPEG.
	 * Uploading starts at currentCount, and an empty list goes straight to upLoadNews.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				urls = new ArrayList<>();
				for (int i = 0; i < Bimp.drr.size(); i++) {
					Log.e(TAG, "Bimp.drr.get(i)--->" + Bimp.drr.get(i));
					String p = Bimp.drr.get(i);
					String Str = p.substring(p.lastIndexOf("/") + 1, p.lastIndexOf(".") > p.lastIndexOf("/") ? p.lastIndexOf(".") : p.length());
					urls.add(FileUtils.SDPATH + Str + ".JPEG");
					ELog.e("TAG", FileUtils.SDPATH + Str + ".JPEG");

				}

				// totleCount sets how many uiHandler messages are needed before the submit runs.
				totleCount = urls.size();
				Log.e(TAG, "totleCount-->" + totleCount);
				showProgressDialog(true);
                if(urls.size()>0){
                    upLoadImg(currentCount);
                }else{
                    upLoadNews();
                    FileUtils.deleteDir();
                }

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Leaves the screen; when an fid is set, FileUtils.deleteDir runs first, just as in
	 * onBackPressed.
	 */
	public void back(View v) {
		if (!TextUtils.isEmpty(fid)) {
			FileUtils.deleteDir();
		}
		finish();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImgGridActivity.this, dataList, mHandler);
		gridView.setAdapter(adapter);
		// Keeps the confirm button label in step with the count the adapter reports; for example,
		// three selected gives 完成(3).
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				bt.setText("完成" + "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks only redraw the grid.
				adapter.notifyDataSetChanged();
			}

		});

	}

	/************
	 * 上传图片
	 *************************************************************************/
	private List<String> urls;
	private int totleCount = 0;
	private int currentCount = 0;
	/**
	 * Links returned by successful uploads, in upload order; upLoadNews joins them.
	 */
	private List<String> imgUrs = new ArrayList<String>();
	/**
	 * One date per parsed or empty response: today's date for an empty body, the image's EXIF date
	 * otherwise. upLoadNews joins them in order.
	 */
	private ArrayList<String> datas = new ArrayList<>();

	/**
	 * Drives the upload chain. Each what 0 message counts one finished upload, keeps its link if
	 * non-empty, and then either starts the next upload or submits. With 3 files, the messages
	 * take currentCount to 1, 2 and 3, and the third calls upLoadNews.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				currentCount++;
				String no = (String) msg.obj;
				if (!TextUtils.isEmpty(no)) {
					imgUrs.add(no);
				}

				if (currentCount < totleCount) {

					upLoadImg(currentCount);
				} else {

					ELog.e("ImgGridActivity", "uoloadFinish" + imgUrs.size());
					upLoadNews();

					FileUtils.deleteDir();
				}
				break;

			}
		}
	};

	/**
	 * The parameter shadows the field of the same name; it is this upload's zero-based index into
	 * both urls and Bimp.drr, so the two lists must stay in the same order.
	 */
	public void upLoadImg(final int currentCount) {
		Log.e("123", "--> start upLoadImg");
		if (urls.size() != 0) {
			String s = urls.get(currentCount);
			File file = new File(s);
			Log.e("123", "-->upLoadImg" + s);
			RequestParams params = new RequestParams();
			params.put("type", "im");
			params.put("method", "webupload");
			params.put("tpath", "sgw");
			params.put("small", "1");
			try {
				params.put("image", file);
				HttpUtil.post(params, "im", "webupload", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						String result = new String(bytes);
						Log.e(TAG, result);
						if(TextUtils.isEmpty(result))
						{
                            // An empty body still advances the chain, and today's date is recorded
                            // for this image.
                            uiHandler.sendEmptyMessage(0);
							datas.add(Utils.getCurrentTime("yyyy-MM-dd"));
						}else{
							try {
								JSONObject jsonObject;
								jsonObject = new JSONObject(result);
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// The first element of the response's data array is taken as the
								// uploaded image's link.
								String link = jsonArray.getString(0);
								Message msg = Message.obtain();
								msg.what = 0;
								msg.obj = link;
								uiHandler.sendMessage(msg);
								datas.add(getDateTimeOfImg(Bimp.drr.get(currentCount)));

								ELog.e(TAG, link);
							} catch (JSONException e) {
                                uiHandler.sendEmptyMessage(0);
								datas.add(getDateTimeOfImg(Bimp.drr.get(currentCount)));
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        // A failed request still advances the chain but adds neither a link nor a
                        // date; the toast shows the zero-based index.
                        uiHandler.sendEmptyMessage(0);
						Tool.DisplayToast_Short(ImgGridActivity.this,"第"+currentCount+"张图片上传超时");
					}
				});
			} catch (FileNotFoundException e) {
				Log.e("123", "-->FileNotFoundException");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Joins imgUrs and datas into comma-separated strings, so links a and b become a,b and an
	 * empty list gives an empty string. It then submits them with fid and the user token, and
	 * closes the dialog on either outcome.
	 */
	private void upLoadNews() {
		String links = "";
		StringBuilder builder = new StringBuilder();
		if (imgUrs.size() > 0) {
			for (int i = 0; i < imgUrs.size(); i++) {
				if (i == imgUrs.size() - 1) {
					builder.append(imgUrs.get(i));
				} else {
					builder.append(imgUrs.get(i));
					builder.append(",");
				}
			}
			links = builder.toString();
		}
		String dateTime = "";
		StringBuilder builder1 = new StringBuilder();
		if (datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (i == datas.size() - 1) {
					builder1.append(datas.get(i));
				} else {
					builder1.append(datas.get(i));
					builder1.append(",");
				}
			}
			dateTime = builder1.toString();
		}
		Log.e(TAG, "data String -->" + dateTime);
		RequestParams params = new RequestParams();
		params.put("action", "SubmitSGWInfo");
		params.put("type", "FourHealthAPI");
		params.put("ftitle", "");
		params.put("fimgurls", links);
		params.put("authtoken", AppContext.getInstance().getUserToken());
		params.put("ftype", 3);
		params.put("fdate", dateTime);
		params.put("fid", fid);
		HttpUtil.post1(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				closeProgressDialog();
				String result = new String(bytes);
				Log.e(TAG, result);
				Tool.DisplayToast_Short(ImgGridActivity.this, "上传成功");
				// Asks FamilyTimeActivity to reload when its static instance is set, before this
				// screen finishes.
				if (FamilyTimeActivity.instance != null) {

					FamilyTimeActivity.instance.getData(false);
				}
				finish();
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				closeProgressDialog();
			}

		});
	}

	/**
	 * Reads the EXIF DateTime tag, whose form is yyyy:MM:dd HH:mm:ss. It keeps the part before the
	 * space and swaps colons for dashes, giving yyyy-MM-dd. A missing tag or an unreadable file
	 * falls back to today's date in the same format.
	 */
	private String getDateTimeOfImg(String path) {
		Log.e(TAG, "path--->  " + path);
		String fDate = "";
		String TAG_DATETIME = "";
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			TAG_DATETIME = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
			Log.e(TAG, "TAG_DATETIME---->" + TAG_DATETIME);

			if (!TextUtils.isEmpty(TAG_DATETIME)) {
				String fileDateTime = TAG_DATETIME.split(" ")[0];
				fDate = fileDateTime.replace(":", "-");
				Log.e(TAG, "fDate---->" + fDate);
			} else {
				fDate = Utils.getCurrentTime("yyyy-MM-dd");
			}

		} catch (IOException e) {
			e.printStackTrace();
			fDate = Utils.getCurrentTime("yyyy-MM-dd");
		}
		return fDate;
	}

	/**
	 * Creates the dialog once and reuses it afterward; if the activity is finishing before a
	 * dialog exists, nothing is shown. cancelable controls both back-key and outside-touch
	 * dismissal.
	 */
	public void showProgressDialog(boolean cancelable) {
		if (!isFinishing() && mDialog == null) {
			mDialog = new WaitingDialog(this);
			mDialog.setCancelable(cancelable);
			mDialog.setCanceledOnTouchOutside(cancelable);
			mDialog.setMsg("正在发布...");
		}
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void closeProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppContext.getInstance().removeTask(new WeakReference<>(ImgGridActivity.this));
	}

	@Override
	public void onBackPressed() {
		// Does the same cleanup as back, for the system back key.
		if (!TextUtils.isEmpty(fid)) {
			FileUtils.deleteDir();
		}
		super.onBackPressed();
	}
}
