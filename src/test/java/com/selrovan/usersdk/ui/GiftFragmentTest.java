/*
 * Opens the centre on page 1 and checks GiftFragment's list. The server offers three gifts in
 * three states. Claiming the first gift turns its row to claimed, lowers the left count by one and
 * shows a code that the copy button puts on the clipboard. The second test points the server
 * property at an address that refuses connections, so the list request fails and the empty text
 * appears.
 */
package com.selrovan.usersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovan.usersdk.model.GiftPackage;

import org.junit.Test;

public class GiftFragmentTest extends CenterTestBase {

    @Test
    public void listsGiftsClaimsACodeAndCopiesIt() {
        loginNew("gift", null);
        GiftFragment gifts = fragment(open(1, 0), GiftFragment.class);
        ListView list = view(gifts.getView(), "yyh_lv_center_gift");
        idleUntil(() -> list.getChildCount() > 0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("领取", text(list.getChildAt(0), "yyh_active_btn"));
        assertEquals("未开始", text(list.getAdapter().getView(1, null, list), "yyh_active_btn"));
        assertEquals("已抢光", text(list.getAdapter().getView(2, null, list), "yyh_active_btn"));
        // Remembered so the count shown after the claim can be checked against one less.
        int left = ((GiftPackage) list.getAdapter().getItem(0)).leftCount;

        // a second claim goes out before the first answer: each answer goes to its own gift
        GiftPackage notStarted = (GiftPackage) list.getAdapter().getItem(1);
        // The second gift is made claimable and its answer is fed straight into onReceive right
        // after the first claim goes out. With both claims in flight, the first row must still get
        // its own answer.
        notStarted.status = 0;
        view(list.getChildAt(0), "yyh_active_btn").performClick();
        gifts.onReceive(1, notStarted);
        idleUntil(() -> text(list.getChildAt(0), "yyh_active_btn").equals("已领取"));
        View row = list.getChildAt(0);
        String code = text(row, "yyh_active_code");
        assertTrue(code.startsWith("START-"));
        // The claimed row shows both the code and the count lowered by exactly one.
        assertEquals("剩余数量：" + (left - 1), text(row, "yyh_active_last_num"));

        view(row, "yyh_active_copy").performClick();
        ClipboardManager clipboard = context().getSystemService(ClipboardManager.class);
        // The copy button puts exactly the shown code on the system clipboard.
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void failedListShowsTheEmptyText() {
        loginNew("nogift", null);
        // Port 1 on the loopback address refuses connections, so the gift list request fails.
        System.setProperty("yyh.test.server", "http://127.0.0.1:1/usersdk");
        GiftFragment gifts = fragment(open(1, 0), GiftFragment.class);
        TextView empty = view(gifts.getView(), "yyh_empty");
        idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无活动哦~", empty.getText().toString());
    }
}
