/*
 * Plain checks with no server flow: the posted fields of two request classes, the uid storage
 * shared by CacheUtils and two screens, parsing of Alipay result strings and JSON replies, and the
 * distance label.
 */
package com.velmelio.WQTaxi;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.velmelio.WQTaxi.alipay.ZFBPayResult;
import com.velmelio.WQTaxi.http.HttpRequestDriverPosition;
import com.velmelio.WQTaxi.http.HttpRequestPayOrder;
import com.velmelio.WQTaxi.tools.CacheUtils;
import com.velmelio.WQTaxi.tools.DistanceUtils;
import com.velmelio.WQTaxi.tools.HttpRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RulesTest extends AppTest {

    /**
     * Splits the posted body on & into a set, so field order does not matter and duplicate pairs
     * collapse.
     */
    private static Set<String> posted(HttpRequest request) {
        return new HashSet<>(Arrays.asList(request.getParamString().split("&")));
    }

    @Test
    public void genParamsPostsTheFieldsTheSubclassSet() {
        HttpRequestPayOrder pay = new HttpRequestPayOrder();
        pay.setPay_type("1");
        pay.setOrder_id("订单 7");
        pay.genParams();
        assertEquals(HttpRequest.basePath + "users/payOrder", pay.getFuncName());
        // The value is URL-encoded as UTF-8, with the space becoming +.
        assertEquals(new HashSet<>(Arrays.asList("pay_type=1", "order_id=%E8%AE%A2%E5%8D%95+7")), posted(pay));

        HttpRequestDriverPosition near = new HttpRequestDriverPosition();
        near.setLat(23.1375);
        near.setLon(113.326);
        near.setPro_type("");
        near.genParams();
        // An empty pro_type is still posted, as "pro_type=".
        assertEquals(new HashSet<>(Arrays.asList("lat=23.1375", "lon=113.326", "pro_type=")), posted(near));
    }

    @Test
    public void oneUidForCacheUtilsAndTheScreens() {
        // The activities are only built, never created. The test uses them just for getUID and
        // saveUID, which read and write the same stored uid as CacheUtils.
        MineOrderActivity orders = Robolectric.buildActivity(MineOrderActivity.class).get();
        OrderdetialsActivity details = Robolectric.buildActivity(OrderdetialsActivity.class).get();
        // Before anything is stored, the uid reads as "", not null.
        assertEquals("", CacheUtils.getUid(app));
        assertEquals("", orders.getUID());

        CacheUtils.setUid(app, "10001");
        assertEquals("10001", CacheUtils.getUID(app));
        assertEquals("10001", orders.getUID());
        assertEquals("10001", details.getUID());

        // Saving through either screen changes what CacheUtils returns, and getUid and getUID read
        // the same value.
        details.saveUID("10002");
        assertEquals("10002", CacheUtils.getUid(app));
        orders.saveUID("10003");
        assertEquals("10003", CacheUtils.getUID(app));
    }

    @Test
    public void alipayResultTextAndPrepayReply() {
        // Each value is taken from inside the braces after its key; result keeps its inner quotes
        // and &.
        ZFBPayResult paid = new ZFBPayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());

        ZFBPayResult cancelled = new ZFBPayResult("resultStatus={6001};result={};memo={用户取消}");
        assertEquals("6001", cancelled.getResultStatus());
        assertEquals("", cancelled.getResult());

        // Null input, or a missing resultStatus key, gives "" rather than null.
        ZFBPayResult none = new ZFBPayResult(null);
        assertEquals("", none.getResultStatus());
        assertEquals("", new ZFBPayResult("memo={}").getResultStatus());

        ZFBPayResult reply = new Gson().fromJson("{\"retCode\":\"0\",\"msg\":\"获取成功\",\"sign\":\"a=1&b=2\"}", ZFBPayResult.class);
        assertEquals("0", reply.getRetCode());
        assertEquals("a=1&b=2", reply.getSign());
        assertEquals("", reply.getResultStatus());
    }

    @Test
    public void distanceText() {
        // Rounded to two decimals with 公里 appended: 3.256 gives 3.26, and 0 gives 0.00.
        assertEquals("3.26公里", DistanceUtils.calculationDistance(3.256));
        assertEquals("0.00公里", DistanceUtils.calculationDistance(0));
    }
}
