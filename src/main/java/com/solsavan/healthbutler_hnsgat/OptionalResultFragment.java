/*
 * Shows a three-level list of optional check items parsed from a JSON string passed in through the
 * fragment arguments. newInstance stores the string and two ids as arguments, and onCreate reads
 * them back into fields. initWidgetView attaches an OptionalResultDataAdapter to an empty list,
 * flattens the "itdata" tree into that list and notifies the adapter. Each row gets a kind code
 * and a pair of position numbers. When the adapter reports a tap through onClick, every row
 * sharing the tapped row's group and child id gets its expand flag set to the opposite state, and
 * the list redraws.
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
import com.solsavan.healthbutler_hnsgat.view.ConfirmDialog;
import com.solsavan.healthbutler_hnsgat.view.WaitingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备检信息
 */
public class OptionalResultFragment extends IBaseFragment implements OptionalResultDataAdapter.onClickExpandListen, View.OnClickListener {

    /**
     * Injected by xUtils from R.id.listView; initWidgetView calls setAdapter on it, so injection
     * must be done before that method runs.
     */
    @ViewInject(R.id.listView)
    private ListView listView;

    private OptionalResultDataAdapter dataAdapter;
    /**
     * Flat list of every row in display order, with each parent placed directly before its
     * children; onClick scans all of it to find the rows to toggle.
     */
    private List<OptionalData> optionalDatas;

    /**
     * Raw JSON text from the "result" argument; if the fragment has no arguments it stays null,
     * and result.trim() in initWidgetView then throws, which the generic catch absorbs.
     */
    private String result;
    private String fid, fcomplete;
    private WaitingDialog dialog;
    private ConfirmDialog confirmDialog;

    /**
     * Puts the three strings in the argument Bundle instead of fields, so the framework can hand
     * them back when it recreates the fragment; onCreate reads them under the same keys.
     */
    public static OptionalResultFragment newInstance(String result, String fid, String fcomplete) {
        OptionalResultFragment optionalResultFragment = new OptionalResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        bundle.putString("fid", fid);
        bundle.putString("fcomplete", fcomplete);
        optionalResultFragment.setArguments(bundle);
        return optionalResultFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            result = bundle.getString("result");
            fid = bundle.getString("fid");
            fcomplete = bundle.getString("fcomplete");
        }
    }

    @Override
    public void initParms(Bundle mbundle) {

    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_result_optional;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void initWidgetView(View view) {
        confirmDialog = new ConfirmDialog(getActivity());
        optionalDatas = new ArrayList<>();

        // The adapter is attached while the list is still empty; rows are added later to the list
        // given here, so notifyDataSetChanged must follow the parse.
        dataAdapter = new OptionalResultDataAdapter(getActivity(), optionalDatas);
        dataAdapter.setOnClickExpandListen(this);
        listView.setAdapter(dataAdapter);

        try {
            // Expects a top-level object with an "itdata" array; if that key is missing,
            // getJSONArray throws and no rows are added.
            JSONObject jsonObject = new JSONObject(result.trim());
            JSONArray itDataArray = jsonObject.getJSONArray("itdata");
            if (itDataArray.length() > 0) {
                for (int i = 0; i < itDataArray.length(); i++) {
                    JSONObject itData = itDataArray.getJSONObject(i);

                    // getString throws JSONException if any of these twelve keys is absent, which
                    // stops the parse at that item; rows added before it stay in the list.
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
                    // isNull is true when "data" is missing or JSON null, so such items become
                    // plain rows of kind 0 with the pair (-1, -1).
                    if (!itData.isNull("data")) {
                        // A top-level item with children gets kind 1 and the pair (-2, -2); every
                        // such item gets that same pair, so onClick's match on group and child id
                        // treats them as one set.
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
                                    // Second-level items with children get kind 2 and their own
                                    // indexes (i, j). Example: itdata [A, B{data:[C{data:[D,E]},
                                    // F]}] flattens to A(0,-1,-1), B(1,-2,-2), C(2,1,0), D(3,1,0),
                                    // E(3,1,0), F(4,1,1).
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
                                            // Third-level rows reuse the parent's (i, j) instead
                                            // of k, so they share group and child id with their
                                            // kind-2 parent and are toggled together with it;
                                            // "data" is not read at this level.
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
            // Runs only if the whole parse succeeded; any exception skips this call and both
            // setSelect calls.
            dataAdapter.notifyDataSetChanged();
            // setSelect is called with false and then true, in that order, once the rows are in
            // place.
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
     * Sets the expand flag to the opposite of isExpand on each row whose group and child id equal
     * those of data, including data itself, then redraws. Example: with the rows above, tapping C
     * with isExpand false expands C, D and E and leaves F unchanged.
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
            // Both numbers must match; group alone would also catch sibling rows such as F under
            // the same top-level item.
            if (optionalDataA.getGroup() == data.getGroup() && optionalDataA.getChildId() == data.getChildId()) {
                optionalDataA.setExpand(isVisable);
            }
        }
        dataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
