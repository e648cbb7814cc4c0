/*
 * These are unit checks of static rule helpers: link routing by getLINKGO, cookie field lookup, a
 * non-empty test across container types, ObjectSerializer's text form, the cart-count URL and
 * developer-mode host rewriting. Each test calls the helpers directly with literal inputs and
 * compares exact outputs, apart from the guest number, which is matched by pattern.
 */
package com.fenvavel.GODpMall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.fenvavel.GODpMall.ETC.ObjectSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class RulesTest extends ShopTestBase {
    private static final String PAGE = "https://mall.shopsite.example/apps_page/";

    @Test
    public void linkGoMapsEachKindOfShopLinkToItsScreenKey() {
        // A key= search query wins over a G= goods code, so the first two cases both give
        // GO=a3_search. A bare G= link returns just the code ("G100"), and a3_order2 and a3_wish
        // share "GO=a3_orders".
        assertEquals("GO=a3_search", CC.getLINKGO(PAGE + "?key=bible&G=G100", "key=bible&G=G100"));
        assertEquals("GO=a3_search", CC.getLINKGO(PAGE + "?GO=a3_category", "GO=a3_category"));
        assertEquals("G100", CC.getLINKGO(PAGE + "?G=G100", "G=G100"));
        assertEquals("GO=a3_show_sub", CC.getLINKGO(PAGE + "?GO=a3_show_detail&G=G100", "GO=a3_show_detail&G=G100"));
        assertEquals("GO=a3_orders", CC.getLINKGO(PAGE + "?GO=a3_order2&x=1", "GO=a3_order2&x=1"));
        assertEquals("GO=a3_orders", CC.getLINKGO(PAGE + "?GO=a3_wish", "GO=a3_wish"));
        assertEquals("GO=a3_mypage", CC.getLINKGO(PAGE + "?GO=a3_mp_coupon", "GO=a3_mp_coupon"));
        // A GO value with no rule comes back bare, without its GO= prefix. An empty query gives
        // "", and so does a null one.
        assertEquals("a3_event", CC.getLINKGO(PAGE + "?GO=a3_event", "GO=a3_event"));
        assertEquals("", CC.getLINKGO(PAGE, ""));
        assertEquals("", CC.getLINKGO(PAGE + "?GO=a3_cart", null));
    }

    @Test
    public void cookieFieldIsTheLastPairContainingTheName() {
        // Both pair names contain "id", and the later pair, id=7, is the one returned for "id".
        // "user_id" matches only the first pair, so it gives "tester". An absent name, or a host
        // with no cookies, gives null.
        CookieManager.getInstance().setCookie("https://mall.shopsite.example", "user_id=tester");
        CookieManager.getInstance().setCookie("https://mall.shopsite.example", "id=7");

        assertEquals("7", CC.getCookieHyun("https://mall.shopsite.example", "id"));
        assertEquals("tester", CC.getCookieHyun("https://mall.shopsite.example", "user_id"));
        assertNull(CC.getCookieHyun("https://mall.shopsite.example", "GLOBALVAL"));
        assertNull(CC.getCookieHyun("https://other.example", "id"));
    }

    @Test
    public void notZeroHoldsForEachKindOfCollectionWithAnElement() throws Exception {
        // Null and non-containers such as a String count as empty. Lists, maps, arrays and JSON
        // arrays or objects count only with at least one element.
        assertFalse(CC.bNotZero(null));
        assertFalse(CC.bNotZero(new ArrayList<>()));
        assertTrue(CC.bNotZero(List.of("a")));
        assertTrue(CC.bNotZero(new JSONArray().put(1)));
        assertFalse(CC.bNotZero(new JSONObject()));
        assertTrue(CC.bNotZero(new JSONObject().put("a", 1)));
        assertTrue(CC.bNotZero(new HashMap<>(java.util.Map.of("a", 1))));
        assertTrue(CC.bNotZero(new String[]{"a"}));
        assertFalse(CC.bNotZero("text"));
    }

    @Test
    public void objectSerializerRoundTripsAndPassesBadTextThrough() {
        HashMap<String, String> message = new HashMap<>();
        message.put("title", "새 상품");
        String text = ObjectSerializer.serialize(message);

        // The serialized text uses only the sixteen letters a to p. Null serializes to "", ""
        // deserializes to null, and text that isn't a serialized object ("abcd") comes back
        // unchanged.
        assertTrue(text.matches("[a-p]+"));
        assertEquals(message, ObjectSerializer.deserialize(text));
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
        assertEquals("abcd", ObjectSerializer.deserialize("abcd"));
    }

    @Test
    public void cartCountUrlUsesTheMemberNumberOrAKeptGuestNumber() {
        // With no member number stored, a guest number starting with G is made and kept, so the
        // second call returns the same URL. Once "user unique number" is 1001, the query becomes
        // "?un=1001".
        String guest = CC.sItemSuJsonURL();
        assertTrue(guest, guest.matches("https://mall\\.shopsite\\.example/apps_page/_json_item_su_in_cart\\.php\\?un=G\\d{3}\\d+"));
        assertEquals(guest, CC.sItemSuJsonURL());

        CC.config_setting.edit().putString("user unique number", "1001").commit();
        assertEquals(CC.kItemSuJsonURL + "?un=1001", CC.sItemSuJsonURL());
    }

    @Test
    public void developerModeSendsOnlyTheMallHostToTheDevServer() {
        // By default the goods format equals its constant. After setDevelopeMode(true) only the
        // mall host is swapped for the dev host, the route host stays as it was, and isMallURLs
        // accepts the dev host but not the route host.
        assertEquals(CC.kGoodsPageURLFormat, CC.sGoodsPageURLFormat());

        CC.setDevelopeMode(true);

        assertEquals("https://mall4-dev.shopsite.example/apps_page/?G=%s", CC.sGoodsPageURLFormat());
        assertEquals("https://ps.shopsite.example/route/?a=1", CC.sReplaceHost(CC.RoutePath("a=1")));
        assertTrue(CC.isMallURLs("https://mall4-dev.shopsite.example/"));
        assertFalse(CC.isMallURLs("https://ps.shopsite.example/"));
    }
}
