/*
 * Renders single rows from GiftAdapter, NoticeAdapter and LetterAdapter into a throwaway ListView
 * and reads their text views by resource name through ResourceUtil. The gift test is driven by a
 * table. Each case builds a GiftPackage from a status, a grant user id, a left count and a
 * claiming flag, then checks the button label and whether the copy button, and with it the code,
 * is shown. The second test covers order and styling: both adapters render the last list element
 * at position 0, an empty notice title falls back to a placeholder, and read and unread letters
 * get different greys.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.sdk.core.ResourceUtil;

import com.selrovan.usersdk.model.GiftPackage;
import com.selrovan.usersdk.model.Notice;
import com.selrovan.usersdk.model.PrivateMessage;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import testsupport.SdkTestBase;

public class ListAdaptersTest extends SdkTestBase {

    private static TextView find(View row, String name) {
        return (TextView) row.findViewById(ResourceUtil.getViewId(row.getContext(), name));
    }

    private static GiftPackage gift(int status, long grantUserId, int leftCount, boolean claiming) {
        GiftPackage gift = new GiftPackage();
        gift.actType = 1;
        gift.status = status;
        gift.grantUserId = grantUserId;
        gift.leftCount = leftCount;
        gift.enabled = claiming;
        // The code embeds the case's numbers, so a shown code can be matched to the gift that
        // produced it.
        gift.code = "CODE-" + status + grantUserId + leftCount;
        return gift;
    }

    @Test
    public void giftRowStateFollowsStatusThenGrantThenCountThenClaim() {
        ListView parent = new ListView(context());
        // Rows are ordered by precedence. A negative status beats everything, status 1 means sold
        // out whatever the count, then a nonzero grant id means claimed, then a zero count means
        // sold out, then the claiming flag. The copy button depends only on a grant id being set
        // with a non-negative status. For example, {1, 7L, 5, false} shows the sold-out label but
        // keeps the code visible.
        Object[][] cases = {
                // status, granted, left, claiming -> button, code shown
                {-1, 7L, 5, false, "未开始", false},
                {1, 7L, 5, false, "已抢光", true},
                {1, 0L, 5, false, "已抢光", false},
                {0, 7L, 5, false, "已领取", true},
                {0, 0L, 0, false, "已抢光", false},
                {0, 0L, 2, true, "领取中...", false},
                {0, 0L, 2, false, "领取", false},
        };
        for (Object[] c : cases) {
            GiftPackage gift = gift((int) c[0], (long) c[1], (int) c[2], (boolean) c[3]);
            // A new adapter and a null convertView for every case, so no row state carries over
            // from the previous case.
            View row = new GiftAdapter(Arrays.asList(gift), null).getView(0, null, parent);
            String label = Arrays.toString(c);
            assertEquals(label, c[4], find(row, "yyh_active_btn").getText().toString());
            View copy = row.findViewById(ResourceUtil.getViewId(context(), "yyh_active_copy"));
            assertEquals(label, (boolean) c[5] ? View.VISIBLE : View.GONE, copy.getVisibility());
            if ((boolean) c[5]) {
                assertEquals(gift.code, find(row, "yyh_active_code").getText().toString());
            }
        }

        // With actType 2, the whole code layout is hidden even for a claimable gift.
        GiftPackage noCode = gift(0, 0L, 2, false);
        noCode.actType = 2;
        View row = new GiftAdapter(Arrays.asList(noCode), null).getView(0, null, parent);
        assertEquals(View.GONE, row.findViewById(ResourceUtil.getViewId(context(), "yyh_active_code_lay")).getVisibility());
    }

    @Test
    public void noticesAndLettersShowNewestFirstAndReadLettersGreyed() {
        ListView parent = new ListView(context());
        Notice older = new Notice();
        older.title = "older";
        Notice newer = new Notice();
        newer.title = "";
        NoticeAdapter notices = new NoticeAdapter(Arrays.asList(older, newer), null);
        // Position 0 renders newer, the last element, and its empty title is replaced with the
        // placeholder text.
        assertEquals("未命名标题", find(notices.getView(0, null, parent), "yyh_title").getText().toString());
        assertEquals("older", find(notices.getView(1, null, parent), "yyh_title").getText().toString());

        PrivateMessage read = new PrivateMessage();
        read.subtitle = "read";
        read.status = 1;
        PrivateMessage unread = new PrivateMessage();
        unread.subtitle = "unread";
        List<PrivateMessage> letters = Arrays.asList(read, unread);
        LetterAdapter adapter = new LetterAdapter(letters, null);
        TextView first = find(adapter.getView(0, null, parent), "yyh_title");
        TextView second = find(adapter.getView(1, null, parent), "yyh_title");
        assertEquals("unread", first.getText().toString());
        // The unread letter, shown first, uses the dark grey, and the read one uses the light
        // grey.
        assertEquals(ResourceUtil.getColor(context(), "yyh_gray_dark"), first.getCurrentTextColor());
        assertEquals(ResourceUtil.getColor(context(), "yyh_gray_light"), second.getCurrentTextColor());
    }
}
