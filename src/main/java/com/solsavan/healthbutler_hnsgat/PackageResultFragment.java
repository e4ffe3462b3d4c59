/*
 * Shows the items of a check-up package as a three-level expandable list built from a JSON string
 * in the fragment arguments. newInstance stores the string, onCreate reads it back, and
 * initWidgetView flattens the "tcdata" tree into the list that backs an OptionalResultDataAdapter.
 * Each row holds a kind code and a position pair. The adapter calls back into onClick on a tap,
 * and the rows sharing the tapped row's group and child id switch their expand flag together.
 */
package com.solsavan.healthbutler_hnsgat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.adapter.OptionalResultDataAdapter;
import com.solsavan.healthbutler_hnsgat.base.IBaseFragment;
import com.solsavan.healthbutler_hnsgat.entity.OptionalData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检套餐信息
 */
public class PackageResultFragment extends IBaseFragment implements OptionalResultDataAdapter.onClickExpandListen {

    /**
     * Filled by xUtils view injection from R.id.listView; initWidgetView needs it set before it
     * attaches the adapter.
     */
    @ViewInject(R.id.listView)
    private ListView listView;

    private OptionalResultDataAdapter dataAdapter;
    /**
     * Rows in display order with parents just before their children; it is the list passed to the
     * adapter, and onClick updates its rows in place.
     */
    private List<OptionalData> optionalDatas;

    /**
     * JSON text from the "result" argument; stays null without arguments, and the parse then fails
     * with an exception that initWidgetView catches.
     */
    private String result;

    /**
     * Stores the string as an argument so it is kept when the framework recreates the fragment;
     * onCreate reads it under the key "result".
     */
    public static PackageResultFragment newInstance(String result) {
        PackageResultFragment packageResultFragment = new PackageResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        packageResultFragment.setArguments(bundle);
        return packageResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = bundle.getString("result");
        }
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_result_package;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        optionalDatas = new ArrayList<>();
        // The adapter starts with an empty list; the parse below adds to that list, and
        // notifyDataSetChanged afterwards makes the rows appear.
        dataAdapter = new OptionalResultDataAdapter(getActivity(), optionalDatas);
        dataAdapter.setOnClickExpandListen(this);
        listView.setAdapter(dataAdapter);

        try {
            JSONObject jsonObject = new JSONObject(result.trim());
            // The package items live under "tcdata"; a missing key throws here and leaves the list
            // empty.
            JSONArray itDataArray = jsonObject.getJSONArray("tcdata");
            if (itDataArray.length() > 0) {
                for (int i = 0; i < itDataArray.length(); i++) {
                    JSONObject itData = itDataArray.getJSONObject(i);

                    // A missing key among these twelve makes getString throw and ends the parse at
                    // this item, keeping rows already added.
                    String Fcanselect = itData.getString("Fcanselect").trim();
                    String Fdesid = itData.getString("Fdesid").trim();
                    String Fdiscountprice = itData.getString("Fdiscountprice").trim();
                    String Ffitempid = itData.getString("Ffitempid").trim();
                    String Fitemid = itData.getString("Fitemid").trim();
                    String Fitemname = itData.getString("Fitemname").trim();
                    String Fneedpay = itData.getString("Fneedpay").trim();
                    String Fpreid = itData.getString("Fpreid").trim();
                    String Fprice = itData.getString("Fprice").trim();
                    String Fremark = itData.getString("Fremark").trim();
                    String Fsignificance = itData.getString("Fsignificance").trim();
                    String Fstatus = itData.getString("Fstatus").trim();
                    // "data" that is absent or JSON null makes a kind-0 leaf with the pair (-1,
                    // -1).
                    if (!itData.isNull("data")) {
                        // Top-level items with children all get kind 1 and the same pair (-2, -2),
                        // so a tap on one of them affects all of them in onClick.
                        OptionalData data = new OptionalData(Fcanselect, Fdesid, Fdiscountprice, Ffitempid, Fitemid, Fitemname, Fneedpay, Fpreid, Fprice, Fremark, Fsignificance, Fstatus, 1, -2, -2, false);
                        optionalDatas.add(data);
                        JSONArray childArray = itData.getJSONArray("data");
                        if (childArray.length() > 0) {
                            for (int j = 0; j < childArray.length(); j++) {
                                JSONObject chileObject = childArray.getJSONObject(j);

                                String Fcanselect1 = chileObject.getString("Fcanselect").trim();
                                String Fdesid1 = chileObject.getString("Fdesid").trim();
                                String Fdiscountprice1 = chileObject.getString("Fdiscountprice").trim();
                                String Ffitempid1 = chileObject.getString("Ffitempid").trim();
                                String Fitemid1 = chileObject.getString("Fitemid").trim();
                                String Fitemname1 = chileObject.getString("Fitemname").trim();
                                String Fneedpay1 = chileObject.getString("Fneedpay").trim();
                                String Fpreid1 = chileObject.getString("Fpreid").trim();
                                String Fprice1 = chileObject.getString("Fprice").trim();
                                String Fremark1 = chileObject.getString("Fremark").trim();
                                String Fsignificance1 = chileObject.getString("Fsignificance").trim();
                                String Fstatus1 = chileObject.getString("Fstatus").trim();
                                if (!chileObject.isNull("data")) {
                                    // A second-level item with children is kind 2 with (i, j).
                                    // Example: tcdata [P, Q{data:[R{data:[S]}, T]}] gives
                                    // P(0,-1,-1), Q(1,-2,-2), R(2,1,0), S(3,1,0), T(4,1,1).
                                    OptionalData data1 = new OptionalData(Fcanselect1, Fdesid1, Fdiscountprice1, Ffitempid1, Fitemid1, Fitemname1, Fneedpay1, Fpreid1, Fprice1, Fremark1, Fsignificance1, Fstatus1, 2, i, j, false);
                                    optionalDatas.add(data1);

                                    JSONArray childChildArray = chileObject.getJSONArray("data");
                                    if (childChildArray.length() > 0) {
                                        for (int k = 0; k < childChildArray.length(); k++) {
                                            JSONObject cChileObject = childChildArray.getJSONObject(k);

                                            String Fcanselect2 = cChileObject.getString("Fcanselect").trim();
                                            String Fdesid2 = cChileObject.getString("Fdesid").trim();
                                            String Fdiscountprice2 = cChileObject.getString("Fdiscountprice").trim();
                                            String Ffitempid2 = cChileObject.getString("Ffitempid").trim();
                                            String Fitemid2 = cChileObject.getString("Fitemid").trim();
                                            String Fitemname2 = cChileObject.getString("Fitemname").trim();
                                            String Fneedpay2 = cChileObject.getString("Fneedpay").trim();
                                            String Fpreid2 = cChileObject.getString("Fpreid").trim();
                                            String Fprice2 = cChileObject.getString("Fprice").trim();
                                            String Fremark2 = cChileObject.getString("Fremark").trim();
                                            String Fsignificance2 = cChileObject.getString("Fsignificance").trim();
                                            String Fstatus2 = cChileObject.getString("Fstatus").trim();
                                            // Third-level rows take the parent's (i, j), not k, so
                                            // they toggle together with their kind-2 parent; their
                                            // own "data" is not read.
                                            OptionalData data2 = new OptionalData(Fcanselect2, Fdesid2, Fdiscountprice2, Ffitempid2, Fitemid2, Fitemname2, Fneedpay2, Fpreid2, Fprice2, Fremark2, Fsignificance2, Fstatus2, 3, i, j, false);
                                            optionalDatas.add(data2);
                                        }
                                    }
                                } else {
                                    OptionalData data1 = new OptionalData(Fcanselect1, Fdesid1, Fdiscountprice1, Ffitempid1, Fitemid1, Fitemname1, Fneedpay1, Fpreid1, Fprice1, Fremark1, Fsignificance1, Fstatus1, 4, i, j, false);
                                    optionalDatas.add(data1);
                                }
                            }
                        }
                    } else {
                        OptionalData data = new OptionalData(Fcanselect, Fdesid, Fdiscountprice, Ffitempid, Fitemid, Fitemname, Fneedpay, Fpreid, Fprice, Fremark, Fsignificance, Fstatus, 0, -1, -1, false);
                        optionalDatas.add(data);
                    }
                }
            }
            // Skipped when the parse throws, along with both setSelect calls.
            dataAdapter.notifyDataSetChanged();
            // setSelect is called with false, then true, after all rows are added.
            dataAdapter.setSelect(false);
            dataAdapter.setSelect(true);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RequestParams appVisitStatisticsParms() {
        return null;
    }

    /**
     * Computes the new state as the opposite of isExpand and applies it to every row matching
     * data's group and child id, the tapped row included, then refreshes the adapter. Example:
     * with the rows above, tapping R while isExpand is true collapses R and S but not T.
     */
    @Override
    public void onClick(HashMap<Integer, Boolean> isSelected, OptionalData data, int postion, boolean isExpand) {
        boolean isVisable;
        if (!isExpand) {
            isVisable = true;
        } else {
            isVisable = false;
        }

        for (int i = 0; i < optionalDatas.size(); i++) {
            OptionalData optionalDataA = optionalDatas.get(i);
            // Matching on group alone would also toggle siblings such as T; the child id narrows
            // it to one branch.
            if (optionalDataA.getGroup() == data.getGroup() && optionalDataA.getChildId() == data.getChildId()) {
                optionalDataA.setExpand(isVisable);
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

}
