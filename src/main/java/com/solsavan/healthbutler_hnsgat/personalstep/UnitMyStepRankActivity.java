/*
 * Shows a step-count leaderboard of the people in one unit for a day, month or year, paging
 * results from the server and placing the top three into a three-slot podium above a list. getData
 * posts the personsort request, and its async callback parses the JSON into a map that goes to the
 * handler under what 100021. The handler appends the parsed models to listdata, which the adapter
 * also holds. On page one it calls insertData, which adds the current user's own row and moves the
 * first three rows into the podium views. Pull-down clears the list and reloads page one, and
 * pull-up appends the next page.
 */
package com.solsavan.healthbutler_hnsgat.personalstep;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.personalstep.adapter.UnitMyStepRankAdapter;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.CurUserModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.MyStepRankModel;
import com.solsavan.healthbutler_hnsgat.personalstep.bean.UnitMyStepModel;
import com.solsavan.healthbutler_hnsgat.util.Client;
import com.solsavan.healthbutler_hnsgat.util.CommomCS;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.SharepreferenceUtil;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.postmessage.picupload.Base64BitmapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

//单位中的我的排名
public class UnitMyStepRankActivity extends IBaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>
{

	//注入View
	@ViewInject(R.id.back_ly)
	private LinearLayout back_ly;
	@ViewInject(R.id.back_tv)
	private TextView back_tv;
	@ViewInject(R.id.title_tv)
	private TextView title_tv;
	@ViewInject(R.id.unitsteprank_pullrscrollv)
	private PullToRefreshScrollView unitsteprank_pullrscrollv;//下拉刷新控件
	@ViewInject(R.id.unitmyrank_listv)
	private ListView unitmyrank_listv;
	@ViewInject(R.id.avatar1_iv)
	private ImageView avatar1_iv;//头像1
	@ViewInject(R.id.onevalue_tv)
	private TextView onevalue_tv;//数值1
	@ViewInject(R.id.onepos_tv)
	private TextView onepos_tv;//单位名称
	@ViewInject(R.id.onename_tv)
	private TextView onename_tv;//人员姓名
	@ViewInject(R.id.avatar3_iv)
	private ImageView avatar3_iv;//头像3
	@ViewInject(R.id.twovalue_tv)
	private TextView twovalue_tv;//数值2
	@ViewInject(R.id.twopos_tv)
	private TextView twopos_tv;//单位名称
	@ViewInject(R.id.twoname_tv)
	private TextView twoname_tv;//人员姓名
	@ViewInject(R.id.avatar2_iv)
	private ImageView avatar2_iv;//头像2
	@ViewInject(R.id.threevalue_tv)
	private TextView threevalue_tv;//数值3
	@ViewInject(R.id.threepos_tv)
	private TextView threepos_tv;//单位名称
	@ViewInject(R.id.threename_tv)
	private TextView threename_tv;//人员姓名
	
	
	//定义变量
	private List<UnitMyStepModel> listdata;//数据
	private UnitMyStepRankAdapter adapter;//单位人员步数排名适配器
	private MyStepRankModel mystepmodel;//我的步数
	private String ftype;//统计类型，0 日、1 月、2 年
	private String pid;//父id
	//Handler
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100021://单位人员的步数排名
				
				closeProgressDialog();//隐藏对话框
				
				// The map holds the keys "success" and "msg", plus "model" only when the server
				// reported success, so tempmodels is read only inside the success branch.
				Map<String, Object> map1 = (Map<String, Object>) msg.obj;
				String success = (String) map1.get("success");
				String rmsg = (String) map1.get("msg");
				UnitMyStepModel[] tempmodels = (UnitMyStepModel[]) map1.get("model");
				// Boolean.parseBoolean is true only for "true" in any letter case, and any other
				// text takes the toast branch.
				if(Boolean.parseBoolean(success))
				{
					listdata.addAll(Arrays.asList(tempmodels));
					// pageNow is read when the response arrives, not when the request was made, so
					// a pull-down that reset it to 1 makes this response run insertData.
					if(pageNow==1)
						insertData();//将我的单位插入集合当中
				}
				else {
					UtilMethed.ShowToast(UnitMyStepRankActivity.this, rmsg);
				}
				UtilMethed.setListViewHeightBasedOnChildren(unitmyrank_listv);
				if(adapter!=null)
					adapter.notifyDataSetChanged();
				break;

			}
		}
	};
	
	

	@Override
	public int bindLayout() {
		
		return R.layout.unitmysteprank_actl;
	}

	@Override
	public View bindView() {
		
		return null;
	}

	@Override
	public void initParms(Bundle parms) {
		// The list is created before the adapter so both share one instance, and
		// notifyDataSetChanged in the handler then shows what was added or removed.
		listdata=new ArrayList<UnitMyStepModel>();
		adapter=new UnitMyStepRankAdapter(UnitMyStepRankActivity.this, listdata);
		// insertData dereferences mystepmodel and parses its rank, so callers must pass the
		// "mystepmodel" extra.
		mystepmodel=(MyStepRankModel) getIntent().getSerializableExtra("mystepmodel");//获取我的步数
		ftype=getIntent().getStringExtra("ftype");//获取统计类型，0 日、1 月、2 年
		pid=getIntent().getStringExtra("pid");//获取父id
	}

	@Override
	public void initWidgetView(View parentView) {
		
		back_ly.setOnClickListener(this);
		back_tv.setText(getResources().getString(R.string.steprank));
		// ftype is parsed as an index into CommomCS.mystepstatisticalItem, so it must be a numeric
		// string within that array's bounds. For example, "1" picks the second label.
		title_tv.setText(CommomCS.mystepstatisticalItem[Integer.valueOf(ftype)]+getResources().getString(R.string.rankboard));
		unitsteprank_pullrscrollv.setOnRefreshListener(this);
		unitsteprank_pullrscrollv.getRefreshableView().smoothScrollTo(0, 0);//返回顶部
		unitmyrank_listv.setFocusable(false);//让listview失去焦点
		unitmyrank_listv.setAdapter(adapter);
		
		// The first load asks for page 1. pageNow starts at 1, so its response also runs
		// insertData.
		getData(ftype,pid,"1","10");
	}

	@Override
	public void actResume() {
		
	}

	@Override
	public void actDestroy() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.back_ly:
			
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取数据
	 * @param ftype:统计类型
	 * @param pid:父id
	 * @param pagemax
	 * @param pagecount
	 */
	private void getData(String ftype,String pid,String pagemax,String pagecount)
	{
		RequestParams params=new RequestParams();
		params.put("ftype", ftype);//统计类型
		params.put("pid", pid);
		// pagemax carries the page number: "1" on first load and pull-down, and pageNow as text on
		// pull-up.
		params.put("pagemax", pagemax);
		params.put("pagecount", "50");
		params.put("authtoken", AppContext.getInstance().getUserToken());//口令
		String url=AppConstant.BASE_URL+"?type=inter&method=personsort";
		
		showProgressDialog(false);
		// Shows the pull-to-refresh indicator during the request. onSuccess's finally block,
		// onFinish and onFailure each end it, checking isRefreshing before calling
		// onRefreshComplete.
		unitsteprank_pullrscrollv.setRefreshing();
		Client.mClient.post(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) 
			{
				try {
					// Decodes the body with the platform default charset.
					String result=new String(responseBody);
					L.i("----单位人员步数->>"+result);
					Map<String, Object>map=new HashMap<String, Object>();
					JSONObject object=new JSONObject(result);
					// getString throws JSONException if "success" or "msg" is absent. The
					// exception is only printed, so no message reaches the handler and the list
					// stays as it was.
					String success=object.getString("success");
					String msg=object.getString("msg");
					map.put("success", success);
					map.put("msg", msg);
					
					if(Boolean.parseBoolean(success))
					{
						// Converts the "data" array into UnitMyStepModel[] through
						// JacksonJsonUtil. A missing "data" key throws and is caught in the same
						// way.
						UnitMyStepModel[]tempmodels=(UnitMyStepModel[]) JacksonJsonUtil.jsonToBean(object.getJSONArray("data").toString(),UnitMyStepModel[].class );//json数组转modellist
						map.put("model", tempmodels);
					}
					
					UtilMethed.SendHandlerMsg(handler, 100021, map);
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					if(unitsteprank_pullrscrollv.isRefreshing())
					{
						unitsteprank_pullrscrollv.onRefreshComplete();
					}
					
					closeProgressDialog();
				}
				
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				
				closeProgressDialog();
				
				if(unitsteprank_pullrscrollv.isRefreshing())
				{
					unitsteprank_pullrscrollv.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) 
			{
				L.e("===服务器错误"+error.getMessage());
				closeProgressDialog();
				if(unitsteprank_pullrscrollv.isRefreshing())
				{
					unitsteprank_pullrscrollv.onRefreshComplete();
				}
			}
		});
	}
	//将数据插入到表当中
	private void insertData()
	{
		// The stored user profile fills the name, sex, id and avatar of the user's own row. If it
		// is null, those fields are left unset.
		CurUserModel userModel=(CurUserModel) SharepreferenceUtil.getBean(UnitMyStepRankActivity.this, "curusermodel", "curusermodel");
		// The rank arrives as a string and must parse as an int, otherwise NumberFormatException
		// is thrown here.
		int musortpos=Integer.parseInt(mystepmodel.getFsort());//我的排名
		// For ranks 1 to 3, the user's row is inserted at index rank-1 before the podium is
		// filled, so the user shows up in the podium. For example, with rank 2 and a list of [A,
		// C, D], the list becomes [A, me, C, D]. The podium then gets A, me and C, and [D] is
		// left. add needs at least rank-1 rows already in the list.
		if(1<=musortpos&&musortpos<=3)//排名在3之内，需要绑定前三甲
		{
			UnitMyStepModel myunitmodel=new UnitMyStepModel();//我的单位
			myunitmodel.setFdwid(mystepmodel.getFdwid());
			myunitmodel.setFdwmc(mystepmodel.getFdwmc());
			if(userModel!=null)
			{
				myunitmodel.setFsex(userModel.getSex()!=null?userModel.getSex():"");
				myunitmodel.setFuname(userModel.getXm()!=null?userModel.getXm():"");
				myunitmodel.setFuid(userModel.getJybh()!=null?userModel.getJybh():"");
				myunitmodel.setFimg(userModel.getHeadimage()!=null?userModel.getHeadimage():"");
			}
			myunitmodel.setFsort(mystepmodel.getFsort());
			myunitmodel.setFvalue(mystepmodel.getFvalue());
			listdata.add(musortpos-1, myunitmodel);
			
			// All three entries are captured by index before anything is removed, because removing
			// index 0 first would shift the other two.
			UnitMyStepModel onemodel=null,twomodel=null,threemodel=null;
			if(listdata.size()>0&&listdata.get(0)!=null)
			{
				onemodel=listdata.get(0);
			}
			if(listdata.size()>1&&listdata.get(1)!=null)
			{
				twomodel=listdata.get(1);
			}
			if(listdata.size()>2&&listdata.get(2)!=null)
			{
				threemodel=listdata.get(2);
			}
			
			if(onemodel!=null)//第一排名
			{
				// An empty value is shown as "0", and a null unit or person name is shown as
				// empty.
				onevalue_tv.setText(!TextUtils.isEmpty(onemodel.getFvalue())?onemodel.getFvalue():"0");
				onepos_tv.setText(onemodel.getFdwmc()!=null?onemodel.getFdwmc():"");
				onename_tv.setText(onemodel.getFuname()!=null?onemodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(onemodel.getFimg()))
				{
					avatar1_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(onemodel.getFimg()));
				}
				// Removal is by object, so removing these entries in this order never removes the
				// wrong one.
				listdata.remove(onemodel);//移除第一名;
			}
			// The entry at index 2 fills the two* text views and avatar3_iv. The entry at index 1
			// fills the three* text views and avatar2_iv below.
			if(threemodel!=null)//第三排名
			{
				twovalue_tv.setText(!TextUtils.isEmpty(threemodel.getFvalue())?threemodel.getFvalue():"0");
				twopos_tv.setText(threemodel.getFdwmc()!=null?threemodel.getFdwmc():"");
				twoname_tv.setText(threemodel.getFuname()!=null?threemodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(threemodel.getFimg()))
				{
					avatar3_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(threemodel.getFimg()));
				}
				listdata.remove(threemodel);//移除第三名
			}
			if(twomodel!=null)//第二排名
			{
				threevalue_tv.setText(!TextUtils.isEmpty(twomodel.getFvalue())?twomodel.getFvalue():"0");
				threepos_tv.setText(twomodel.getFdwmc()!=null?twomodel.getFdwmc():"");
				threename_tv.setText(twomodel.getFuname()!=null?twomodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(twomodel.getFimg()))
				{
					avatar2_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(twomodel.getFimg()));
				}
				listdata.remove(twomodel);//移除第二名
			}
		}
		else//我的排名在3之外，需要绑定前三甲和第一排名
		{
			// A rank above 3 (or below 1) fills the podium from the first three rows as they
			// arrived. For example, with rank 8 and a list of [A, B, C, D], A, B and C go to the
			// podium and D stays.
			UnitMyStepModel onemodel=null,twomodel=null,threemodel=null;
			if(listdata.size()>0&&listdata.get(0)!=null)
			{
				onemodel=listdata.get(0);
			}
			if(listdata.size()>1&&listdata.get(1)!=null)
			{
				twomodel=listdata.get(1);
			}
			if(listdata.size()>2&&listdata.get(2)!=null)
			{
				threemodel=listdata.get(2);
			}
			if(onemodel!=null)
			{
				onevalue_tv.setText(!TextUtils.isEmpty(onemodel.getFvalue())?onemodel.getFvalue():"0");
				onepos_tv.setText(onemodel.getFdwmc()!=null?onemodel.getFdwmc():"");
				onename_tv.setText(onemodel.getFuname()!=null?onemodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(onemodel.getFimg()))
				{
					avatar1_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(onemodel.getFimg()));
				}
				listdata.remove(onemodel);//移除第一名
			}
			if(threemodel!=null)//第三排名
			{
				twovalue_tv.setText(!TextUtils.isEmpty(threemodel.getFvalue())?threemodel.getFvalue():"0");
				twopos_tv.setText(threemodel.getFdwmc()!=null?threemodel.getFdwmc():"");
				twoname_tv.setText(threemodel.getFuname()!=null?threemodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(threemodel.getFimg()))
				{
					avatar3_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(threemodel.getFimg()));
				}
				listdata.remove(threemodel);//移除第三名
			}
			if(twomodel!=null)//第二排名
			{
				threevalue_tv.setText(!TextUtils.isEmpty(twomodel.getFvalue())?twomodel.getFvalue():"0");
				threepos_tv.setText(twomodel.getFdwmc()!=null?twomodel.getFdwmc():"");
				threename_tv.setText(twomodel.getFuname()!=null?twomodel.getFuname():"");
				//加载头像
				if(!TextUtils.isEmpty(twomodel.getFimg()))
				{
					avatar2_iv.setImageBitmap(Base64BitmapUtil.base64ToBitmap(twomodel.getFimg()));
				}
				listdata.remove(twomodel);//移除第二名
			}
			//我的排名//将我的单位插入到0下标
			UnitMyStepModel myunitmodel=new UnitMyStepModel();//我的单位
			myunitmodel.setFdwid(mystepmodel.getFdwid());
			myunitmodel.setFdwmc(mystepmodel.getFdwmc());
			if(userModel!=null)
			{
				myunitmodel.setFsex(userModel.getSex()!=null?userModel.getSex():"");
				myunitmodel.setFuname(userModel.getXm()!=null?userModel.getXm():"");
				myunitmodel.setFuid(userModel.getJybh()!=null?userModel.getJybh():"");
				myunitmodel.setFimg(userModel.getHeadimage()!=null?userModel.getHeadimage():"");
			}
			myunitmodel.setFsort(mystepmodel.getFsort());
			myunitmodel.setFvalue(mystepmodel.getFvalue());
			// The user's row is added only after the podium rows are removed, so it heads the
			// remaining list. With rank 8 this gives [me, D].
			listdata.add(0, myunitmodel);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Clearing before the reload keeps page one from being appended after the old rows.
		// Resetting pageNow makes the response run insertData again.
		if(listdata!=null)
			listdata.clear();//清空数据
		pageNow=1;//重新从第一页加载
		getData(ftype, pid, "1", "10");
	}
	/**
	 * pageNow is shared by both pull handlers and the message handler. It holds the latest page
	 * requested, not the page a given response belongs to.
	 */
	private int pageNow=1;
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Each pull-up appends the next page to listdata. insertData runs only for the first page.
		pageNow++;
		// After the first load pageNow becomes 2, so the second page is requested and its rows are
		// appended without insertData.
		getData(ftype, pid, pageNow+"", "10");
	}
	
	
	/*********************************************************************
	 * 统计使用模块 
	 *********************************************************************/
	
	@Override
	public RequestParams appVisitStatisticsParms() {
		RequestParams params=new RequestParams();
		params.put("type", "visit"); 
		params.put("method", "android");
		
		// Picks the visit-statistics module code from the statistics type. An ftype other than
		// "0", "1" or "2" sends no module, and a null ftype throws here.
		if(ftype.equals("0"))
			params.put("module","4.321");//单位今日排名
		else if(ftype.equals("1"))
			params.put("module","4.322");//单位本月排名
		else if(ftype.equals("2"))
			params.put("module","4.323");//单位本年排名
		
		params.put("authtoken", AppContext.getInstance().getUserToken());
		return params;
	}

	@Override
	public int getStatusBarTintResource() {
		return 0;
	}

}
