/*
 * Drives the home screen's news tab under Robolectric. newsTab switches to the fifth top tab and
 * lets pending work settle. The tests then read list rows by adapter position, tap rows to open
 * the detail screen, or call the fragment's pull-up handler directly. Position 0 of the
 * refreshable list is the pull header, so the first item is at position 1. Every test starts a
 * fresh main screen, so no state carries between them.
 */
package com.lorrarel.www.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrarel.www.AppTest;
import com.lorrarel.www.R;
import com.lorrarel.www.activity.MainActivity;
import com.lorrarel.www.activity.ResDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The home tab's news list and the article it opens. */
public class Home_NewsListTest extends AppTest {

    @Test
    public void newsTabListsNewsAndOpensTheArticle() {
        MainActivity main = newsTab();
        assertTrue(row(main, 1).startsWith("本周国内建筑钢材价格小幅上涨 "));
        // The list mixes news items with resource rows; position 2 is a purchase request, which
        // the second test opens.
        assertTrue(row(main, 2).startsWith("华东钢贸 求购 工字钢 Q235B 200*100 "));

        ResDetailActivity article = open(main, 1);
        assertEquals("资讯详情", text(article, R.id.titleaname).getText().toString());
        assertTrue(html(article).startsWith("<h3>本周国内建筑钢材价格小幅上涨</h3>"));
        // The first news item has nothing before it, so the previous button is hidden.
        assertEquals(View.GONE, article.findViewById(R.id.pre).getVisibility());

        // The next news item of the page (the resource rows between are skipped).
        article.findViewById(R.id.next).performClick();
        // Lets the next article's loading finish before its page is read.
        settle();
        assertTrue(html(article).startsWith("<h3>平台开通云签合同服务</h3>"));
        // Once past the first item a previous one exists, so the button shows again.
        assertEquals(View.VISIBLE, article.findViewById(R.id.pre).getVisibility());
    }

    @Test
    public void aResourceRowOpensItsDetailWithTheCartButton() {
        MainActivity main = newsTab();
        ResDetailActivity detail = open(main, 2);
        assertEquals("上海华东钢铁贸易有限公司", text(detail, R.id.tv_comName).getText().toString());
        assertEquals(detail.getString(R.string.addgonghuoche), text(detail, R.id.add).getText().toString());
        // A resource detail hides the news navigation block and offers the add-to-cart button
        // instead.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_news).getVisibility());
    }

    @Test
    public void pagingPastTheLastPageAsksForNothing() {
        MainActivity main = newsTab();
        Home_NewsList news = (Home_NewsList) main.getFragmentManager().findFragmentById(R.id.content);
        // Called directly rather than through a drag gesture; the single news page is already the
        // last one, so the toast appears at once.
        news.onPullUpToRefresh((PullToRefreshListView) main.findViewById(R.id.news_layout));
        assertEquals(main.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
        settle();
        // The toast is unchanged after settling, so no later answer replaced it.
        assertEquals(main.getString(R.string.arrive_buttom), ShadowToast.getTextOfLatestToast());
    }

    private MainActivity newsTab() {
        MainActivity main = startMain();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_top_menu);
        // Guards the index: the fifth button must be the news tab before it is checked.
        assertEquals("资讯", ((RadioButton) tabs.getChildAt(4)).getText().toString());
        ((RadioButton) tabs.getChildAt(4)).setChecked(true);
        settle();
        return main;
    }

    private static ListView list(MainActivity main) {
        return ((PullToRefreshListView) main.findViewById(R.id.news_layout)).getRefreshableView();
    }

    private ResDetailActivity open(MainActivity main, int position) {
        ListView lv = list(main);
        // Builds the row's view from the adapter because performItemClick needs a view; it also
        // works for a row that is not laid out.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
        // The tap starts the detail screen, and next returns that started activity.
        return next(main);
    }

    private static String row(MainActivity main, int position) {
        return rowTexts(list(main), position);
    }
}
