/*
 * Fills a RadioGroup with one equally weighted radio button per entry of a string-array resource.
 * A single process-wide instance keeps the first Context it was given and uses it for both the
 * resources and the inflater.
 */
package com.lorrarel.www.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorrarel.www.R;

public class CreateSelectTitle {

    private static CreateSelectTitle cst;
    private Context cxt;

    private CreateSelectTitle(Context context){
        cxt = context;
    }

    public static CreateSelectTitle newInstance(Context context){
        // Once the instance exists, later calls ignore their context argument.
        if(cst == null){
            cst = new CreateSelectTitle(context);
        }
        return cst;
    }

    public RadioGroup getRagGroup(RadioGroup rg,int arrID,boolean isNeedDefalut){
        String [] arrs = cxt.getResources().getStringArray(arrID);
        for(int i = 0;i<arrs.length;i++){
            // The tag is the array id plus the index, added as ints before becoming text: id 100
            // at index 2 gives "102".
            rg.addView(getRadioButton(arrs[i], arrID+i+""));
        }
        ((RadioButton)rg.getChildAt(0)).setChecked(isNeedDefalut);
        return rg;
    }

    public RadioGroup getRagGroup(RadioGroup rg,int arrID){
        return getRagGroup(rg,arrID,true);
    }

    private RadioButton getRadioButton(String arr,String index){
        RadioButton rb = (RadioButton) LayoutInflater.from(cxt).inflate(R.layout.rb_view, null);
        // Width 0 with weight 1 splits the group's width evenly among the buttons.
        RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.WRAP_CONTENT,1);
        rb.setLayoutParams(lp);
        rb.setTag(index);
        rb.setText(arr);
        return rb;
    }
}
