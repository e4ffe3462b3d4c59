/*
 * Loads an existing car application from the launch bundle into an editable form, lets the user
 * change the car, usage type, passenger, times and details, and posts the result to the server.
 * initWidgetView copies the record into the fields and seeds the selection objects. It then starts
 * three independent requests that fill the car, usage-type and organisation lists, and a picker
 * screen opens only once its list is non-empty. Pickers report back through the public setters,
 * which are reachable through the static instance field. submit checks the form, builds a
 * CarApplyAdd from the fields, the selections and the original record, and on a successful reply
 * refreshes CarVerifiedFragment and closes.
 */
package com.solsavan.healthbutler_hnsgat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.base.IBaseActivity;
import com.solsavan.healthbutler_hnsgat.entity.CarApply;
import com.solsavan.healthbutler_hnsgat.entity.CarApplyAdd;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;
import com.solsavan.healthbutler_hnsgat.entity.CarNumber;
import com.solsavan.healthbutler_hnsgat.entity.CarUsingType;
import com.solsavan.healthbutler_hnsgat.entity.Coimpany;
import com.solsavan.healthbutler_hnsgat.entity.CoimpanyChild;
import com.solsavan.healthbutler_hnsgat.entity.Department;
import com.solsavan.healthbutler_hnsgat.fragment.CarVerifiedFragment;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.view.DateTimePickDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公务用车申请界面
 *
 */
public class CarApplyEditActivity extends IBaseActivity implements View.OnClickListener{

    /**
     * Set in initWidgetView and never cleared here, so code outside this activity can reach the
     * current instance and call its setters.
     */
    public static CarApplyEditActivity instance=null;

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;// 退出
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;// 提交

    @ViewInject(R.id.title_tv)
    private TextView title_tv;


    @ViewInject(R.id.tv_car_number)
    private TextView tv_car_number;// 车辆
    @ViewInject(R.id.tv_user_department)
    private TextView tv_user_department;// 用车人部门
    @ViewInject(R.id.spinner_whether_to_drive)
    private Spinner spinner_whether_to_drive;// 是否自行驾驶
    @ViewInject(R.id.tv_car_in_person)
    private TextView tv_car_in_person;// 用车人
    @ViewInject(R.id.edit_car_in_person_phone)
    private EditText edit_car_in_person_phone;// 用车人电话
    @ViewInject(R.id.tv_car_in_apply_person)
    private TextView tv_car_in_apply_person;// 申请人
    @ViewInject(R.id.edit_car_in_apply_person_phone)
    private EditText edit_car_in_apply_person_phone;// 申请人电话
    @ViewInject(R.id.tv_car_in_type)
    private TextView tv_car_in_type;// 用车类型
    @ViewInject(R.id.edit_car_in_person_number)
    private EditText edit_car_in_person_number;// 乘车人数
    @ViewInject(R.id.tv_jhccsj)
    private TextView tv_jhccsj;// 计划出车时间
    @ViewInject(R.id.tv_jhhcsj)
    private TextView tv_jhhcsj;// 计划回车时间
    @ViewInject(R.id.edit_ycsy)
    private EditText edit_ycsy;// 用车事由

    /**
     * Only its number is shown on screen; submit reads the car number from tv_car_number, not from
     * this object.
     */
    public CarNumber carNumberSelect=null;// 车牌号
    private List<CarNumber> carNumbers;// 车辆列表

    /**
     * Seeded with the record's type name; submit reads its full name, so it must be non-null by
     * then.
     */
    public CarUsingType carUsingTypeSelect=null;//用车类型
    private List<CarUsingType> carUsingTypes;//用车类型

    private List<Coimpany> coimpanyList;// 机构列表

    /**
     * setCarInUser stores the company, sub-company and department choices here, but submit takes
     * the company and department from carApply instead.
     */
    private Coimpany coimpanySelect=null;
    private CoimpanyChild coimpanyChildSelect=null;
    private Department departmentSelect=null;
    private CarInUser carInUserSelect=null;




    /**
     * The record being edited, read from the launch bundle under the key "carApply";
     * initWidgetView dereferences it, so the bundle must carry it.
     */
    private CarApply carApply;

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
        return R.layout.activity_car_apply;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initParms(Bundle mbundle) {
        carApply=(CarApply) mbundle.getSerializable("carApply");
    }

    @Override
    public void initWidgetView(View view) {
        // Published before any request starts, so picker screens opened later can find this
        // activity.
        instance=this;

        menu1_tv.setText("提交");
        title_tv.setText("新申请");
        menu1_tv.setOnClickListener(this);
        back_ly.setOnClickListener(this);


        tv_car_number.setOnClickListener(this);
        tv_car_in_type.setOnClickListener(this);
        tv_jhccsj.setOnClickListener(this);
        tv_jhhcsj.setOnClickListener(this);
        tv_car_in_person.setOnClickListener(this);


        // Seeding the selections from the record gives submit a user and a usage type even if the
        // matching picker is never opened; departmentSelect stays empty until setCarInUser runs.
        carNumberSelect=new CarNumber();
        carNumberSelect.setCarNo(carApply.getCarNo());

        carUsingTypeSelect=new CarUsingType();
        carUsingTypeSelect.setFullName(carApply.getCarUsingType());

        coimpanySelect=new Coimpany();
        coimpanySelect.setCompanyId(carApply.getCompanyId());
        coimpanySelect.setFullName(carApply.getDepartment());

        coimpanyChildSelect=new CoimpanyChild();
        coimpanyChildSelect.setCompanyId(carApply.getCompanyId());
        coimpanyChildSelect.setFullName(carApply.getDepartment());

        departmentSelect=new Department();

        carInUserSelect=new CarInUser();
        carInUserSelect.setRealname(carApply.getUsedByName());
        carInUserSelect.setUserid(carApply.getUsedBy());
        carInUserSelect.setMobile(carApply.getUserPhone());



        tv_car_number.setText(carApply.getCarNo());
        tv_user_department.setText(carApply.getDepartment());
        // IsSelfDrive holds the spinner position as text, so "1" selects the second item; submit
        // writes the position back the same way.
        spinner_whether_to_drive.setSelection(Integer.valueOf(carApply.getIsSelfDrive()));

        tv_car_in_person.setText(carApply.getUsedByName());// 用车人
        edit_car_in_person_phone.setText(carApply.getUserPhone());// 用车人电话

        tv_car_in_apply_person.setText(carApply.getApplyName());// 申请人
        edit_car_in_apply_person_phone.setText(carApply.getApplyPhone());// 申请人电话

        tv_car_in_type.setText(carApply.getCarUsingType());// 用车类型

        edit_car_in_person_number.setText(carApply.getUserCount()+"");
        tv_jhccsj.setText(carApply.getStartTime());
        tv_jhhcsj.setText(carApply.getEndTime());
        edit_ycsy.setText(carApply.getMemo());


        // 申请人取当前登录用户
        try {
            // These replace the applicant values copied from the record just above. If the user
            // model is unavailable, the exception is only printed and the record's values stay.
            tv_car_in_apply_person.setText(AppContext.getInstance().getUsermodel().getXm());
            edit_car_in_apply_person_phone.setText(AppContext.getInstance().getUsermodel().getLxfs());

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The lists must exist before the requests start because the success handlers add to them.
        // An empty list also makes the matching click handler refetch instead of opening a picker.
        carNumbers=new ArrayList<>();
        carUsingTypes=new ArrayList<>();
        coimpanyList=new ArrayList<>();
        // 车辆获取
        getCarNumbers();

        // 用车类型获取
        getCarInType();

        // 获取机构部门人员
        getCoimpany();
    }

    // 获取机构部门人员
    private void getCoimpany() {
        RequestParams params=new RequestParams();

        showProgressDialog(false,false);
        // The Data array of the reply is read as companies, each with a Son array of
        // sub-companies.
        HttpUtil.getCar("Jkjd/GetAllCoimpanyJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();

                parseGetCoimpany(  new String(responseBody) );
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();
            }
        });
    }

    private void parseGetCoimpany(String response) {

        try {
            JSONObject json=new JSONObject(response.trim());

            // When Success is missing or false, the server's Message is shown as a toast; parse
            // errors are only printed.
            if (json.optBoolean("Success")){
                JSONArray array=json.optJSONArray("Data");

                if (array.length()>0) {

                    for (int i=0; i<array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String CompanyId=object.optString("CompanyId").trim();
                        String FullName=object.optString("FullName").trim();
                        JSONArray Son=object.optJSONArray("Son");

                        List<CoimpanyChild> coimpanyChildList =new ArrayList<>();

                        // Each Son entry becomes a CoimpanyChild. For example, a company with two
                        // Son entries yields one Coimpany holding a two-item child list, and an
                        // empty Son gives an empty list.
                        if (Son.length()>0){

                            for (int j=0; j<Son.length(); j++){
                                JSONObject child=Son.optJSONObject(j);

                                String CompanyIdChild=child.optString("CompanyId").trim();
                                String FullNameChild=child.optString("FullName").trim();

                                CoimpanyChild coimpanyChild=new CoimpanyChild(CompanyIdChild,FullNameChild);
                                coimpanyChildList.add(coimpanyChild);
                            }

                        }


                        // The list is appended to without clearing; the click handler refetches
                        // only while it is empty.
                        Coimpany coimpany=new Coimpany(CompanyId,FullName, coimpanyChildList);
                        coimpanyList.add(coimpany);
                    }

                }

            }else {

                Tool.DisplayToast_Short(CarApplyEditActivity.this,json.optString("Message"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // 下载用车类型
    private void getCarInType() {
        RequestParams params=new RequestParams();
        params.put("Code","CarUsingType");

        showProgressDialog(false,false);
        HttpUtil.getCar("Jkjd/GetDicItemsJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();
                parseGetCarInType(  new String(responseBody) );
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();

            }
        });
    }

    private void parseGetCarInType(String response) {

        try {
            JSONObject json=new JSONObject(response.trim());

            if (json.optBoolean("Success")){

                // Cleared before refilling, so a repeated fetch replaces the usage types rather
                // than extending them.
                carUsingTypes.clear();

                // Jackson maps the Data array straight onto CarUsingType objects, so the JSON
                // field names must match that class.
                CarUsingType[] carArray=(CarUsingType[]) JacksonJsonUtil.jsonToBean(json.optJSONArray("Data").toString(),CarUsingType[].class);
                carUsingTypes.addAll( Arrays.asList(carArray) );

            }else {

                Tool.DisplayToast_Short(CarApplyEditActivity.this,json.optString("Message"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    // 获取车辆
    private void getCarNumbers() {
        RequestParams params=new RequestParams();
        params.put("Keywords","");
        params.put("fpersonid", MainActivity.fpersonid);
        params.put("State","0");

        showProgressDialog(false,false);
        HttpUtil.getCar("Jkjd/GetCarNoJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                closeProgressDialog();

                parseGetCarNumbers(  new String(responseBody) );
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                closeProgressDialog();

            }
        });
    }

    private void parseGetCarNumbers(String response) {
        try {
            JSONObject json=new JSONObject(response.trim());

            // Success is read here as a string and parsed, so "true" in any letter case counts. A
            // missing key throws JSONException, which is caught and printed.
            boolean Success =Boolean.parseBoolean( json.getString("Success")  ) ;
            if (Success){

                CarNumber[] carArray=(CarNumber[]) JacksonJsonUtil.jsonToBean(json.optJSONArray("Data").toString(),CarNumber[].class);
                // Not cleared first, so each successful reply appends; the car click handler
                // refetches only while the list is empty.
                carNumbers.addAll( Arrays.asList(carArray) );

            }else {

                Tool.DisplayToast_Short(CarApplyEditActivity.this,json.optString("Message"));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    @Override
    public void actResume() {

    }

    @Override
    public void actDestroy() {

    }



    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_tv:
                submit();
                break;

            case R.id.tv_car_number:
                // With no cars loaded, the click shows a toast and starts a new fetch instead of
                // opening the picker, so the user must tap again once the fetch finishes.
                if (carNumbers.size()==0){
                    Tool.DisplayToast_Short(CarApplyEditActivity.this,"没有获取到车牌号码");
                    getCarNumbers();
                    return;
                }

                intent.setClass(CarApplyEditActivity.this,CarNumberSelectActivity.class);
                // The whole list goes to the picker as a Serializable extra.
                intent.putExtra("carNumbers", (Serializable) carNumbers);
                startActivity(intent);
                break;

            case R.id.tv_car_in_type:

                // Unlike the car and person pickers, an empty usage-type list triggers a refetch
                // with no toast.
                if (carUsingTypes!=null&&carUsingTypes.size()!=0){
                    intent.setClass(CarApplyEditActivity.this,CarUsingTypeSelectActivity.class);
                    intent.putExtra("carUsingTypes", (Serializable) carUsingTypes);
                    startActivity(intent);
                }else {
                    getCarInType();
                }

                break;

            case R.id.tv_jhccsj:
                String startDateTime=tv_jhccsj.getText().toString().trim();
                // The field's current text seeds the dialog, and the same TextView is passed as
                // the target for the chosen time.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(CarApplyEditActivity.this,startDateTime);
                dateTimePicKDialog.dateTimePicKDialog(tv_jhccsj);
                break;

            case R.id.tv_jhhcsj:
                String endDateTiem=tv_jhhcsj.getText().toString().trim();
                DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(CarApplyEditActivity.this,endDateTiem);
                dateTimePicKDialog1.dateTimePicKDialog(tv_jhhcsj);
                break;



            case R.id.tv_car_in_person:

                // The person picker is handed the whole coimpanyList, so the organisation tree
                // must be loaded before it can open.
                if (coimpanyList.size()==0){
                    Tool.DisplayToast_Short(CarApplyEditActivity.this,"没有所在机构和部门数据");
                    getCoimpany();
                    return;
                }

                intent.setClass(CarApplyEditActivity.this,CarInPersonSelectActivity.class);
                intent.putExtra("coimpanyList", (Serializable) coimpanyList);
                startActivity(intent);


                break;

            default:
                break;
        }
    }

    // 提交
    private void submit() {
        // Only the car number, passenger count and both times must be non-empty; user, phones,
        // type and reason are not checked here.
        if (TextUtils.isEmpty(tv_car_number.getText())||  TextUtils.isEmpty(edit_car_in_person_number.getText().toString().trim())||
                TextUtils.isEmpty(tv_jhccsj.getText().toString().trim())||
                TextUtils.isEmpty(tv_jhhcsj.getText().toString().trim()) ){
            Tool.DisplayToast_Short(CarApplyEditActivity.this,"您还有信息未填写完成");
            return;
        }


        // ID, company and department come from the loaded record, so a department picked through
        // setCarInUser changes only the displayed text, not what is sent.
        int ID= carApply.getID();
        String CarNo=  tv_car_number.getText().toString();//车辆
        String CompanyId= carApply.getCompanyId();
        String DepartmentId= carApply.getDepartmentId();
        String Department= carApply.getDepartment();
        // The spinner index is sent as a string, matching how initWidgetView reads it back.
        String IsSelfDrive=spinner_whether_to_drive.getSelectedItemPosition()+"";
        String DesDriver="";
        String UsedBy=carInUserSelect.getUserid();
        String UsedByName=carInUserSelect.getRealname();
        String UserPhone=carInUserSelect.getMobile();
        String ApplyId=MainActivity.fpersonid;
        String ApplyName= AppContext.getInstance().getUsermodel().getXm();
        String ApplyPhone= AppContext.getInstance().getUsermodel().getLxfs();
        String CarUsingType=carUsingTypeSelect.getFullName();
        // Always sent as -1; the chosen usage type is identified only by its full name.
        int CarUsingTypeId=-1;
        // The count is only checked for being non-empty. Non-numeric or oversized text shows the
        // same incomplete-information toast and nothing is sent.
        int UserCount;
        try {
            UserCount=Integer.valueOf( edit_car_in_person_number.getText().toString().trim() );
        } catch (NumberFormatException e) {
            Tool.DisplayToast_Short(CarApplyEditActivity.this,"您还有信息未填写完成");
            return;
        }
        String StartTime=  tv_jhccsj.getText().toString().trim();
        String EndTime=  tv_jhhcsj.getText().toString().trim();
        String Memo=  edit_ycsy.getText().toString();


        // This local carApply shadows the field, so from here on the name refers to the
        // CarApplyAdd being sent.
        CarApplyAdd carApply=new CarApplyAdd(ID, CarNo,CompanyId, DepartmentId, Department, IsSelfDrive, DesDriver,
                UsedBy, UsedByName, UserPhone, ApplyId, ApplyName, ApplyPhone,CarUsingTypeId,CarUsingType, UserCount,StartTime,EndTime, Memo,0,0);

        try {
            // The bean is serialised to JSON and posted as the form value "entity" with an empty
            // "KeyValue". A serialisation error is printed and nothing is sent.
            String entity= JacksonJsonUtil.beanToJson(carApply);
            entity=entity.replaceAll("\"", "\\\"");

            Log.e(TAG,"Entity="+entity);

            RequestParams params=new RequestParams();
            params.put("KeyValue", "");
            params.put("entity", entity);
            showProgressDialog(false, false);
            HttpUtil.postCar("Jkjd/SubmitCarApplyForm", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    closeProgressDialog();

                    parseSubmitCarApply(  new String(responseBody) );
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    closeProgressDialog();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseSubmitCarApply(String response) {
        try {
            JSONObject json=new JSONObject(response.trim());

            if (json.optBoolean("Success")){
                // 提交成功
                Tool.DisplayToast_Short(CarApplyEditActivity.this,json.optString("Message").trim());


                // Asks CarVerifiedFragment's static instance to reload before this screen closes.
                CarVerifiedFragment.instance.refreshData();// 刷新使用情况

                finish();
            }else {
                // 提交失败
                Tool.DisplayToast_Short(CarApplyEditActivity.this,json.optString("Message").trim());

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * A picker's choice updates both the stored selection and the displayed number, and submit
     * reads the displayed number.
     */
    public void setCarNumberSelect(CarNumber carNumberSelect) {
        this.carNumberSelect = carNumberSelect;
        this.tv_car_number.setText(carNumberSelect.getCarNo());
    }

    /**
     * Replaces the seeded usage type; submit sends this object's full name.
     */
    public void setCarUsingTypeSelect(CarUsingType carUsingTypeSelect) {
        this.carUsingTypeSelect = carUsingTypeSelect;
        this.tv_car_in_type.setText(carUsingTypeSelect.getFullName());
    }

    /**
     * Of the four choices stored here, submit uses only carInUser, and it takes the phone from
     * that object rather than from the phone field's text.
     */
    public void setCarInUser(Coimpany coimpanySelect, CoimpanyChild coimpanyChildSelect, Department department,CarInUser carInUser) {
        this.coimpanySelect = coimpanySelect;
        this.coimpanyChildSelect = coimpanyChildSelect;
        this.departmentSelect = department;
        this.carInUserSelect = carInUser;

        tv_car_in_person.setText(carInUser.getRealname());
        edit_car_in_person_phone.setText(carInUser.getMobile());

        tv_user_department.setText(department.getFullName());

    }
}
