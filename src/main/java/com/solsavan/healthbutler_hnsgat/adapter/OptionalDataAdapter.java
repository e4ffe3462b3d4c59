/*
 * Lists optional exam items for a selection screen, one row per OptionalData, with the row layout
 * chosen by identify. Identify 0, 2 and 4 get a checkable header row, 1 gets a name-only row, and
 * any other value gets a detail row that shows only while its item is expanded. Check state lives
 * in the static isSelected map, keyed by list position. setSelect rebuilds that map for select-all
 * or clear-all, and getView reads it for each checkbox. Checkbox and expand clicks are not handled
 * here: they go, with the map, the item and its position, to the listeners set through
 * setClickListeren and setOnClickExpandListen.
 */
package com.solsavan.healthbutler_hnsgat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.base.BaseListAdapter;
import com.solsavan.healthbutler_hnsgat.entity.OptionalData;

import java.util.HashMap;
import java.util.List;

/**
 * 自选体检项目：行样式按 identify 区分（与套餐列表相同）；勾选与展开交给 OptionalFragment，
 * 勾选状态按位置存在 isSelected 里
 */
public class OptionalDataAdapter extends BaseListAdapter<OptionalData> {

    /**
     * Called from a header row's checkbox; when it is null a click toggles the box on screen but
     * isSelected stays unchanged, since this adapter never writes the map on click.
     */
    private onClickListeren clickListeren;
    private onClickExpandListen onClickExpandListen;
    /**
     * Static, so every instance shares it and it outlives the adapter; keys are positions in list,
     * and a missing key shows as unchecked.
     */
    public static HashMap<Integer, Boolean> isSelected = new HashMap<>();

    public OptionalDataAdapter(Context context, List<OptionalData> datas) {
        super(context, datas);
    }

    /***
     * 全选勾选
     * @param isCheck true为全选 false为不全选
     */
    public void setSelect(boolean isCheck) {
        // Cleared first so that positions past the end of a shorter list do not keep old values.
        isSelected.clear();
        for (int i = 0; i < list.size(); i++) {
            OptionalData data = list.get(i);
            // Base value: clearing unchecks every row. Selecting checks a grouped row (group > -1)
            // only when childId is 0 and identify is not 3, and leaves groups -2 and -3 unchecked.
            // It checks any other row. For example, group 1, childId 0, identify 2 gives true; the
            // same row with childId 5 gives false.
            if (!isCheck) {
                isSelected.put(i, false);
            } else if (data.getGroup() > -1) {
                isSelected.put(i, data.getChildId() == 0 && data.getIdentify() != 3);
            } else if (data.getGroup() == -2 || data.getGroup() == -3) {
                isSelected.put(i, false);
            } else {
                isSelected.put(i, true);
            }
            // fcanselect then overrides the base value, compared after trimming: "3" is checked in
            // both modes and "2" is checked when selecting all. For example, a row with base false
            // and fcanselect "2" ends up true under select-all.
            String fcanselect = data.getFcanselect().trim();
            if (fcanselect.equals("3") || (isCheck && fcanselect.equals("2"))) {
                isSelected.put(i, true);
            }
            // When selecting all, "0" forces unchecked even over a base value of true; when
            // clearing, every row is already false.
            if (isCheck && fcanselect.equals("0")) {
                isSelected.put(i, false);
            }
        }
        // Redraws the visible rows so each checkbox reads the rebuilt map.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OptionalData data = list.get(position);
        // Each call inflates a new layout and ignores convertView, so a recycled view of another
        // row type is never bound to the wrong kind of row.
        if (data.getIdentify() == 0 || data.getIdentify() == 2 || data.getIdentify() == 4) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package_data_group, null);
            TextView tv_Fitemname = (TextView) convertView.findViewById(R.id.tv_Fitemname);
            TextView tv_Fsignificance = (TextView) convertView.findViewById(R.id.tv_Fsignificance);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            TextView tv_Fprice = (TextView) convertView.findViewById(R.id.tv_Fprice);
            TextView tv_Fdiscountprice = (TextView) convertView.findViewById(R.id.tv_Fdiscountprice);
            Button btn_expanded = (Button) convertView.findViewById(R.id.btn_expanded);
            LinearLayout view_package = (LinearLayout) convertView.findViewById(R.id.view_package);
            view_package.setBackgroundColor(context.getResources().getColor(R.color.transparent_gray));

            tv_Fitemname.setText(data.getFitemname());
            // The significance is shown in parentheses, or as nothing when empty; for example
            // "fasting" becomes "(fasting)".
            tv_Fsignificance.setText(TextUtils.isEmpty(data.getFsignificance()) ? "" : "(" + data.getFsignificance() + ")");
            tv_Fprice.setText(data.getFprice());
            tv_Fdiscountprice.setText(data.getFdiscountprice());
            // A position absent from the map shows unchecked, which avoids unboxing a null
            // Boolean.
            checkBox.setChecked(isSelected.get(position) == null ? false : isSelected.get(position));
            // An fcanselect of "0" locks the box so the user cannot change it on this row.
            checkBox.setEnabled(!data.getFcanselect().trim().equals("0"));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListeren != null) {
                        // Passes the shared map so the listener can update the entry for this row;
                        // data and position are the final values captured for this row.
                        clickListeren.onClick(isSelected, data, position);
                    }
                }
            });
            // The icon follows the item's expand flag, but the button is shown only for identify
            // 2, so rows with identify 0 and 4 cannot be expanded from here.
            btn_expanded.setBackgroundResource(data.isExpand() ? R.drawable.btn_expanded : R.drawable.btn_shrink);
            btn_expanded.setVisibility(data.getIdentify() == 2 ? View.VISIBLE : View.GONE);
            btn_expanded.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickExpandListen != null) {
                        // Passes the current expand flag; this adapter never changes that flag
                        // itself.
                        onClickExpandListen.onClick(isSelected, data, position, data.isExpand());
                    }
                }
            });
        } else if (data.getIdentify() == 1) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package_data1, null);
            ((TextView) convertView.findViewById(R.id.tv_Fitemname)).setText(data.getFitemname());
        } else {
            // Any other identify is a detail row with its checkbox hidden, shown only while its
            // own isExpand is true.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_package_data, null);
            LinearLayout view_package = (LinearLayout) convertView.findViewById(R.id.view_package);
            ((TextView) convertView.findViewById(R.id.tv_Fitemname)).setText(data.getFitemname());
            ((TextView) convertView.findViewById(R.id.tv_Fsignificance)).setText(
                    TextUtils.isEmpty(data.getFsignificance()) ? "" : "(" + data.getFsignificance() + ")");
            ((TextView) convertView.findViewById(R.id.tv_Fprice)).setText(data.getFprice());
            ((TextView) convertView.findViewById(R.id.tv_Fdiscountprice)).setText(data.getFdiscountprice());
            convertView.findViewById(R.id.checkBox).setVisibility(View.GONE);
            view_package.setBackgroundColor(context.getResources().getColor(R.color.gray_44F5FAF8));
            view_package.setVisibility(data.isExpand() ? View.VISIBLE : View.GONE);
        }
        return convertView;
    }

    public void setClickListeren(onClickListeren clickListeren) {
        this.clickListeren = clickListeren;
    }

    public void setOnClickExpandListen(onClickExpandListen onClickExpandListen) {
        this.onClickExpandListen = onClickExpandListen;
    }

    /** 复选框监听 */
    public interface onClickListeren {
        void onClick(HashMap<Integer, Boolean> isSelected, OptionalData data, int postion);
    }

    /** 展开或收回 */
    public interface onClickExpandListen {
        void onClick(HashMap<Integer, Boolean> isSelected, OptionalData data, int postion, boolean isExpand);
    }
}
