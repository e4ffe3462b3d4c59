/*
 * Returns the step and date strings of the SportInfoModel given to the two-argument constructor;
 * with the no-argument constructor the model is null and both getters throw NullPointerException.
 */
package com.solsavan.healthbutler_hnsgat.todaysport;

import android.content.Context;

import com.solsavan.healthbutler_hnsgat.todaysport.bean.SportInfoModel;

public class AndroidToastForJs {

    private Context mContext;//context
	private SportInfoModel tempmodel;
    //在这里定义你要调用的方法
    
	public AndroidToastForJs()
	{
		
	}
    public AndroidToastForJs(Context mContext,SportInfoModel tempmodel) {
        this.mContext = mContext;
        this.tempmodel=tempmodel;
    }

    //这里是要被调用的方法
    public String datatohtml_y()
    {
    	// Returns the model's step string unchanged.
    	return tempmodel.getFsteps();
    }
    public String datatohtml_x()
    {
    	// Returns the model's date string unchanged.
    	return tempmodel.getFdates();
    }
    
}
