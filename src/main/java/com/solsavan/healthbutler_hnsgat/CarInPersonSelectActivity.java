/*
 * Lets the user pick a car user by drilling down four levels: institution, second-level unit,
 * department, and then a person. The institution list comes in the launch bundle, and units come
 * from the chosen institution's getSon(). Departments and users are fetched with HttpUtil.getCar
 * from Jkjd/GetDepartmentJson and Jkjd/GetUser. The replies are parsed into shared lists that back
 * both the inline listView and the pop-up dialogListView. The int typeSelect records which level
 * is current (1 institution, 2 unit, 3 department, 4 user), and onItemClick switches on it.
 * Choosing a user passes all four selections to the open application form through handBack and
 * closes the screen.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.CarInUserAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.CoimpanyAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.CoimpanyChildAdapter;
import com.solsavan.healthbutler_hnsgat.adapter.DepartmentAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;
import com.solsavan.healthbutler_hnsgat.entity.Coimpany;
import com.solsavan.healthbutler_hnsgat.entity.CoimpanyChild;
import com.solsavan.healthbutler_hnsgat.entity.Department;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialogListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both to the back area and the three level buttons (onClick) and to the inline list
 * (onItemClick).
 */
public class CarInPersonSelectActivity extends IBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    public void initParms(Bundle mbundle) {
        // The bundle must hold a List<Coimpany> under "coimpanyList". The adapter built on it here
        // is installed by initWidgetView, so this method must run first.
        coimpanyList = (List<Coimpany>)mbundle.getSerializable("coimpanyList");
        coimpanyAdapter = new CoimpanyAdapter(CarInPersonSelectActivity.this, coimpanyList);
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_car_in_person_select;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        // The inline list starts hidden, and choices are made mainly in dialogListView. listView
        // still receives the matching adapter at every level, so it stays in step with typeSelect.
        listView.setVisibility(View.GONE);
        back_ly.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        title_tv.setText("查找用车人");
        menu1_tv.setText("");
        listView.setAdapter(coimpanyAdapter);
        Tool.setListViewHeightBasedOnChildren(listView);
        btn_select_pelease_szjg.setOnClickListener(this);
        btn_select_pelease_szejdw.setOnClickListener(this);
        btn_select_pelease_szbm.setOnClickListener(this);

        // One dialog is created here and reused for all four levels. The three lists start empty,
        // and their adapters wrap these same list objects. Later clear and addAll calls therefore
        // reach the adapters without new adapters being built.
        dialogListView = new ConfirmDialogListView(CarInPersonSelectActivity.this);
        coimpanyChildList = new ArrayList<CoimpanyChild>();
        coimpanyChildAdapter = new CoimpanyChildAdapter(CarInPersonSelectActivity.this,coimpanyChildList);
        departmentList = new ArrayList<>();
        departmentAdapter = new DepartmentAdapter(CarInPersonSelectActivity.this,departmentList);
        carInUserList = new ArrayList<>();
        carInUserAdapter = new CarInUserAdapter(CarInPersonSelectActivity.this,carInUserList);

    }

    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_ly:
                finish();
                break;
            //所在机构
            case R.id.btn_select_pelease_szjg:
                // Picking the institution again resets the deeper choices, including the unit and
                // the departments loaded for it.
                typeSelect = 1;
                listView.setAdapter(coimpanyAdapter);
                Tool.setListViewHeightBasedOnChildren(listView);
                btn_select_pelease_szejdw.setText("");
                btn_select_pelease_szbm.setText("");
                coimpanySelect = null;
                coimpanyChildSelect = null;
                departmentList.clear();
                departmentSelect = null;
                dialogListView.setCoimpanyList(coimpanyList);
                dialogListView.show();
                // Attached after show(). Picking an institution here moves typeSelect to 2 and
                // refills coimpanyChildList from its getSon() children. No request is sent for
                // units.
                dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        coimpanySelect = coimpanyList.get(position);
                        btn_select_pelease_szjg.setText(coimpanySelect.getFullName());
                        typeSelect = 2;
                        coimpanyChildList.clear();
                        coimpanyChildList.addAll(coimpanyList.get(position).getSon());
                        dialogListView.dismiss();
                    }
                });
                break;
            //所在二级单位
            case R.id.btn_select_pelease_szejdw:
                // Without an institution there are no units to list, so the button only shows a
                // toast and falls back to level 1.
                if(coimpanySelect == null){
                    typeSelect = 1;
                    Tool.DisplayToast_Short(CarInPersonSelectActivity.this,"请选择所在机构");
                }else {
                    listView.setAdapter(coimpanyChildAdapter);
                    Tool.setListViewHeightBasedOnChildren(listView);
                    typeSelect = 2;
                    // Choosing a unit again clears the selected department. departmentList itself
                    // is refilled when the next department reply arrives.
                    btn_select_pelease_szbm.setText("");
                    departmentSelect = null;
                    dialogListView.setCoimpanyChildList(coimpanyChildList);
                    dialogListView.show();
                    dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            coimpanyChildSelect = coimpanyChildList.get(position);
                            btn_select_pelease_szejdw.setText(coimpanyChildSelect.getFullName());
                            // Selecting a unit starts the department request. The reply, not this
                            // listener, opens the department dialog.
                            getDepartment(coimpanyChildList.get(position).getCompanyId());
                            dialogListView.dismiss();
                        }
                    });
                }
                break;
            //所在部门
            case R.id.btn_select_pelease_szbm:
                // With no unit chosen, the user is sent back to the unit level with a toast.
                if(coimpanyChildSelect == null){
                    typeSelect = 2;
                    Tool.DisplayToast_Short(CarInPersonSelectActivity.this,"请选择所在二级单位");
                }else {
                    // Departments already loaded for the unit are shown at once. Otherwise they
                    // are requested again, for example after a failed request or an empty reply,
                    // and the reply opens the dialog.
                    if(departmentList.size()>0){
                        listView.setAdapter(departmentAdapter);
                        Tool.setListViewHeightBasedOnChildren(listView);
                        typeSelect = 3;
                        dialogListView.setDepartmentList(departmentList);
                        dialogListView.show();
                        dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                departmentSelect = departmentList.get(position);
                                btn_select_pelease_szbm.setText(departmentSelect.getFullName());
                                // The user query is sent with an empty UserName. Its reply moves
                                // to level 4 and opens the user dialog.
                                getCarInUser(departmentSelect.getCompanyId(),departmentSelect.getDepartmentId(),"");
                                dialogListView.dismiss();
                            }
                        });
                    }else {
                        getDepartment(coimpanyChildSelect.getCompanyId());
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the view with id listView is handled. typeSelect decides which list the position
        // indexes into, so it must match the adapter currently on listView.
        switch (parent.getId()){
            case R.id.listView:
                switch (typeSelect){
                    case 1:
                        // Same effect as the institution dialog's listener, and it also switches
                        // the inline list to the units straight away.
                        coimpanySelect = coimpanyList.get(position);
                        btn_select_pelease_szjg.setText(coimpanySelect.getFullName());
                        typeSelect = 2;
                        coimpanyChildList.clear();
                        coimpanyChildList.addAll(coimpanyList.get(position).getSon());
                        coimpanyChildAdapter.notifyDataSetChanged();
                        listView.setAdapter(coimpanyChildAdapter);
                        Tool.setListViewHeightBasedOnChildren(listView);
                        break;
                    case 2:
                        // The department list for this unit arrives later through getDepartment,
                        // which sets typeSelect to 3.
                        coimpanyChildSelect = coimpanyChildList.get(position);
                        btn_select_pelease_szejdw.setText(coimpanyChildSelect.getFullName());
                        getDepartment(coimpanyChildList.get(position).getCompanyId());
                        break;
                    case 3:
                        departmentSelect = departmentList.get(position);
                        btn_select_pelease_szbm.setText(departmentSelect.getFullName());
                        getCarInUser(departmentSelect.getCompanyId(),departmentSelect.getDepartmentId(),"");
                        break;
                    case 4:
                        // Level 4 is reached only after parseGetCarInUser has loaded at least one
                        // user, so position indexes a filled carInUserList.
                        carInUserSelect = carInUserList.get(position);
                        // Hands the full selection back to the form that opened this screen and
                        // closes this screen.
                        handBack();
                        finish();
                        break;
                }
            break;
        }
    }

    /**
     * 选中的用车人交回打开本界面的申请单（新申请或编辑）
     */
    private void handBack() {
        // CarSelectActivity.forEdit() decides which form receives the selection. Both forms are
        // reached through their static instance field, which must refer to the form that opened
        // this screen. Either form receives the institution, unit, department and user selections
        // in one call.
        if (CarSelectActivity.forEdit()) {
            CarApplyEditActivity.instance.setCarInUser(coimpanySelect,coimpanyChildSelect,departmentSelect,carInUserSelect);
        } else {
            CarApplyActivity.instance.setCarInUser(coimpanySelect,coimpanyChildSelect,departmentSelect,carInUserSelect);
        }
    }

    /**
     * Sends CompanyId, DepartmentId and UserName to Jkjd/GetUser. The progress dialog shown here
     * is closed on both success and failure.
     */
    private void getCarInUser(String CompanyId, String DepartmentId, String UserName){
        RequestParams requestParams = new RequestParams();
        requestParams.put("CompanyId", CompanyId);
        requestParams.put("DepartmentId", DepartmentId);
        requestParams.put("UserName", UserName);
        showProgressDialog(false,false);
        HttpUtil.getCar("Jkjd/GetUser", requestParams,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                closeProgressDialog();
            // new String(byte[]) decodes the reply with the platform's default charset. The
            // progress dialog is already closed before parsing begins.
            String getCarApplyCarNoHistory = new String(content);
                parseGetCarInUser(getCarApplyCarNoHistory);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable throwable) {
                // A failed request changes nothing, so typeSelect and the selections stay at the
                // department level and the user can pick again.
                closeProgressDialog();
            }
        });
    }

    private void parseGetCarInUser(String result){
        // Logs the raw reply at error level under TAG.
        Log.e(TAG,result);
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Only a reply whose "Success" is true touches the list; optBoolean gives false when
            // the key is absent, so such a reply shows its "Message" instead.
            if(jsonObject.optBoolean("Success")){
                // The list is cleared before Data is checked. An empty Data array leaves no users,
                // keeps typeSelect unchanged, and opens no dialog.
                carInUserList.clear();
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                if(jsonArray.length()>0){
                    typeSelect = 4;
                    for (int i=0;i<jsonArray.length();i++){
                        // Each entry's five fields are read with optString, which returns "" for a
                        // missing key. For example, an entry without "mobile" becomes a CarInUser
                        // whose mobile is "".
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        String company = jsonObject1.optString("company");
                        String department = jsonObject1.optString("department");
                        String mobile = jsonObject1.optString("mobile");
                        String realname = jsonObject1.optString("realname");
                        String userid = jsonObject1.optString("userid");
                        CarInUser carInUser = new CarInUser(company,department,mobile,realname,userid);
                        carInUserList.add(carInUser);
                    }
                    carInUserAdapter.notifyDataSetChanged();
                    listView.setAdapter(carInUserAdapter);
                    Tool.setListViewHeightBasedOnChildren(listView);
                    dialogListView.setCarInUserList(carInUserList);
                    dialogListView.show();
                    dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            carInUserSelect = carInUserList.get(position);
                            // handBack runs before finish, so the form holds the selection by the
                            // time this screen closes. The dialog is dismissed last.
                            handBack();
                            finish();
                            dialogListView.dismiss();
                        }
                    });
                }
            }else {
                Tool.DisplayToast_Short(CarInPersonSelectActivity.this,jsonObject.optString("Message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks Jkjd/GetDepartmentJson for the departments of one company. Unlike getCarInUser, it
     * closes the progress dialog only after parsing, which also covers the dialog opened by
     * parseGetDepartment.
     */
    private void getDepartment(String CompanyId){
        RequestParams requestParams = new RequestParams();
        requestParams.put("CompanyId", CompanyId);
        showProgressDialog(false,false);
        HttpUtil.getCar("Jkjd/GetDepartmentJson", requestParams,  new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] content) {
                String getCarApplyCarNoHistory = new String(content);
                parseGetDepartment(getCarApplyCarNoHistory);
                closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] content, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }
    private void parseGetDepartment(String result){
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if(jsonObject.optBoolean("Success")){
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // The list is cleared for every successful reply, so an empty reply leaves no
                // departments from the previous unit.
                departmentList.clear();
                if(jsonArray.length()>0){
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        // All thirteen fields are read as strings and passed in this order to the
                        // Department constructor. A missing key such as "ShortName" becomes "".
                        String Code = jsonObject1.optString("Code");
                        String CompanyId = jsonObject1.optString("CompanyId");
                        String CreateDate = jsonObject1.optString("CreateDate");
                        String CreateUserId = jsonObject1.optString("CreateUserId");
                        String CreateUserName = jsonObject1.optString("CreateUserName");
                        String DeleteMark = jsonObject1.optString("DeleteMark");
                        String DepartmentId = jsonObject1.optString("DepartmentId");
                        String Enabled = jsonObject1.optString("Enabled");
                        String FullName = jsonObject1.optString("FullName");
                        String Nature = jsonObject1.optString("Nature");
                        String ParentId = jsonObject1.optString("ParentId");
                        String ShortName = jsonObject1.optString("ShortName");
                        String SortCode = jsonObject1.optString("SortCode");
                        Department department = new Department(Code,CompanyId,CreateDate,CreateUserId,CreateUserName,DeleteMark,DepartmentId,Enabled,FullName,Nature,ParentId,ShortName,SortCode);
                        departmentList.add(department);
                    }
                }

                // Checked outside the Data block; the list holds only this reply's departments.
                if(departmentList.size()>0){
                    // Moves to level 3 and opens the department dialog. Choosing a department
                    // there starts the user request, exactly as the department button does.
                    typeSelect = 3;
                    departmentAdapter.notifyDataSetChanged();
                    listView.setAdapter(departmentAdapter);
                    Tool.setListViewHeightBasedOnChildren(listView);
                    dialogListView.setDepartmentList(departmentList);
                    dialogListView.show();
                    dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            departmentSelect = departmentList.get(position);
                            btn_select_pelease_szbm.setText(departmentSelect.getFullName());
                            getCarInUser(departmentSelect.getCompanyId(),departmentSelect.getDepartmentId(),"");
                            dialogListView.dismiss();
                        }
                    });
                }

            }else {
                Tool.DisplayToast_Short(CarInPersonSelectActivity.this,jsonObject.optString("Message"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectDialog(){
        ConfirmDialogListView dialogListView = new ConfirmDialogListView(CarInPersonSelectActivity.this);
        dialogListView.setListViewOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.btn_select_pelease_szjg)
    private Button btn_select_pelease_szjg;
    @ViewInject(R.id.btn_select_pelease_szejdw)
    private Button btn_select_pelease_szejdw;
    @ViewInject(R.id.btn_select_pelease_szbm)
    private Button btn_select_pelease_szbm;


    /**
     * The institutions from the launch bundle. This list is never refetched or cleared, so it
     * stays the root of the drill-down.
     */
    private List<Coimpany> coimpanyList;
    private CoimpanyAdapter coimpanyAdapter;
    private ConfirmDialogListView dialogListView;

    /**
     * Holds the children of the chosen institution; it is refilled in place each time an
     * institution is picked.
     */
    private List<CoimpanyChild> coimpanyChildList;
    private CoimpanyChildAdapter coimpanyChildAdapter;

    /**
     * Refilled by each successful department reply and emptied by the institution button.
     */
    private List<Department> departmentList;
    private DepartmentAdapter departmentAdapter;

    private List<CarInUser> carInUserList;
    private CarInUserAdapter carInUserAdapter;

    /**
     * Current drill-down level, from 1 (institution) to 4 (user). It starts at 1 to match the
     * institution adapter installed in initWidgetView.
     */
    private int typeSelect = 1;
    /**
     * The three upper selections are cleared by the button of a higher level. carInUserSelect is
     * set only just before handBack.
     */
    private Coimpany coimpanySelect;
    private CoimpanyChild coimpanyChildSelect;
    private Department departmentSelect;
    private CarInUser carInUserSelect;

}
