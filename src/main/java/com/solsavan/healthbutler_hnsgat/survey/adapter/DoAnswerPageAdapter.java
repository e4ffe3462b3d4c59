/*
 * Binds one pre-inflated page per question in a ViewPager, filling each page from the
 * QuestionModel at the same index: question text and type label, a choice list, an optional column
 * chart of answer counts, a right/wrong icon, and a fill-in box that writes straight back into the
 * model. Moving forward or pressing submit checks that the current question is answered, turns it
 * into JSON and posts it with sureAnswer, whose reply reaches the handler as message 100005. When
 * the save of the last question succeeds, a confirmation dialog calls submitSurvey. Its reply
 * (100004) unregisters the broadcast receiver, finishes the activity and refreshes a list screen
 * chosen by status. The receiver, registered in instantiateItem, lets a broadcast carrying a
 * question number start the same save-and-advance path, and in read-only mode nothing is sent and
 * the arrows only switch pages.
 */
package com.solsavan.healthbutler_hnsgat.survey.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.solsavan.healthbutler_hnsgat.AppContext;
import com.solsavan.healthbutler_hnsgat.MedicalExamActivity;
import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.survey.DoAnswerActivity;
import com.solsavan.healthbutler_hnsgat.survey.SurveyChoiceActivity;
import com.solsavan.healthbutler_hnsgat.survey.bean.AnswerChoiceModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.ItemAnswerModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.QuestionModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SubmitAnswerModel;
import com.solsavan.healthbutler_hnsgat.survey.bean.SurveyTypeModel;
import com.solsavan.healthbutler_hnsgat.survey.popupwin.MessageDialog;
import com.solsavan.healthbutler_hnsgat.util.HttpUtil;
import com.solsavan.healthbutler_hnsgat.util.JacksonJsonUtil;
import com.solsavan.healthbutler_hnsgat.util.L;
import com.solsavan.healthbutler_hnsgat.util.Tool;
import com.solsavan.healthbutler_hnsgat.util.UtilMethed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *答题PageView适配器
 *
 */
public class DoAnswerPageAdapter extends PagerAdapter implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Pages in question order; index i must match listQuestionModels index i, and its size is the
     * page count used for the last-page and end-of-survey checks.
     */
    private List<View> viewItems;
    /**
     * Host activity, used for the progress dialog, page switching, broadcast registration and
     * finishing once the survey is submitted.
     */
    private DoAnswerActivity mContext;
    /**
     * Replaced on every instantiateItem call, so after binding it refers only to the views of the
     * most recently created page.
     */
    private ViewHolder holder = null;
    /**
     * Also replaced per page; each page keeps its own adapter through its ListView, so this field
     * holds only the latest one.
     */
    private CAnswerListAdapter cAnswerListAdapter;
    private List<QuestionModel> listQuestionModels;
    /**
     * Chart options read by generateStackedData; with hasAxes false the axes are removed, and
     * hasAxesNames only matters when hasAxes is true.
     */
    private boolean hasAxes = false;
    private boolean hasAxesNames = true;
    private boolean hasLabels = true;
    private boolean hasLabelForSelected = true;
    /**
     * Chart data of the last chart built; every chart gets a fresh object, so this is overwritten
     * page by page.
     */
    private ColumnChartData data;
    private boolean iscanDoAnswer;//是否能够回答问题  true可以重新选择答案 false成绩查看不可以答题
    /**
     * Both ids are copied into every SubmitAnswerModel sent for a single question; factivityid is
     * also passed to submitSurvey.
     */
    private String factivityid;
    private String fquestionnameid;
    /**
     * After a successful final submission, 0 refreshes the survey choice list and 1 refreshes the
     * medical exam list; other values refresh nothing.
     */
    private int status;//问券的状态
    /**
     * Drives chart visibility (isshowresult "1"), the right/wrong icons (questiontype "4" with
     * status above 0) and the qtype sent by submitSurvey.
     */
    private SurveyTypeModel surmodel;


    /**
     * The lists are kept as given, so text typed into a fill-in box is stored on the caller's
     * QuestionModel objects.
     */
    public DoAnswerPageAdapter(DoAnswerActivity mContext, List<View> viewItems, List<QuestionModel> listQuestionModels, boolean iscanDoAnswer, int status, String factivityid, String fquestionnameid, SurveyTypeModel surmodel) {
        this.iscanDoAnswer = iscanDoAnswer;
        this.viewItems = viewItems;
        this.mContext = mContext;
        this.listQuestionModels = listQuestionModels;
        this.status = status;
        this.factivityid = factivityid;
        this.fquestionnameid = fquestionnameid;
        this.surmodel = surmodel;

    }

    @Override
    public int getCount() {
        // A null page list counts as zero pages instead of throwing.
        return viewItems == null ? 0 : viewItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in viewItems so the same view can be added again
        // when the pager returns to this page.
        container.removeView(viewItems.get(position));
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // A fresh holder per page; it is not stored on the view, so all lookups below run each
        // time a page is instantiated.
        holder = new ViewHolder();
        convertView = (View) (viewItems.get(position));
        holder.previous_ly = ((LinearLayout) convertView.findViewById(R.id.previous_ly));
        holder.next_ly = ((LinearLayout) convertView.findViewById(R.id.next_ly));
        holder.answersubmit_bv = ((Button) convertView.findViewById(R.id.answersubmit_bv));
        holder.questionid_tv = (TextView) convertView.findViewById(R.id.questionid_tv);
        holder.quesname_tv = ((TextView) convertView.findViewById(R.id.quesname_tv));
        holder.quescurpos_tv = ((TextView) convertView.findViewById(R.id.quescurpos_tv));
        holder.quescount_tv = ((TextView) convertView.findViewById(R.id.quescount_tv));
        holder.answeritem_listv = ((ListView) convertView.findViewById(R.id.answeritem_listv));
        holder.chartView = (ColumnChartView) convertView.findViewById(R.id.chart);
        holder.img_answer_is_success = (ImageView) convertView.findViewById(R.id.img_answer_is_success);
        holder.edit_answer = (EditText) convertView.findViewById(R.id.edit_answer);//知识竞赛多行输入框

        // mReceiver is registered again on every instantiateItem call; the only unregister call in
        // this class is in the 100004 branch of the handler.
        IntentFilter intentFilter = new IntentFilter("cirle.join.exit.update");

        mContext.registerReceiver(mReceiver, intentFilter);

        holder.answersubmit_bv.setOnClickListener(this);
        // The page index travels in the view tags: onClick reads the submit button tag and
        // LinearOnClickListener reads the next arrow tag as the current question.
        holder.answersubmit_bv.setTag(position);
        holder.next_ly.setTag(position);
        final QuestionModel tempmodel = listQuestionModels.get(position);
        if (tempmodel != null) {
            // Read-only mode (viewing results) disables the fill-in box; the choice list gets the
            // same flag through its adapter.
            if (!iscanDoAnswer) {
                holder.edit_answer.setEnabled(false);
            }

            // Type "3" is the fill-in question; every other type hides the text box.
            holder.edit_answer.setVisibility((tempmodel.getFtype().trim().equals("3")) ? View.VISIBLE : View.GONE);
            // Restores text typed earlier, because the watcher below stores each change in the
            // model and a page can be destroyed and created again.
            holder.edit_answer.setText((tempmodel.getTktcontent() != null) ? tempmodel.getTktcontent() : "");//填空题具体内容

            holder.questionid_tv.setText((tempmodel.getFxh() != null) ? tempmodel.getFxh() : "");

            //是单选还是多选
            String questype = "";
            // Type codes: "1" single choice, "2" multiple choice, "3" fill-in. An empty or unknown
            // type leaves the label blank and treats the question as single choice.
            boolean issinglechoice = true;
            if (!TextUtils.isEmpty(tempmodel.getFtype())) {
                if (tempmodel.getFtype().equals("1")) {
                    questype = "(单选)";
                    issinglechoice = true;
                } else if (tempmodel.getFtype().equals("2")) {
                    questype = "(多选)";
                    issinglechoice = false;
                } else if (tempmodel.getFtype().equals("3")) {
                    questype = "(填空题)";
                    issinglechoice = false;
                }
            }
            String quesname = "";
            if (tempmodel.getFname() != null) {
                quesname = tempmodel.getFname();
            }
            holder.quesname_tv.setText(quesname + questype);
            // Shown 1-based, for example position 2 of 10 questions reads "3" then "/10".
            holder.quescurpos_tv.setText(position + 1 + "");
            holder.quescount_tv.setText(("/" + listQuestionModels.size()));
            // A new choice adapter per page, given the 1-based question number, the page count and
            // the read-only flag.
            cAnswerListAdapter = new CAnswerListAdapter(mContext, tempmodel.getFanswermodelist(), issinglechoice, position + 1, getCount(), iscanDoAnswer, surmodel);
            holder.answeritem_listv.setAdapter(cAnswerListAdapter);
            // The ListView sits inside a page, so its height is set from its rows so that every
            // choice shows.
            Tool.setListViewHeightBasedOnChildren(holder.answeritem_listv);
            // The answer count chart appears only when isshowresult, trimmed, equals "1".
            if (surmodel.getIsshowresult() != null && surmodel.getIsshowresult().trim().equals("1")) {
                holder.chartView.setVisibility(View.VISIBLE);
                generateStackedData(holder.chartView, tempmodel.getFanswermodelist());
            } else {
                holder.chartView.setVisibility(View.GONE);
            }
            if (cAnswerListAdapter != null) {
                cAnswerListAdapter.notifyDataSetChanged();
            }

            //知识竞赛 已完成 显示结果
            if (surmodel.getQuestiontype().trim().equals("4") && Integer.valueOf(surmodel.getStatus().trim()) > 0) {
                holder.img_answer_is_success.setVisibility(View.VISIBLE);
                if (tempmodel.getIscorrect().trim().equals("0")) {
                    holder.img_answer_is_success.setImageResource(R.drawable.answer_failure);
                } else {
                    holder.img_answer_is_success.setImageResource(R.drawable.answer_success);
                }
            } else {
                holder.img_answer_is_success.setVisibility(View.GONE);
            }
            //设置点击事件
            if (position == 0) {
                holder.previous_ly.setVisibility(View.INVISIBLE);
            } else {
                holder.previous_ly.setVisibility(View.VISIBLE);
                // The previous arrow jumps straight to position - 1 without saving the current
                // answer.
                holder.previous_ly.setOnClickListener(new LinearOnClickListener(position - 1));
            }
            // Only the last page changes the button text and its visibility; on other pages both
            // stay as the layout defines them.
            if (position == viewItems.size() - 1) {
                holder.answersubmit_bv.setText(mContext.getString(R.string.submit));
                holder.next_ly.setVisibility(View.INVISIBLE);

                if (iscanDoAnswer) {
                    holder.answersubmit_bv.setVisibility(View.VISIBLE);
                } else {
                    holder.answersubmit_bv.setVisibility(View.GONE);
                }
            }

            // Set on the last page as well, where its target position + 1 equals the page count,
            // which LinearOnClickListener treats as past the end.
            holder.next_ly.setOnClickListener(new LinearOnClickListener(position + 1));

            // The watcher captures this page's position, so each edit is stored on that question's
            // model whichever page is showing.
            holder.edit_answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    Log.e(TAG, "beforeTextChanged填空题输入：" + s);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Log.e(TAG, "onTextChanged填空题输入：" + s);
                    // This stored text is what onClick and nextQuestion check for emptiness and
                    // send as tktcontent.
                    listQuestionModels.get(position).setTktcontent(String.valueOf(s));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    Log.e(TAG, "afterTextChanged填空题输入：" + s);
                }
            });

            // Fill-in questions never show the right/wrong icon, overriding the quiz branch above.
            if (tempmodel.getFtype().trim().equals("3")) {
                holder.img_answer_is_success.setVisibility(View.GONE);
            }
        }
        // Attaches the page and returns the same view as the key matched in isViewFromObject.
        container.addView(viewItems.get(position));
        return viewItems.get(position);
    }

    /**
     * Builds one column per answer choice, each with a single subcolumn whose height is that
     * choice's answercount parsed as a float; counts "3", "0", "5" give three columns of heights
     * 3, 0 and 5, each labelled with its value.
     */
    private void generateStackedData(ColumnChartView chart, List<AnswerChoiceModel> answerChoiceModels) {

        // One subcolumn per column, so the inner loop below runs once per choice.
        int numSubcolumns = 1;
        int count = answerChoiceModels.size();
        Log.e("总选项数==", answerChoiceModels.size() + ";");

        List<Column> columns = new ArrayList<Column>();
        List<SubcolumnValue> values;
        for (int i = 0; i < count; ++i) {

            values = new ArrayList<SubcolumnValue>();
            for (int j = 0; j < numSubcolumns; ++j) {
                values.add(new SubcolumnValue(Float.valueOf(answerChoiceModels.get(i).getAnswercount()), mContext.getResources().getColor(R.color.mainColor)));
            }
            Column column = new Column(values);
            column.setHasLabels(hasLabels);
            columns.add(column);
        }

        data = new ColumnChartData(columns);

        if (hasAxes) {
            Axis axisX = new Axis();
            Axis axisY = new Axis().setHasLines(true);
            if (hasAxesNames) {
                axisX.setName("选项");
                axisY.setName("人数");
            }
            data.setAxisXBottom(axisX);
            data.setAxisYLeft(axisY);
        } else {
            // Setting both axes to null removes them, so only the labelled bars are drawn.
            data.setAxisXBottom(null);
            data.setAxisYLeft(null);
        }
        chart.setColumnChartData(data);
    }

    //判断是否回答该问题    是否存在选中的答案选项
    private boolean isFinishAnswer(List<AnswerChoiceModel> templist) {
        // Returns true as soon as any choice has isanswer "1"; for example "0","1","0" returns
        // true at the second item, and "0","0" returns false at the last one. An empty list
        // returns true, which lets fill-in questions with no choices pass to the text check. A
        // last value that is neither "0" nor "1" ends the loop with false.
        boolean isokfinish = false;
        if (templist.size() != 0) {
            for (int i = 0; i < templist.size(); i++) {
                AnswerChoiceModel tempmodel = templist.get(i);
                if (tempmodel.getIsanswer().equals("1")) {
                    isokfinish = true;
                    break;
                } else if (tempmodel.getIsanswer().equals("0") && i == templist.size() - 1) {
                    isokfinish = false;
                    break;

                }
            }
        } else {
            isokfinish = true;

        }
        return isokfinish;
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled; in read-only mode a click does nothing.
        switch (v.getId()) {
            case R.id.answersubmit_bv:
                if (iscanDoAnswer) {
                    // The tag set in instantiateItem gives the page, and so the question, this
                    // button belongs to.
                    final int pos = (Integer) v.getTag();
                    QuestionModel cModel = listQuestionModels.get(pos);
                    boolean ishasAnswer = isFinishAnswer(cModel.getFanswermodelist());
                    if (ishasAnswer) {
                        // A fill-in question also needs non-empty text; an empty choice list alone
                        // passes isFinishAnswer.
                        if (cModel.getFtype().equals("3") && TextUtils.isEmpty(cModel.getTktcontent())) {
                            Tool.DisplayToast_Short(mContext, "您的填空题未输入答案");
                        } else {
                            // Unlike nextQuestion, this saves the answer without changing page;
                            // when pos is the last page, a successful save makes the handler show
                            // the finish dialog.
                            SubmitAnswerModel submitmodel = new SubmitAnswerModel();
                            submitmodel.setFquestionid(cModel.getFid());
                            submitmodel.setFactivityid(factivityid);
                            submitmodel.setFquestionnameid(fquestionnameid);
                            submitmodel.setTmtype(cModel.getFtype());
                            Log.e(TAG, "填空题答案：" + cModel.getTktcontent());
                            submitmodel.setTktcontent(cModel.getTktcontent());
                            List<AnswerChoiceModel> alist = cModel.getFanswermodelist();
                            List<ItemAnswerModel> rlist = new ArrayList<ItemAnswerModel>();
                            int icount = 0;
                            if (alist != null) {
                                icount = alist.size();
                            }
                            for (int i = 0; i < icount; i++) {
                                // Every choice is sent, chosen or not, with isanswer parsed to an
                                // int, so the server receives the full selection state.
                                ItemAnswerModel tempam = new ItemAnswerModel(alist.get(i).getFanswerid(), alist.get(i).getFanswervalue(), Integer.parseInt(alist.get(i).getIsanswer()), alist.get(i).getFiscustom(), alist.get(i).getFanswercontent());
                                rlist.add(tempam);
                            }
                            submitmodel.setData(rlist);
                            try {
                                sureAnswer(JacksonJsonUtil.beanToJson(submitmodel), pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        UtilMethed.ShowToast(mContext, "请完成题目");
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts one question's answer JSON under "data", with the user token, to question/saveanswer.
     * The progress dialog is closed in the success, finish and failure callbacks and again in the
     * handler, so every path closes it.
     */
    private void sureAnswer(String data, final int pos) {

        RequestParams params = new RequestParams();
        params.put("data", data);
        params.put("authtoken", AppContext.getInstance().getUserToken());
        mContext.showProgressDialog(false);
        HttpUtil.post(params, "question", "saveanswer", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody);
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        String success = jsonObject.getString("success");
                        String msg = jsonObject.getString("msg");
                        map.put("success", success);
                        map.put("msg", msg);
                        // The page index is passed on so the handler can tell whether this was the
                        // last question.
                        map.put("curpos", pos);
                        UtilMethed.SendHandlerMsg(handler, 100005, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } finally {
                    mContext.closeProgressDialog();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();
                mContext.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mContext.closeProgressDialog();
                // A transport failure only shows a toast; the user stays on whatever page
                // nextQuestion already switched to.
                UtilMethed.ShowToast(mContext, "服务器断开");
                L.e("===服务器错误" + error.getMessage());
            }
        });
    }

    /**
     * This request is sent only after the last answer is saved and the user confirms the dialog. A
     * success reply is handled through 100004, which finishes the activity only when its "success"
     * value is true.
     */
    private void submitSurvey(String questionnameid, final String factivityid) {
        // Unlike sureAnswer, type and method travel as query parameters of a GET; qtype comes from
        // the adapter's surmodel, and the factivityid parameter shadows the field.
        RequestParams params = new RequestParams();
        params.put("type", "question");
        params.put("method", "submitquestionname");
        params.put("questionnameid", questionnameid);
        params.put("qtype", surmodel.getQuestiontype());
        params.put("authtoken", AppContext.getInstance().getUserToken());
        params.put("factivityid", factivityid);
        mContext.showProgressDialog(false);
        HttpUtil.get(params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String content = new String(responseBody);
                    Map<String, Object> map = new HashMap<String, Object>();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        String success = jsonObject.getString("success");
                        String msg = jsonObject.getString("msg");
                        map.put("success", success);
                        map.put("msg", msg);
                        // The reply goes to the handler, which finishes the activity only when
                        // success is "true".
                        UtilMethed.SendHandlerMsg(handler, 100004, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    mContext.closeProgressDialog();
                }

            }


            @Override
            public void onFinish() {
                super.onFinish();
                mContext.closeProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failure only logs and closes the progress dialog; no toast is shown and the
                // activity stays open.
                L.e("===服务器错误" + error.getMessage());
                mContext.closeProgressDialog();
            }
        });
    }

    /**
     * A no-argument Handler uses the looper of the thread that constructs the adapter, which is
     * where both network replies are handled.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                // Reply of a single-answer save. Success does nothing more unless this was the
                // last question: with 10 questions, saving pos 9 gives curpos 10, equal to the
                // page count, so the finish dialog appears.
                case 100005:
                    mContext.closeProgressDialog();
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String success = (String) map.get("success");
                    String rmsg = (String) map.get("msg");
                    // Boolean.parseBoolean is true only for "true" ignoring case, so any other or
                    // missing value shows the server's message instead.
                    if (Boolean.parseBoolean(success)) {
                        int curpos = ((Integer) map.get("curpos")).intValue() + 1;
                        if (curpos == viewItems.size()) {
                            MessageDialog messageDialog = new MessageDialog((DoAnswerActivity) mContext, mContext.getResources().getString(R.string.dosurveyfinishtip));
                            messageDialog.setCanceledOnTouchOutside(false);
                            messageDialog.setOnSureClickListener(new MessageDialog.OnSureClickListener() {
                                @Override
                                public void SureClick(View v) {
                                    // The survey id is read from the activity's model, not from
                                    // the adapter's surmodel, and submission is skipped if that
                                    // model or its fid is missing.
                                    SurveyTypeModel model = mContext.getSurmodel();
                                    if (model != null) {
                                        if (!TextUtils.isEmpty(model.getFid())) {
                                            submitSurvey(model.getFid(), factivityid);
                                        }
                                    }
                                }
                            });
                            messageDialog.show();
                        }
                    } else {
                        UtilMethed.ShowToast(mContext, rmsg);
                    }
                    break;
                // Reply of the whole survey submission; on failure the server message is shown and
                // the activity stays open.
                case 100004:
                    mContext.closeProgressDialog();
                    Map<String, Object> smap = (Map<String, Object>) msg.obj;
                    if (!Boolean.parseBoolean((String) smap.get("success"))) {
                        UtilMethed.ShowToast(mContext, (String) smap.get("msg"));
                        break;
                    }
                    // The receiver is unregistered before finishing so the activity does not leave
                    // it registered.
                    mContext.unregisterReceiver(mReceiver);
                    mContext.finish();
                    if (status == 0) {
                        // Both refreshes reach the other screens through static instance fields.
                        SurveyChoiceActivity.instance.refreshData();
                    } else if (status == 1) {
                        MedicalExamActivity.instance.startToDateExamList();//更新列表
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };


    /**
     * View references of a single page, looked up once per instantiateItem call.
     */
    class ViewHolder {
        LinearLayout previous_ly, next_ly;
        Button answersubmit_bv;
        TextView questionid_tv, quesname_tv, quescurpos_tv, quescount_tv;
        ListView answeritem_listv;
        ColumnChartView chartView;
        ImageView img_answer_is_success;
        EditText edit_answer;//知识竞赛多行输入框
    }

    /**
     * The page view most recently bound by instantiateItem; it is not read anywhere else in this
     * class.
     */
    private View convertView;


    /**
     * Page arrow listener holding its target page: position - 1 for previous, position + 1 for
     * next.
     */
    class LinearOnClickListener implements View.OnClickListener {
        private int mPosition;

        public LinearOnClickListener(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // A target equal to the page count means there is no page after this one, so only a
            // thank-you toast is shown.
            if (mPosition == viewItems.size()) {
                Toast.makeText(mContext, "感谢您完成问卷调查!", Toast.LENGTH_SHORT).show();
            } else {
                switch (v.getId()) {
                    case R.id.previous_ly:
                        //PageView切换到第mPosition页
                        mContext.setCurrentView(mPosition);
                        break;
                    case R.id.next_ly:
                        //PageView切换到第mPosition页
                        int pos = (Integer) v.getTag();
                        nextQuestion(pos, mPosition);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Listens for the "cirle.join.exit.update" action; only a true "circleJoinExit" extra with a
     * "point" between 1 and the question count is acted on.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {//广播接收
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean data = intent.getBooleanExtra("circleJoinExit", false);
            if (data) {
                int point = intent.getIntExtra("point", 0);
                if (listQuestionModels == null || point < 1 || point > listQuestionModels.size()) {
                    return;
                }
                // point is the 1-based number of the current question: point 3 saves index 2 and
                // moves to index 3. point equal to the count saves the last question and does not
                // move, and a successful save then shows the finish dialog.
                nextQuestion(point - 1, point);  //进入下一题 =》

            }
        }
    };


    /*
    * 切换至下一题
    * pos 当前题号
    * mPosition 下一题号
    * */
    private void nextQuestion(int pos, int mPosition) {
        // In answer mode the checks and the request body are the same as in onClick. The page
        // switches right after the request is sent without waiting for the reply, so a failed save
        // shows its toast on the new page. A validation failure keeps the current page.
        final int pos_ = pos;
        if (iscanDoAnswer) {
            QuestionModel cModel = listQuestionModels.get(pos);
            boolean ishasAnswer = isFinishAnswer(cModel.getFanswermodelist());
            if (ishasAnswer) {
                if (cModel.getFtype().equals("3") && TextUtils.isEmpty(cModel.getTktcontent())) {
                    Tool.DisplayToast_Short(mContext, "您的填空题未输入答案");
                } else {
                    SubmitAnswerModel submitmodel = new SubmitAnswerModel();
                    submitmodel.setFquestionid(cModel.getFid());
                    submitmodel.setFactivityid(factivityid);
                    submitmodel.setFquestionnameid(fquestionnameid);
                    submitmodel.setTmtype(cModel.getFtype());
                    submitmodel.setTktcontent(cModel.getTktcontent());
                    List<AnswerChoiceModel> alist = cModel.getFanswermodelist();
                    List<ItemAnswerModel> rlist = new ArrayList<ItemAnswerModel>();
                    int icount = 0;
                    if (alist != null) {
                        icount = alist.size();
                    }
                    for (int i = 0; i < icount; i++) {
                        ItemAnswerModel tempam = new ItemAnswerModel(alist.get(i).getFanswerid(), alist.get(i).getFanswervalue(), Integer.parseInt(alist.get(i).getIsanswer()), alist.get(i).getFiscustom(), alist.get(i).getFanswercontent());
                        rlist.add(tempam);
                    }
                    submitmodel.setData(rlist);
                    try {
                        // If the JSON conversion throws, the error is printed and the page still
                        // moves on below.
                        sureAnswer(JacksonJsonUtil.beanToJson(submitmodel), pos_);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // mPosition can equal the question count when the last question is saved, for
                    // example from the broadcast, and then there is no page to move to.
                    if (mPosition < listQuestionModels.size()) {
                        mContext.setCurrentView(mPosition);
                    }
                }
            } else {
                UtilMethed.ShowToast(mContext, "请完成题目");
            }
        } else {
            // Read-only mode sends nothing and only switches page.
            if (mPosition < listQuestionModels.size()) {
                mContext.setCurrentView(mPosition);
            }
        }
    }
}
