package com.lorrarel.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.RadioGroup;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsTitleTabsAndHomeTab() {
        MainActivity main = startMain();
        assertEquals(main.getString(R.string.home), text(main, R.id.titleaname).getText().toString());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_buttom_menu);
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        assertNotNull(main.getFragmentManager().findFragmentById(R.id.main_content));
        assertNotNull(spu.getInfo("const_token"));
    }
}
