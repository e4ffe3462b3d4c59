/*
 * A contact picker with two modes chosen by intent extras. In cut mode it loads the group's
 * members from the server, except the current user, into CheckPersonAdapter2. save then returns
 * comma-joined usernames and nicknames to remove, with RESULT_OK. Otherwise it shows cached
 * contacts for a new group, or loads friends for an existing group, in EaseCheckPersonAdapter.
 * save then returns the ticked users and nicks with EaseNewGroupActivity.RESULT_CODE or RESULT_OK.
 * Selection lives in each adapter's sel array, indexed by position in data.
 */
package com.solsavan.healthbutler_hnsgat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.adapter.EaseCheckPersonAdapter;
import com.solsavan.healthbutler_hnsgat.bean.EaseGroup;
import com.solsavan.healthbutler_hnsgat.ui.easefragment.AddrListFragment;
import com.solsavan.healthbutler_hnsgat.util.ELog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EaseCheckPersonActivity extends Activity {
    private static final String TAG = "EaseCheckPersonActivity";
    /**
     * data backs whichever adapter is active and is indexed by sel positions; selected is created
     * only outside cut mode.
     */
    private List<EaseUser> data,selected;
    private ListView listView;
    /**
     * True only when no group extra was given; it picks the result code in save.
     */
    protected boolean isCreatingNewGroup;
    /**
     * Taken from the group's serverID; only whether it is null is read, to choose between a new
     * group and adding to an existing one.
     */
    private String groupID;
    private EaseGroup serverGroup;
    private EaseCheckPersonAdapter mAdapter;
    private CheckPersonAdapter2  mAdapter2;
    private boolean isCut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ease_check_person);
        AppContext.getInstance().pushTask(new WeakReference<Activity>(this));
        initView();
        setUpView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext.getInstance().removeTask(new WeakReference<Activity>(this));
    }
    private void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private void setUpView() {
        // An absent group extra leaves serverGroup null, which means a new group is being created.
        serverGroup = (EaseGroup) getIntent().getSerializableExtra("group");
        if(serverGroup != null){
            groupID = serverGroup.serverID;
        }
        String  mode = getIntent().getStringExtra("mode");
        // Only the exact mode value cut selects removal mode.
        if(!TextUtils.isEmpty(mode) && mode.equals("cut")){
            isCut = true;
            data = new ArrayList<EaseUser>();
            // The request is asynchronous, so mAdapter2 stays null until a response with members
            // arrives; getDelString and getDelNicks allow for that.
            getMembers();
        }else {
            data = new ArrayList<EaseUser>();
            selected = new ArrayList<EaseUser>();
            if (groupID == null) {
                // AddrListFragment.content is a static list read directly; a null value leaves the
                // list empty.
                if (AddrListFragment.content != null) {
                    data.addAll(AddrListFragment.content);
                }
                isCreatingNewGroup = true;
                mAdapter = new EaseCheckPersonAdapter(data, EaseCheckPersonActivity.this);
                listView.setAdapter(mAdapter);
            } else {
                // Asynchronous; mAdapter is set only when a successful response arrives.
                getMembers_add();
            }
        }

        // Rows exist only after the adapter for the current mode is set, so that adapter is
        // present whenever a row can be clicked.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  if(isCut){
                      // Flips the row's flag and redraws, so the checkbox follows the tap.
                      mAdapter2.sel[position] = !mAdapter2.sel[position];
                      mAdapter2.notifyDataSetChanged();
                  }else {
                      mAdapter.sel[position] = !mAdapter.sel[position];
                      mAdapter.notifyDataSetChanged();
                  }
            }
        });
    }
    private void getMembers() {
        RequestParams params = new RequestParams();
        params.put("method", "groupuser");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        // Cut mode needs the group extra, because serverGroup is dereferenced here.
        params.put("groupid", serverGroup.groupID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ELog.e("EaseCheckPersonActivity",result);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("success").equals("true")){
                        List<EaseUser> temp = new ArrayList<EaseUser>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            String uid =  o.optString("uid");
                            String nickName =  o.optString("nickname");
                            String avatar =  o.optString("avatar");

                            EaseUser user = new EaseUser(uid);
                            user.setAvatar(avatar);
                            user.setNick(nickName);
                            // Drops the current user, so they never appear among the members to
                            // remove.
                            if(!uid.equals(AppContext.getInstance().getChatUid())){
                                temp.add(user);
                            }
                        }
                        // A new CheckPersonAdapter2 is built after data is refilled, so its sel
                        // array matches the new size. With no other members no adapter is set and
                        // the list stays empty.
                        if(temp.size() > 0){
                            data.clear();
                             data.addAll(temp);
                             mAdapter2 = new CheckPersonAdapter2(data,EaseCheckPersonActivity.this);
                            listView.setAdapter(mAdapter2);
                        }
                    }else {
                        Tool.DisplayToast_Short(EaseCheckPersonActivity.this,"群成员加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Short(EaseCheckPersonActivity.this,"群成员加载失败,请检查网络设置");
            }
        });
    }

    private void getMembers_add() {
        RequestParams params = new RequestParams();
        params.put("method", "myfriend");
        params.put("type", "im");
        params.put("uid", AppContext.getInstance().getChatUid());
        // Reached only when groupID is non-null, so serverGroup is set.
        params.put("groupid", serverGroup.groupID);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                ELog.e("EaseCheckPersonActivity",result);
                try {
                    JSONObject object = new JSONObject(result);
                    if(object.getString("success").equals("true")){
                        List<EaseUser> temp = new ArrayList<EaseUser>();
                        JSONArray array = object.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);
                            // Friends come keyed by friendid, which becomes the username.
                            String uid =  o.optString("friendid");
                            String nickName =  o.optString("nickname");
                            String avatar =  o.optString("avatar");

                            EaseUser user = new EaseUser(uid);
                            user.setAvatar(avatar);
                            user.setNick(nickName);
                            temp.add(user);
                        }
                        if(temp.size() > 0){
                            data.clear();
                             data.addAll(temp);
                        }
                        // Built on every success, even with no friends, so sel always matches
                        // data's size.
                        mAdapter = new EaseCheckPersonAdapter(data,EaseCheckPersonActivity.this);
                        listView.setAdapter(mAdapter);
                    }else {
                        Tool.DisplayToast_Short(EaseCheckPersonActivity.this,"群成员加载失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tool.DisplayToast_Short(EaseCheckPersonActivity.this,"群成员加载失败,请检查网络设置");
            }
        });
    }

    public void back(View v) {
        finish();
    }
    public void save(View v){
        if(isCut){
            Intent intent = new Intent();
            // Both extras are empty strings when nothing is ticked or no members loaded.
            intent.putExtra("del",getDelString());
            intent.putExtra("deln",getDelNicks());
            setResult(RESULT_OK,intent);
            finish();
        }else {
            // selected is rebuilt from mAdapter's flags on each save; with empty data it stays as
            // it was.
            if(data.size() > 0){
                selected.clear();
                selected.addAll(getSelectUser());
            }
            String s = "";
            String nicks = "";
            EaseUser temp;
            for(int i = 0; i < selected.size(); i++){
                temp = selected.get(i);
                if(isCreatingNewGroup) {
                    s += temp.getUsername() + ",";
                    nicks += temp.getNick()+",";
                }else {
                    s += temp.getUsername() + ",";
                    nicks += temp.getNick()+",";
                }
            }
            ELog.e("EaseCheckPersonActivity",s);

            Intent intent = new Intent();
            // Strips the trailing comma, e.g. users a and b build "a,b," and are sent as "a,b";
            // with none ticked both extras are "".
            if(TextUtils.isEmpty(s)){
                intent.putExtra("users",s);
                intent.putExtra("nicks",nicks);
            }else {
                intent.putExtra("users",s.substring(0,s.length()-1));
                intent.putExtra("nicks",nicks.substring(0,nicks.length()-1));
            }
            // A new group answers with EaseNewGroupActivity.RESULT_CODE; adding to an existing
            // group answers with RESULT_OK.
            if(isCreatingNewGroup){
                setResult(EaseNewGroupActivity.RESULT_CODE, intent);
            }else {
                setResult(RESULT_OK, intent);
            }
            finish();
        }
    }
    /**
     * Usernames marked for removal, joined by commas with no trailing comma, e.g. picks 0 and 2 of
     * [a,b,c] give "a,c". Empty while mAdapter2 does not exist yet.
     */
    public String getDelString(){
       boolean[] sel = mAdapter2 == null ? new boolean[0] : mAdapter2.sel;
        String s = "";
        for (int i = 0;i<sel.length;i++) {
            if(sel[i]){
                s += data.get(i).getUsername()+",";
            }
        }
        if(TextUtils.isEmpty(s)){
            return s;
        }
        return s.substring(0,s.length()-1);
    }
    public String getDelNicks(){
        // Same walk as getDelString but collects nicknames, so both strings list the same users in
        // the same order.
        boolean[] sel = mAdapter2 == null ? new boolean[0] : mAdapter2.sel;
        String s = "";
        for (int i = 0;i<sel.length;i++) {
            if(sel[i]){
                s += data.get(i).getNick()+",";
            }
        }
        if(TextUtils.isEmpty(s)){
            return s;
        }
        return s.substring(0,s.length()-1);
    }
    public List<EaseUser> getSelectUser(){
        List<EaseUser> temp = new ArrayList<EaseUser>();
        // Positions in mAdapter.sel map one-to-one onto data, since sel was sized from data when
        // the adapter was built.
        boolean[] sel = mAdapter.sel;
        for (int i = 0;i<sel.length;i++) {
            if(sel[i]){
                temp.add(data.get(i));
            }
        }
        return temp;
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    /**
     * Same as EaseCheckPersonAdapter, but used for the removal list in cut mode.
     */
    public class CheckPersonAdapter2 extends BaseAdapter {
        private List<EaseUser> data;
        private Context context;
        private LayoutInflater inflater;
        public boolean[] sel;

        public CheckPersonAdapter2(List<EaseUser> data,Context context) {
            super();
            this.data = data;
            this.context = context;
            inflater = LayoutInflater.from(context);
            // sel is sized once here, so the list must keep the same size for as long as this
            // adapter is in use.
            sel = new boolean[data.size()];
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView== null){
                holder =  new Holder();
                convertView = inflater.inflate(R.layout.em_row_contact_with_checkbox,null);
                holder.box = (CheckBox)convertView.findViewById(R.id.checkbox);
                holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }
            EaseUser user = data.get(position);
            // Shows the username when the nickname is empty.
            holder.name.setText(TextUtils.isEmpty(user.getNick())?user.getUsername():user.getNick());
            // Only a null avatar shows the default drawable; any other value, including "", goes
            // to Tool.displayImage.
            if(user.getAvatar() != null){
                Tool.displayImage(context,user.getAvatar(),holder.avatar);
            }else {
                holder.avatar.setImageResource(R.drawable.em_default_avatar);
            }
            // Recycled rows are rebound from sel every time, so the checkbox never keeps a stale
            // state.
            holder.box.setChecked(sel[position]);
            // A fresh listener captures this position, so a recycled row toggles the right entry;
            // the row click in the activity toggles the same array.
            holder.box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sel[position] = !sel[position];
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
        class Holder {
            CheckBox box;
            ImageView avatar;
            TextView name;
        }
    }
}
