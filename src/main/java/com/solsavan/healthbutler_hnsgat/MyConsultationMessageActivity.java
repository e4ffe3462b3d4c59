/*
 * Shows one consultation's details and runs a text chat with its doctor over a UDP client thread.
 * initParms acquires a multicast lock, starts the UDP listener, builds the message list and
 * adapter, reads the consultation from the intent and sends the login frame; initWidgetView then
 * fills the header views from that consultation, so it has to run after initParms. Every outgoing
 * frame is a 14-character command prefix followed by JSON. Replies reach the main-thread handler,
 * and filterReslut routes each one by its prefix: login stores the chat id and asks for the first
 * history page, a send acknowledgement appends the sent text, history pages are put in front of
 * the list, and pushed messages are appended.
 */
package com.solsavan.healthbutler_hnsgat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.MyConsultationMessageAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.constant.AppConstant;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.ConsultEsitmateActivity;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.SmileUtils;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.UdpClientThread2;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter.ExpressionAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.adapter.ExpressionPagerAdapter;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.ChatConetntModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.ChatSendDataModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.GetHisMessageModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.bean.MyConsultModel;
import com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.popupwin.MyConfirmDialog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import widget.chatcview.ExpandGridView;

/**
 * 咨询-信息详情(待回复，已回复)
 * @title MyConsultationMessageActivity
 */
@SuppressLint("HandlerLeak")
public class MyConsultationMessageActivity extends IBaseActivity implements
								View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
	protected static final String TAG = "MyConsultationMessageActivity";
	private MyConsultationMessageAdapter messageAdapter;
	
	@ViewInject(R.id.back_ly)private LinearLayout back_ly;
	@ViewInject(R.id.back_tv)private TextView back_tv;
	@ViewInject(R.id.title_tv)private TextView title_tv;
	@ViewInject(R.id.tv_problemDescription)private TextView tvProblemDescription;//描述
	@ViewInject(R.id.tv_consultationDate)private TextView tvConsultationDate;//咨询日期
	@ViewInject(R.id.tv_updateDate)private TextView tvUpdateDate;//更新日期
	@ViewInject(R.id.doctorname_tv)private TextView doctorname_tv;//专家名称
	@ViewInject(R.id.reportcontent_lly)private LinearLayout reportcontent_lly;
	@ViewInject(R.id.editText_myConsultation_message)
	public EditText editTextMessage;//要发送的消息
	@ViewInject(R.id.send_tv)private TextView send_tv;//发送
	@ViewInject(R.id.ll_face_container)private LinearLayout emojiIconContainer;
	@ViewInject(R.id.content_scrollv)private ScrollView content_scrollv;//所有内容框;
	@ViewInject(R.id.chat_pullrlistv)private PullToRefreshListView chat_pullrlistv;//聊天信息内容框
	@ViewInject(R.id.moremenu_lly)private LinearLayout moremenu_lly;//菜单
	@ViewInject(R.id.showfaceicon_bv)private Button showfaceicon_bv;//显示表情icon
	@ViewInject(R.id.expressface_vPager)private ViewPager expressionViewpager;//gridView 表情框
	
	/**
	 * Created in initParms and closed in onDestroy; every request goes through its sendData, and
	 * received data comes back through the handler field.
	 */
	private UdpClientThread2 udpClientThread2;
	private MyConsultModel consultModel;
	/**
	 * The list shown in the chat view; the adapter is built over this same list, so changes appear
	 * after notifyDataSetChanged. Older history is inserted at index 0, so the oldest message is
	 * first.
	 */
	private List<ChatConetntModel> messages;
	/**
	 * The emoji names ee_1 to ee_35, built in initParms and split across the two emoji pages.
	 */
	private List<String> reslist;
	/**
	 * Stays null until a successful login reply; the send button refuses to send while it is
	 * empty.
	 */
	private String chatloginId;
	/**
	 * Only the latest sent text is held; the send acknowledgement builds the local chat entry from
	 * it.
	 */
	private String lastsendMsg;
	private WifiManager.MulticastLock multicastLock;
	private void allowMulticast() {
	    WifiManager wifiManager = (WifiManager) getSystemService(android.content.Context.WIFI_SERVICE);
	    // The lock is acquired here and released in onDestroy.
	    multicastLock = wifiManager.createMulticastLock("multicast.test");
	    multicastLock.acquire();
	}
	
	/**
	 * 登录聊天
	 */
	private void loginChat(){
		/***
		 * 
		0001	请求命令
		0001	软件类型（设备类型）
		 * 0001	软件版本
		 * 格式 :
		 * 0001 0100 0000 00  
	                 
	                成功返回：Result::String(UserID)
		 */
		 
		String sendDataStr = "00010100000000{\"Token\":\"" + AppContext.getInstance().getUserToken() + "\"}";
		// The progress dialog stays up until the login reply or a handler 30006 message closes it.
		L.i("-------登录-->>" + sendDataStr);
		showProgressDialog(true);
		udpClientThread2.sendData(sendDataStr);
	}
	/**
	 * 获取聊天历史消息
	 * @param messageId
	 */
	private void getChatHistoryMsg(String messageId){
		// Requests one history page for the consultation's doctor: 5 rows, using the chat id from
		// login. The first call passes an empty message id, and pull-down passes the id of the
		// oldest loaded message.
		GetHisMessageModel tempmodel = new GetHisMessageModel();
		tempmodel.setMessageId(messageId);
		tempmodel.setTargetId(consultModel.getDoctorid());
		tempmodel.setTargetType(0);
		tempmodel.setUserId(chatloginId);
		tempmodel.setRows(5);
		// If serialization fails, the frame is sent as the bare prefix with no JSON.
		String jsonStr = "";
		try {
			jsonStr = JacksonJsonUtil.beanToJson(tempmodel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String sendDataStr = "00010300000000" + jsonStr;
		udpClientThread2.sendData(sendDataStr);
	}
	@Override
    protected void onDestroy() {
        // The listener flag is cleared before the socket is closed.
        if (udpClientThread2 != null) {
        	udpClientThread2.isListener = false;
        	udpClientThread2.closeSocket();
        }
        multicastLock.release();
        super.onDestroy();
        // Undoes the pushTask done in initWidgetView.
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }
	/**
	 * @功能描述 菜单
	 */
	private void moreMenu() {
		// Toggles the emoji panel, hiding the keyboard when the panel opens.
		if(moremenu_lly.getVisibility() == View.GONE){
			hideKeyboard();
	    	moremenu_lly.setVisibility(View.VISIBLE);
		}else{
			moremenu_lly.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_ly:
            finishActOperation();
            break;
        case R.id.showfaceicon_bv:
        	moreMenu();
        	break;
        // Needs a login id and non-empty trimmed text. The message is not added to the list here;
        // it appears only when the send acknowledgement arrives in filterReslut.
        case R.id.send_tv:
        	moremenu_lly.setVisibility(View.GONE);
        	if(!TextUtils.isEmpty(chatloginId)){
        		String sendMsg = editTextMessage.getText().toString().trim();
        		ChatSendDataModel tempmodel = new ChatSendDataModel();
        		if(!TextUtils.isEmpty(sendMsg)){
        			tempmodel.setTarget(consultModel.getDoctorid());
        			tempmodel.setMessage(sendMsg);
        			tempmodel.setSendMode(0);
        			tempmodel.setSendType(0);
        			tempmodel.setSource(chatloginId);
        			String jsonStr = "";
        			try {
        				jsonStr = JacksonJsonUtil.beanToJson(tempmodel);
        			} catch (Exception e) {
        				e.printStackTrace();
        			}
        			String sendDataStr = "00010200000000" + jsonStr;
        			// Stored before sending so the acknowledgement can show this text.
        			lastsendMsg = sendMsg;
        			udpClientThread2.sendData(sendDataStr);
        			editTextMessage.setText("");
        		}else{
        			UtilMethed.ShowToast(MyConsultationMessageActivity.this, "你发送的内容为空");
        		}
        	}else{
        		UtilMethed.ShowToast(MyConsultationMessageActivity.this, "你还没有登录");
        	}
        	break;
        }
    }
	
	private void refreshChatData(){
		if(messageAdapter != null){
			messageAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Splits the first 14 characters off as the command header and parses the rest as JSON. A
	 * string shorter than 14 characters makes substring throw. A body that is not JSON ends in the
	 * JSONException catch and is ignored.
	 */
	private void filterReslut(String msg){
		String header = msg.substring(0, 14);//获取Header
		String datajson = msg.substring(14);//获取本体数据
		L.i("-----聊天过滤的结果--->>" + datajson);
		try {
			JSONObject jsonObject = new JSONObject(datajson);
			if(header.equals("00010100000000")){//登录返回
				// Only a successful reply stores the id; an empty id shows a toast and finishes
				// the screen.
				if(jsonObject.getBoolean("Success")){
					chatloginId = jsonObject.getString("Result");
					closeProgressDialog();
					if(!TextUtils.isEmpty(chatloginId)){
						getChatHistoryMsg("");//获取第一历史数据
					}else{
						UtilMethed.ShowToast(MyConsultationMessageActivity.this, "获得聊天信息失败");
						finish();
					}
				}
			}else if(header.equals("00019800000000")){//发消息返回
				if(jsonObject.getBoolean("Success")){
					// The Message field carries the new message id. The entry uses flag 0 and this
					// user's chat id as its source.
					String msgid = jsonObject.getString("Message");
					ChatConetntModel ctempmodel = new ChatConetntModel();
					ctempmodel.setMessageId(msgid);
					ctempmodel.setMessage(lastsendMsg);
					ctempmodel.setFlag(0);
					ctempmodel.setCreateDate(UtilMethed.getCurrentShortTime3());
					ctempmodel.setUserName(consultModel.getUsername());
					ctempmodel.setSource(chatloginId);
					messages.add(ctempmodel);
					refreshChatData();
					chat_pullrlistv.getRefreshableView().setSelection(chat_pullrlistv.getBottom());
				}
			}else if(header.equals("00010300000000")){//历史消息返回
				try {
					// Ends the pull-down spinner started by onPullDownToRefresh.
					if(chat_pullrlistv.isRefreshing()){
						chat_pullrlistv.onRefreshComplete();
					}
					ChatConetntModel[] ctempmodels = (ChatConetntModel[])JacksonJsonUtil.jsonToBean(jsonObject.getJSONArray("Result").toString(), ChatConetntModel[].class);
					if(ctempmodels != null && ctempmodels.length > 0){
						// Putting the page at index 0 keeps earlier messages above the ones
						// already shown.
						messages.addAll(0, Arrays.asList(ctempmodels));
						refreshChatData();
					}else{
						UtilMethed.ShowToast(MyConsultationMessageActivity.this, "你已经没有聊天历史了");
					}		
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if(header.equals("00010200000000")){//接收消息返回
				try {
					// A pushed message is the whole JSON body, mapped straight to a
					// ChatConetntModel.
					ChatConetntModel ctempmodel = (ChatConetntModel)JacksonJsonUtil.jsonToBean(datajson, ChatConetntModel.class);
					messages.add(ctempmodel);
					refreshChatData();
				} catch (Exception e) {
					e.printStackTrace();
				}
				chat_pullrlistv.getRefreshableView().setSelection(chat_pullrlistv.getBottom());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**
     * Created as a field during construction, so it is bound to the main looper and every callback
     * runs on the UI thread.
     */
    Handler handler = new Handler(){
  	    public void handleMessage(Message msg) {
  	    	switch (msg.what) {
			case 30003://发送失败
				UtilMethed.ShowToast(MyConsultationMessageActivity.this, "发送消息失败");
				break;
			case 30005://收到消息
				L.i("---接收到的消息--" + msg.obj);
				filterReslut(msg.obj.toString());
				break;
			// Ends any pull-down refresh and closes the login progress dialog.
			case 30006:
				if(chat_pullrlistv.isRefreshing()){
  	    			chat_pullrlistv.onRefreshComplete();
  	    		}
  	    		closeProgressDialog();
				break;
			default:
				break;
			}
  	    }
    };
	
	@Override
	public int getStatusBarTintResource() {
		return 0;
		
	}
	@Override
	public void initParms(Bundle mbundle) {
		allowMulticast();//解决不能接收组播问题的锁，
		// The UDP host comes from AppConstant.BASE_URL through Tool.ipSpit, and the port is 3344.
		// Handler messages go to the handler field.
		udpClientThread2 = new UdpClientThread2(Tool.ipSpit(AppConstant.BASE_URL), 3344, handler);
		udpClientThread2.isListener = true;
		udpClientThread2.listenrData();
		reslist = getExpressionRes(35);//表情集合
		//聊天内容适配器初始化
		messages = new ArrayList<ChatConetntModel>();
		messageAdapter = new MyConsultationMessageAdapter(MyConsultationMessageActivity.this, messages);
		Intent intent = getIntent();
		// The consultation passed as the "myConsultation" extra; the header views, send, history
		// and exit logic all read it.
		consultModel = (MyConsultModel) intent.getSerializableExtra("myConsultation");
		// Sent last, so messages and the adapter already exist when the reply arrives.
		loginChat();
	}
	/**
	 * 获取表情
	 * @param getSum
	 * @return
	 */
	public List<String> getExpressionRes(int getSum ){  
		// Builds names numbered from 1; for example, getSum 3 gives ee_1, ee_2, ee_3.
		List<String> reslist = new ArrayList<String>();  
		for(int x= 1; x <= getSum; x++){  
			String filename = "ee_" + x;
			reslist.add(filename);
		}        
		return reslist;  
	}
	
	@Override
	public int bindLayout() {
		return R.layout.consultchat_actl;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initWidgetView(View view) {
		AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
		back_ly.setOnClickListener(this);
		send_tv.setOnClickListener(this);
		showfaceicon_bv.setOnClickListener(this);
		back_tv.setVisibility(View.GONE);
		moremenu_lly.setVisibility(View.GONE);
		title_tv.setText(getResources().getString(R.string.app_name));
		tvProblemDescription.setText(consultModel.getTitle() != null ? consultModel.getTitle() : "");
		tvConsultationDate.setText(consultModel.getSubmitdate() != null ? consultModel.getSubmitdate() : "");
		tvUpdateDate.setText(consultModel.getUpdatedate() != null ? consultModel.getUpdatedate() : "");
		doctorname_tv.setText(consultModel.getDoctorname() != null ? consultModel.getDoctorname() : "");
		// Sizes the list view from its children before the adapter is attached.
		UtilMethed.setListViewHeightBasedOnChildren(chat_pullrlistv.getRefreshableView());
		chat_pullrlistv.setAdapter(messageAdapter); //聊天信息adapter
		chat_pullrlistv.setOnRefreshListener(this);//下拉刷新监听
		/*************************** 表情功能  **********************************/
		List<View> views = new ArrayList<View>(); 
		// With 35 names, page 1 holds names 0 to 19 and page 2 holds 20 to 34, each followed by a
		// delete key.
		View gv1 = getGridChildView(1);  
		View gv2 = getGridChildView(2);  
		views.add(gv1);  
		views.add(gv2);  
		ExpressionPagerAdapter expressionViewpagerAdapter= new ExpressionPagerAdapter(views);  
		expressionViewpager.setAdapter(expressionViewpagerAdapter);
		
		editTextMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override 
            public void onFocusChange(View v, boolean hasFocus) {  
                if (hasFocus) {  
                	moremenu_lly.setVisibility(View.GONE);
                }  
			}  
		});  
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
	/**
	 * @param i 表情的页数
	 * @return
	 */
	private View getGridChildView(int i) {  
		View view = View.inflate(this, R.layout.hxexpression_gridview, null);  
		ExpandGridView gv = (ExpandGridView)view.findViewById(R.id.gridview);  
		List<String> list = new ArrayList<String>();  
		// Any page number other than 1 or 2 gets only the delete key.
		if(i == 1){  
			List<String> list1 = reslist.subList(0, 20);  
			list.addAll(list1);  
		}else if(i == 2){  
			list.addAll(reslist.subList(20,reslist.size()));  
		}  
		list.add("delete_expression");  
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(MyConsultationMessageActivity.this,1,list); 
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {  
				String filename = (String) expressionAdapter.getItem(position);  
				try {  
					if(!filename.equals("delete_expression")){ 
						// The cell name is looked up as a public static field of SmileUtils. Its
						// String value is turned into styled text and appended. A missing field
						// throws, which the catch logs.
						Class<?> clz = Class.forName("com.solsavan.healthbutler_hnsgat.whgresp.healthinquiry.SmileUtils");  
						Field field = clz.getField(filename);  
						editTextMessage.append(SmileUtils.getSmiledText(MyConsultationMessageActivity.this, (String) field.get(null)));  
					}else{  
						if(!TextUtils.isEmpty(editTextMessage.getText())){  
							// Deletes backwards from the cursor. Example: text "hi[ab]" with the
							// cursor at 6 gives tempStr "hi[ab]" and the last '[' at 2. If
							// SmileUtils knows "[ab]", characters 2 to 6 are removed; otherwise
							// only the character before the cursor is removed.
							int selectionStart = editTextMessage.getSelectionStart();// 获取光标的位置  
							if (selectionStart > 0) {  
								String body = editTextMessage.getText().toString();  
								String tempStr = body.substring(0, selectionStart);  
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置  
								if (i != -1) {  
									CharSequence cs = tempStr.substring(i, selectionStart);  
									if(SmileUtils.containsKey(cs.toString()))  
										editTextMessage.getEditableText().delete(i, selectionStart);  
									else  
										editTextMessage.getEditableText().delete(selectionStart - 1, selectionStart);  
								}else{  
									editTextMessage.getEditableText().delete(selectionStart - 1, selectionStart);  
								}  
							}  
						}  
					}  
				} catch (Exception e) {  
					L.i("---解析表情出错------>>" + e.getMessage());
				}  
			}  
		});  
	    return view;     
	}
	private void finishActOperation(){
		// A star value of "0" opens a confirm dialog. Cancel finishes the screen; confirm opens
		// ConsultEsitmateActivity with the consultation and leaves this screen open. Any other
		// value, or no value, just finishes.
		if(consultModel != null && !TextUtils.isEmpty(consultModel.getStarvalue())){
			L.i("-----是否评分-->>" + consultModel.getStarvalue());
			if(consultModel.getStarvalue().equals("0")){
				MyConfirmDialog myConfirmDialog = new MyConfirmDialog(MyConsultationMessageActivity.this);
				myConfirmDialog.show();
				myConfirmDialog.setOnMyCancelClickListener(new MyConfirmDialog.OnMyCancelClickListener() {
					@Override
					public void OnMyCancelClick(View v) {
						finish();
					}
				});
				myConfirmDialog.setOnSureClickListener(new MyConfirmDialog.OnSureClickListener() {
					
					@Override
					public void SureClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("myConsultation", consultModel);
						UtilMethed.GotoSomeWhereActivity(MyConsultationMessageActivity.this, ConsultEsitmateActivity.class, bundle);
					}
				});
			}else{
				finish();	
			}
		}else{
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event runs the exit logic; held-key repeats are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishActOperation();
		}
		return false;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses the oldest loaded message's id as the cursor for the next older page. With an empty
		// list no request is sent.
		if(messages != null && messages.size() > 0){
			ChatConetntModel tempmodel = messages.get(0);
			if(tempmodel != null){
				getChatHistoryMsg(tempmodel.getMessageId() != null ? tempmodel.getMessageId() : "");
				chat_pullrlistv.getRefreshableView().setSelection(chat_pullrlistv.getTop());
			}
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
