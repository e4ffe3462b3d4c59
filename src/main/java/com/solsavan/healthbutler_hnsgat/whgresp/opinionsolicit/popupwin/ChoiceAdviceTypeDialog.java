/*
 * Shows a list of advice-type items as clickable tags inside a dialog that is 95% of the screen
 * wide, and reports the chosen ones to a listener when the user confirms. Each element of the list
 * passed in is cast to AdviceTypeModel, and the selection flag is written straight onto those
 * model objects. Every tag click flips one flag and then rebuilds all the tags from the flags. The
 * confirm button collects the flagged items, hands them to the OnSureClickListener if one is set,
 * and dismisses the dialog.
 */
package com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.popupwin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.solsavan.healthbutler_hnsgat.R;
import com.solsavan.healthbutler_hnsgat.survey.popupwin.MessageDialog;
import com.solsavan.healthbutler_hnsgat.whgresp.opinionsolicit.bean.AdviceTypeModel;

import java.util.ArrayList;
import java.util.List;

import widget.tagview.OnTagClickListener;
import widget.tagview.Tag;
import widget.tagview.TagView;

/*
 * 选择咨询类型
 */
@SuppressLint("InflateParams")
public class ChoiceAdviceTypeDialog<T> extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener,OnTagClickListener {
	/**
	 * Kept only so SetdialogSize can read the display width from the activity's WindowManager.
	 */
	private Activity activity;
    private boolean isShow;
 
    private Button sure_bv;
    private TagView advicetype_tagview;
    private ImageView close_iv;
    /**
     * Every element must be an AdviceTypeModel, or the casts in refreshAllTag, onClick and
     * onTagClick throw ClassCastException.
     */
    private List<T> listdata;
    public ChoiceAdviceTypeDialog(Activity activity,List<T> listdata) {
        super(activity, R.style.choice_patient_dialog);
        this.activity = activity;
        this.listdata = listdata;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent. InitWidgetView then looks views up through the dialog's
        // findViewById, so it has to run after setContentView.
        View dailogview = getLayoutInflater().inflate(
                R.layout.choiceadvicetype_diagl, null);
        setContentView(dailogview);
        InitWidgetView(dailogview);
        // The window size is set after the content, so the 95% width applies to the dialog once it
        // is laid out.
        SetdialogSize(activity);
    }

    private void InitWidgetView(View view) {
    	sure_bv = (Button) findViewById(R.id.sure_bv);
    	advicetype_tagview = (TagView) findViewById(R.id.advicetype_tagview);
    	close_iv = (ImageView)findViewById(R.id.close_iv);
    	advicetype_tagview.setOnTagClickListener(this);
    	sure_bv.setOnClickListener(this);
    	close_iv.setOnClickListener(this);
    	refreshAllTag();
    }
    private void refreshAllTag(){
    	// Clearing first lets this method be called again after each click without doubling the
    	// tags.
    	advicetype_tagview.removeAllTags();
    	// Tags are added in list order, so a tag's position always equals its item's index in
    	// listdata, which onTagClick relies on.
    	for(int i=0;i<listdata.size();i++){
    		AdviceTypeModel tempmodel = (AdviceTypeModel)listdata.get(i);
        	Tag tag = new Tag(tempmodel.getName());
        	if(tempmodel.isIsselected()){
        		setSelected(tag);
        	}
        	else{
        	    setUnSelected(tag);
           }
        	advicetype_tagview.addTag(tag);
    	}
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure_bv://确认
            	// The result list is built only when a listener is set. The dialog is dismissed
            	// either way.
            	if(onSureClickListener!=null){
            		List<T> resultlist = new ArrayList<T>();
            		for(int i=0;i<listdata.size();i++){
	               		 AdviceTypeModel tempmodel = (AdviceTypeModel)listdata.get(i);
	               		 if(tempmodel.isIsselected()){
	               			 resultlist.add((T)tempmodel);
	               		}
	                }
            		onSureClickListener.SureClick(v, resultlist);
            	}
                dismiss();
                break;
            case R.id.close_iv:
            	  dismiss();
            	break;
        }
    }

    private void SetdialogSize(Activity activity) {
        Window dialogWindow = getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // For example, a display 1080 px wide gives (int)(1080 * 0.95) = 1026 px. The height wraps
        // the content.
        p.width = (int) (d.getWidth() * 0.95); // 宽度设置为屏幕宽度的0.95倍
        onWindowAttributesChanged(p);
        dialogWindow.setAttributes(p);
    }
    /**
     * Both styles keep a white fill and a 1.0 border. Only the text and border colours tell
     * selected tags from unselected ones.
     */
    public void setSelected(Tag tag) {
        tag.tagTextColor = Color.parseColor("#FE6D1E");
        tag.layoutBorderSize = 1.0f;
        tag.layoutColor = Color.parseColor("#ffffff");
        tag.layoutBorderColor = Color.parseColor("#FE6D1E");
    }

    public void setUnSelected(Tag tag) {
        tag.tagTextColor = Color.parseColor("#484848");
        tag.layoutBorderSize = 1.0f;
        tag.layoutColor = Color.parseColor("#ffffff");
        tag.layoutBorderColor = Color.parseColor("#D2D2D2");
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onTagClick(Tag tag, int position) {
		// The index from the TagView is used directly as the list index, which holds because
		// refreshAllTag adds the tags in list order.
		AdviceTypeModel tempmodel = (AdviceTypeModel)listdata.get(position);
		if(tempmodel.isIsselected()){
			setUnSelected(tag);
			tempmodel.setIsselected(false);
		}
		else{
			setSelected(tag);
			tempmodel.setIsselected(true);
		}
		listdata.set(position,(T)tempmodel);
		// The full rebuild redraws every tag from the model flags, so the styling applied just
		// above to the clicked tag is replaced by one computed from the same flag.
		refreshAllTag();
	}
	public void ShowDialog(final MessageDialog.MyonDismissListener dismissListener) {
		show();
        // isShow is set to true after show(). The dismiss handler registered next resets it to
        // false and calls dismissListener.ondismiss(false, "").
        isShow = true;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public
            void onDismiss(DialogInterface dialog) {
                isShow = false;
                dismissListener.ondismiss(isShow,"");
            }
        });
    }

	//确认事件
		public interface OnSureClickListener<T> {
	        public
	        void SureClick(View v,List<T> resultlist);
	    }
		/**
		 * Stays null until setOnSureClickListener is called. While it is null, confirming only
		 * dismisses the dialog.
		 */
		private OnSureClickListener<T> onSureClickListener;
	
	
		public OnSureClickListener<T> getOnSureClickListener() {
			return onSureClickListener;
		}
		public void setOnSureClickListener(
				OnSureClickListener<T> onSureClickListener) {
			this.onSureClickListener = onSureClickListener;
		}
}
