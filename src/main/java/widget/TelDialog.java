/*
 * Bottom-anchored dialog that lists one or more phone numbers plus a cancel row, and opens the
 * dialer for the tapped number. The constructor stores the raw string, sets the layout and
 * gravity, and then initDialog splits the string on semicolons into the data list, appends the
 * cancel label, and gives that same list to the inner Adapter. Both the adapter and the click
 * handler recognize the cancel row only by comparing its text with that label.
 */
package widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.util.Tool;

import java.util.ArrayList;
import java.util.Arrays;

//==================================TELLIST DIALOG
public class TelDialog extends Dialog {
    /**
     * Raw number text with several numbers separated by ';'. It must not be null, since initDialog
     * calls contains on it.
     */
    private String tels;
    private ArrayList<String> data;
    private Context mContext;
    private ListView listView;

    public TelDialog(Context context, String tel) {
        super(context, R.style.mydialog);
        this.tels = tel;
        this.mContext = context;
        this.setContentView(R.layout.layout_call_list);
        this.getWindow().setGravity(Gravity.BOTTOM); //显示在屏幕底部
        initDialog();
    }

    private void initDialog() {
        listView = (ListView) findViewById(R.id.call_list);
        data = new ArrayList<String>();
        // 解析电话
        if (tels.contains(";")) {
            // For example, "123;456" gives the rows 123, 456 and then the cancel label. split
            // keeps empty pieces between two semicolons ("123;;456" gives a blank middle row) but
            // drops trailing empty ones.
            String[] nums = tels.split(";");
            data.addAll(Arrays.asList(nums));
        } else {
            data.add(tels);
        }
        // 取消
        data.add("取消");

        listView.setAdapter(new Adapter(data, mContext));
        Tool.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String phoneNumber = data.get(position);
                // The cancel row is found by its text rather than by its position, even though it
                // is always added last.
                if (phoneNumber.equals("取消")) {
                    dismiss();
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    // NEW_TASK is required when starting an activity from a non-activity context
                    // such as the application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    dismiss();
                }

            }
        });
    }

    /**
     * Holds the same list instance as the dialog, so row positions match the positions used by the
     * click handler.
     */
    class Adapter extends BaseAdapter {
        private ArrayList<String> data;
        private LayoutInflater inflate;

        public Adapter(ArrayList<String> data, Context ctxt) {
            this.data = data;
            inflate = LayoutInflater.from(ctxt);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = inflate.inflate(R.layout.call_list_item, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            String tel = data.get(position);
            // Every row is inflated fresh, with no convertView reuse, so the red color set here
            // can never carry over to a number row.
            if (tel.equals("取消")) {
                text.setTextColor(Color.RED);
            }
            text.setText(tel);
            return view;
        }
    }

}
