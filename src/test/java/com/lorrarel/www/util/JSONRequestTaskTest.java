/*
 * Exercises JSONRequestTask and its URL building against the test server, plus saving and deleting
 * the session object through spu. Replies are gathered into one list by a listener that records
 * the token with the reply's Success field, so order and failures can be checked together.
 */
package com.lorrarel.www.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorrarel.www.AppTest;
import com.lorrarel.www.interfaces.AsyncTaskCompleteListener;
import com.lorrarel.www.model.PermanentSavedObject;
import com.lorrarel.www.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class JSONRequestTaskTest extends AppTest {
    private final List<String> replies = new ArrayList<String>();
    /**
     * A null result becomes the text null, so failed requests show up as token:null.
     */
    private final AsyncTaskCompleteListener<JSONObject> listener =
            (result, token) -> replies.add(token + ":" + (result == null ? null : result.optString("Success")));

    private void send(String endpointKey, String action) {
        List<NameValuePair> pairs = Collections.singletonList(new BasicNameValuePair("action", action));
        // The action is passed as the token too, which is how the replies are told apart.
        new JSONRequestTask(listener, endpointKey, action).execute(pairs);
        settle();
    }

    @Test
    public void urlIsTheAppModesBasePlusTheEndpointKeysEntry() {
        PropertiesUtils pu = PropertiesUtils.newInstance(RuntimeEnvironment.getApplication());
        // Mode "0" picks DEVURL, "1" TESTURL and "2" CONFIRMURL; the endpoint key adds its file
        // name.
        assertEquals(pu.getProperty("DEVURL") + "orderbuy.php", JSONRequestTask.getUrl(pu, "0", "ORDERBY"));
        assertEquals(pu.getProperty("TESTURL") + "xhbaprice.php", JSONRequestTask.getUrl(pu, "1", "XHBA_URL"));
        assertEquals(pu.getProperty("CONFIRMURL") + "systemapp.php", JSONRequestTask.getUrl(pu, "2", "data"));
    }

    @Test
    public void replyGoesToTheListenerWithItsTokenAndFailuresGiveNull() {
        send("data", "ZgdzwzGetConstToken");
        send("data", "CrmgLogin"); // an HTML page, not JSON
        server.stop();
        // Stopping the server makes the third request fail to connect, which also yields null.
        send("ORDERBY", "ZgdzwzCarList"); // connection refused
        assertEquals(List.of("ZgdzwzGetConstToken:1", "CrmgLogin:null", "ZgdzwzCarList:null"), replies);
    }

    @Test
    public void savedSessionIsReadBackAndGoneAfterDeleteOrSavingNull() {
        User user = new User("7", "dXNlcg==", "张三", "2", "钢铁公司", "1", "13800000002", "2030-01-01",
                "李四", "021-1234", "13900000000");
        spu.saveInfo(new PermanentSavedObject(user, "guid-1", new Date(), false), "info_user");
        PermanentSavedObject saved = (PermanentSavedObject) spu.getInfo("info_user");
        assertEquals("guid-1", saved.getGUID());
        // getMid is expected to give the fourth constructor argument, "2".
        assertEquals("2", saved.getUser().getMid());
        spu.deleteInfo("info_user");
        assertNull(spu.getInfo("info_user"));
        // Saving null over an existing entry removes it, just as deleteInfo does.
        spu.saveInfo(saved, "info_user");
        spu.saveInfo(null, "info_user");
        assertNull(spu.getInfo("info_user"));
    }
}
