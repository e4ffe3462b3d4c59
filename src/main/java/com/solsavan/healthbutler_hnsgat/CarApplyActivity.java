/*
 * Runs a vehicle-use request form. Setup fills the applicant's name and phone from the logged-in
 * user model and starts fetching the car-number list and the organization tree. The use-type list
 * is fetched only when its field is first tapped. Tapping a selection field opens a picker screen
 * that receives the loaded list as a Serializable extra. The public static instance and the public
 * setters let other code hand a choice back; the setters store it and show it in the matching
 * field. Submit checks the required fields, builds a CarApplyAdd, serializes it to JSON and posts
 * it, and a successful reply closes the screen.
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
import com.solsavan.healthbutler_hnsgat.entity.CarApplyAdd;
import com.solsavan.healthbutler_hnsgat.entity.CarInUser;
import com.solsavan.healthbutler_hnsgat.entity.CarNumber;
import com.solsavan.healthbutler_hnsgat.entity.CarUsingType;
import com.solsavan.healthbutler_hnsgat.entity.Coimpany;
import com.solsavan.healthbutler_hnsgat.entity.CoimpanyChild;
import com.solsavan.healthbutler_hnsgat.entity.Department;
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

public class CarApplyActivity extends IBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.back_ly)
    private LinearLayout back_ly;
    @ViewInject(R.id.menu1_tv)
    private TextView menu1_tv;
    @ViewInject(R.id.title_tv)
    private TextView title_tv;
    @ViewInject(R.id.tv_car_number)
    private TextView tv_car_number;
    @ViewInject(R.id.tv_car_in_type)
    private TextView tv_car_in_type;
    @ViewInject(R.id.tv_jhccsj)
    private TextView tv_jhccsj;
    @ViewInject(R.id.tv_jhhcsj)
    private TextView tv_jhhcsj;
    @ViewInject(R.id.edit_ycsy)
    private EditText edit_ycsy;
    @ViewInject(R.id.tv_car_in_person)
    private TextView tv_car_in_person;
    @ViewInject(R.id.tv_car_in_apply_person)
    private TextView tv_car_in_apply_person;
    @ViewInject(R.id.edit_car_in_apply_person_phone)
    private EditText edit_car_in_apply_person_phone;
    @ViewInject(R.id.edit_car_in_person_phone)
    private EditText edit_car_in_person_phone;
    @ViewInject(R.id.edit_car_in_person_number)
    private EditText edit_car_in_person_number;
    @ViewInject(R.id.spinner_whether_to_drive)
    private Spinner spinner_whether_to_drive;
    @ViewInject(R.id.tv_user_department)
    private TextView tv_user_department;

    /**
     * Set to this screen in initWidgetView, so code outside this class can reach the open form and
     * call its public setters.
     */
    public static CarApplyActivity instance = null;

    //所有车牌号
    private List<CarNumber> carNumbers;
    /**
     * Stored by setCarNumberSelect. Submit reads the car number back from tv_car_number's text
     * rather than from this field.
     */
    public CarNumber carNumberSelect = null;
    //用车分类
    private List<CarUsingType> carUsingTypes;
    /**
     * Stays null until a type is chosen. Submit then sends its FullName, or an empty string while
     * it is still null.
     */
    public CarUsingType carUsingTypeSelect = null;
    //所有机构和部门数据集合
    private List<Coimpany> coimpanyList;
    /**
     * These three are stored by setCarInUser. Of them, only departmentSelect is read in this
     * class, for the department label.
     */
    private Coimpany coimpanySelect = null;
    private CoimpanyChild coimpanyChildSelect = null;
    private Department departmentSelect = null;
    //用车人
    private CarInUser carInUserSelect = null;


    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    @Override
    public int getStatusBarTintResource() {
        return 0;
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_car_apply;
    }

    @Override
    public View bindView() {
        return null;
    }

    /**
     * Wires the click handlers, pre-fills the applicant, then starts two requests. The three lists
     * are created before the requests start because the parse callbacks add into them and onClick
     * reads their sizes.
     */
    @Override
    public void initWidgetView(View view) {
        instance = this;
        menu1_tv.setText("提交");
        title_tv.setText("新申请");

        menu1_tv.setOnClickListener(this);
        back_ly.setOnClickListener(this);
        tv_car_number.setOnClickListener(this);
        tv_car_in_type.setOnClickListener(this);
        tv_jhccsj.setOnClickListener(this);
        tv_jhhcsj.setOnClickListener(this);
        tv_car_in_person.setOnClickListener(this);

        // If the user model or its getters fail, the two applicant fields stay empty and setup
        // still goes on to load data.
        try {
            tv_car_in_apply_person.setText(AppContext.getInstance().getUsermodel().getXm());
            edit_car_in_apply_person_phone.setText(AppContext.getInstance().getUsermodel().getLxfs());
        } catch (Exception e) {
            e.printStackTrace();
        }
        carNumbers = new ArrayList<>();
        carUsingTypes = new ArrayList<>();
        coimpanyList = new ArrayList<>();
        // Car numbers and the organization tree load straight away. Use types load later, on the
        // first tap of their field.
        getCarNumbers();
        getCoimpany();
    }

    /**
     * 获取所有的机构和部门数据
     */
    private void getCoimpany() {
        RequestParams params = new RequestParams();
        showProgressDialog(false, false);
        // On success the body bytes are turned into a String with the platform default charset and
        // parsed. On failure only the dialog closes, which leaves coimpanyList empty, so a later
        // tap on the car-user field retries the request.
        HttpUtil.getCar("Jkjd/GetAllCoimpanyJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseGetCoimpany(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 解析获取到的所有的机构和部门数据
     *
     * @param result
     */
    private void parseGetCoimpany(String result) {
        // Expects
        // {"Success":true,"Data":[{"CompanyId","FullName","Son":[{"CompanyId","FullName"}]}]}. For
        // example, a Data array of two parents, the first with three Son entries, adds two
        // Coimpany entries, and the first one holds three children.
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.optBoolean("Success")) {
                JSONArray jsonArray = jsonObject.optJSONArray("Data");
                // If Data or Son is missing, optJSONArray returns null and the length call throws.
                // The generic catch then ends parsing, and entries added before that point are
                // kept.
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        //父级机构
                        String CompanyId = jsonObject1.optString("CompanyId").trim();
                        String FullName = jsonObject1.optString("FullName").trim();
                        JSONArray jsonArray1 = jsonObject1.optJSONArray("Son");
                        //子级机构
                        List<CoimpanyChild> coimpanyChildList = new ArrayList<>();
                        if (jsonArray1.length() > 0) {
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject2 = jsonArray1.optJSONObject(j);
                                String CompanyId1 = jsonObject2.optString("CompanyId").trim();
                                String FullName1 = jsonObject2.optString("FullName").trim();
                                CoimpanyChild coimpanyChild = new CoimpanyChild(CompanyId1, FullName1);
                                coimpanyChildList.add(coimpanyChild);
                            }
                        }
                        Coimpany coimpany = new Coimpany(CompanyId, FullName, coimpanyChildList);
                        // Entries are appended without clearing. onClick only calls getCoimpany
                        // again while the list is empty.
                        coimpanyList.add(coimpany);
                    }
                }
            } else {
                // optBoolean also yields false when Success is absent, so a reply without that key
                // shows the server Message, or an empty toast if Message is missing too.
                Tool.DisplayToast_Short(CarApplyActivity.this, jsonObject.optString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取用车类型数据
     */
    private void getCarInType() {
        RequestParams params = new RequestParams();
        // The dictionary code selects which item list GetDicItemsJson returns.
        params.put("Code", "CarUsingType");
        showProgressDialog(false, false);
        HttpUtil.getCar("Jkjd/GetDicItemsJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseGetCarInType(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 解析获取到的用车类型数据
     *
     * @param result
     */
    private void parseGetCarInType(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.optBoolean("Success")) {
                // The list is cleared first, so each successful reply replaces the earlier
                // contents instead of adding to them.
                carUsingTypes.clear();
                // Jackson maps the Data array straight onto CarUsingType[]. A missing Data array
                // throws here, and the catch below handles it.
                CarUsingType[] crUsingTypes = (CarUsingType[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), CarUsingType[].class);
                carUsingTypes.addAll(Arrays.asList(crUsingTypes));
            } else {
                Tool.DisplayToast_Short(CarApplyActivity.this, jsonObject.optString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有车牌号
     */
    private void getCarNumbers() {
        RequestParams params = new RequestParams();
        // An empty Keywords value, the current person id from MainActivity and State "0" are sent
        // as they stand.
        params.put("Keywords", "");
        params.put("fpersonid", MainActivity.fpersonid);
        params.put("State", "0");
        showProgressDialog(false, false);
        HttpUtil.getCar("Jkjd/GetCarNoJson", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                closeProgressDialog();
                parseGetCarNumbers(new String(bytes));
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                closeProgressDialog();
            }
        });
    }

    /**
     * 解析返回数据
     *
     * @param result
     */
    private void parseGetCarNumbers(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // Unlike the other parsers, this one uses getString and parseBoolean. A missing
            // Success key throws a JSONException, which is caught. A JSON true or the string
            // "true" both give true, and any other value shows the Message toast.
            if (Boolean.parseBoolean(jsonObject.getString("Success"))) {
                CarNumber[] numbers = (CarNumber[]) JacksonJsonUtil.jsonToBean(jsonObject.optJSONArray("Data").toString(), CarNumber[].class);
                // Appends without clearing. The car-number tap only refetches while this list is
                // empty.
                carNumbers.addAll(Arrays.asList(numbers));
            } else {
                Tool.DisplayToast_Short(CarApplyActivity.this, jsonObject.optString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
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
        // A new Intent is built on every click, but only the picker branches use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_ly:
                finish();
                break;
            case R.id.menu1_tv:
                //申请按钮
                submit();
                break;
            case R.id.tv_car_number:
                //车牌号选择
                if (carNumbers.size() == 0) {
                    Tool.DisplayToast_Short(CarApplyActivity.this, "没有获取到车牌号码");
                    getCarNumbers();
                    return;
                }
                intent.setClass(this, CarNumberSelectActivity.class);
                // The list is an ArrayList, which is Serializable. Its elements must also be
                // serializable when the intent is marshalled.
                intent.putExtra("carNumbers", (Serializable) carNumbers);
                startActivity(intent);
                break;
            case R.id.tv_car_in_type:
                //用车分类
                if (carUsingTypes == null || carUsingTypes.size() == 0) {
                    getCarInType();
                } else {
                    intent.setClass(this, CarUsingTypeSelectActivity.class);
                    intent.putExtra("carUsingTypes", (Serializable) carUsingTypes);
                    startActivity(intent);
                }
                break;
            case R.id.tv_car_in_person:
                // Same retry pattern as the car-number field. The picker needs the full
                // organization tree to pick a car user.
                if (coimpanyList.size() == 0) {
                    Tool.DisplayToast_Short(CarApplyActivity.this, "没有所在机构和部门数据");
                    getCoimpany();
                    return;
                }
                intent.setClass(this, CarInPersonSelectActivity.class);
                intent.putExtra("coimpanyList", (Serializable) coimpanyList);
                startActivity(intent);
                break;
            case R.id.tv_jhccsj:
                //计划出车时间
                String startDateTime = tv_jhccsj.getText().toString().trim();
                // The dialog is seeded with the field's current text, so reopening it starts from
                // the time already chosen. It is handed the same text view the choice is shown in.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(CarApplyActivity.this, startDateTime);
                dateTimePicKDialog.dateTimePicKDialog(tv_jhccsj);
                break;
            case R.id.tv_jhhcsj:
                //计划回车时间
                String endDateTiem = tv_jhhcsj.getText().toString().trim();
                DateTimePickDialogUtil dateTimePicKDialog1 = new DateTimePickDialogUtil(CarApplyActivity.this, endDateTiem);
                dateTimePicKDialog1.dateTimePicKDialog(tv_jhhcsj);
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submit() {
        // Only the passenger count, both planned times and the car user are required. The car
        // number text is sent as shown, and the use type falls back to an empty string.
        if (TextUtils.isEmpty(edit_car_in_person_number.getText().toString().trim())
                || TextUtils.isEmpty(tv_jhccsj.getText().toString().trim())
                || TextUtils.isEmpty(tv_jhhcsj.getText().toString().trim())
                || carInUserSelect == null) {
            Tool.DisplayToast_Short(CarApplyActivity.this, "您还有信息未填写完成");
            return;
        }
        String CarNo = tv_car_number.getText().toString();
        // Company and department are always sent as empty strings and the use-type id as -1; of the
        // selections held in the fields above, the car user and the use type's name are sent.
        String CompanyId = "";
        String DepartmentId = "";
        String Department = "";
        // Sends the spinner's zero-based position as text, so position 1 becomes "1".
        String IsSelfDrive = spinner_whether_to_drive.getSelectedItemPosition() + "";
        String DesDriver = "";
        // carInUserSelect is known to be non-null here because of the check at the top of this
        // method.
        String UsedBy = carInUserSelect.getUserid();
        String UsedByName = carInUserSelect.getRealname();
        String UserPhone = carInUserSelect.getMobile();
        // The same MainActivity person id that getCarNumbers sends.
        String ApplyId = MainActivity.fpersonid;
        String ApplyName = AppContext.getInstance().getUsermodel().getXm();
        String ApplyPhone = AppContext.getInstance().getUsermodel().getLxfs();
        String CarUsingType = carUsingTypeSelect == null ? "" : carUsingTypeSelect.getFullName();
        int CarUsingTypeId = -1;
        // The count comes from the passenger field's text. Text that is not a whole number shows
        // the same incomplete-information toast and nothing is sent.
        int UserCount;
        try {
            UserCount = Integer.valueOf(edit_car_in_person_number.getText().toString().trim());
        } catch (NumberFormatException e) {
            Tool.DisplayToast_Short(CarApplyActivity.this, "您还有信息未填写完成");
            return;
        }
        String StartTime = tv_jhccsj.getText().toString().trim();
        String EndTime = tv_jhhcsj.getText().toString().trim();
        String Memo = edit_ycsy.getText().toString();
        // The arguments are positional, so their order must match CarApplyAdd's constructor. The
        // leading 0 and the trailing 0, 0 are passed as literals.
        CarApplyAdd carApply = new CarApplyAdd(0, CarNo, CompanyId, DepartmentId, Department, IsSelfDrive, DesDriver, UsedBy, UsedByName, UserPhone, ApplyId, ApplyName, ApplyPhone, CarUsingTypeId, CarUsingType, UserCount, StartTime, EndTime, Memo, 0, 0);
        try {
            String entity = JacksonJsonUtil.beanToJson(carApply);
            entity = entity.replaceAll("\"", "\\\"");
            Log.e(TAG, "Entity=" + entity);
            RequestParams params = new RequestParams();
            // KeyValue goes out empty, and the serialized application goes in the entity form
            // parameter.
            params.put("KeyValue", "");
            params.put("entity", entity);
            showProgressDialog(false, false);
            // On failure only the dialog closes. The form keeps its input, so the user can submit
            // again.
            HttpUtil.postCar("Jkjd/SubmitCarApplyForm", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    closeProgressDialog();
                    parseSubmitCarApply(new String(bytes));
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    closeProgressDialog();
                }
            });
        } catch (Exception e) {
            // If serialization or setting up the request fails, the error is printed and nothing
            // is sent, with no message shown to the user.
            e.printStackTrace();
        }
    }

    /**
     * 解析提交申请的数据
     *
     * @param result
     */
    private void parseSubmitCarApply(String result) {
        // Both branches show the server Message. Only a Success of true closes the form. A reply
        // that is not valid JSON is printed, and the form stays open.
        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            if (jsonObject.optBoolean("Success")) {
                Tool.DisplayToast_Short(CarApplyActivity.this, jsonObject.optString("Message").trim());
                finish();
            } else {
                Tool.DisplayToast_Short(CarApplyActivity.this, jsonObject.optString("Message").trim());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收车牌号选择数据
     *
     * @param carNumber
     */
    public void setCarNumberSelect(CarNumber carNumber) {
        // carNumber must be non-null, because getCarNo is called on it straight away. The number
        // shown here is what submit later reads back as CarNo.
        this.carNumberSelect = carNumber;
        tv_car_number.setText(carNumberSelect.getCarNo());
    }

    /**
     * 接收用车分类的数据
     *
     * @param carUsingType
     */
    public void setCarUsingTypeSelect(CarUsingType carUsingType) {
        // carUsingType must be non-null, because its FullName is read to fill the field.
        this.carUsingTypeSelect = carUsingType;
        tv_car_in_type.setText(carUsingType.getFullName());
    }

    /**
     * 接收用车人的数据
     *
     * @param coimpanySelect
     * @param coimpanyChildSelect
     * @param departmentSelect
     * @param carInUserSelect
     */
    public void setCarInUser(Coimpany coimpanySelect, CoimpanyChild coimpanyChildSelect, Department
            departmentSelect, CarInUser carInUserSelect) {
        // carInUserSelect and departmentSelect must be non-null, because their getters are called
        // below. The company and child selections are only stored.
        this.coimpanySelect = coimpanySelect;
        this.coimpanyChildSelect = coimpanyChildSelect;
        this.departmentSelect = departmentSelect;
        this.carInUserSelect = carInUserSelect;

        tv_car_in_person.setText(carInUserSelect.getRealname());
        // This fills the car-user phone field for display. Submit sends carInUserSelect's mobile,
        // not this field's edited text.
        edit_car_in_person_phone.setText(carInUserSelect.getMobile());
        tv_user_department.setText(departmentSelect.getFullName());
    }
}
