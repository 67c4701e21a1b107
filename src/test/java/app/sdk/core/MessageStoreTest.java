/*
 * Checks that MessageStore keeps notices and private letters per logged-in account, and that it
 * deletes by setting a flag rather than removing rows. loginAs sets an Account that has only a
 * user name through AccountManager. The test then mixes inserts for two users on the one shared
 * store instance and reads back what each user sees. Soft deletion shows up as a difference: the
 * list getters skip flagged rows, while the getLatest methods still return them.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.account.login.AccountManager;

import com.selrovan.usersdk.model.Account;
import com.selrovan.usersdk.model.Notice;
import com.selrovan.usersdk.model.PrivateMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import testsupport.SdkTestBase;

public class MessageStoreTest extends SdkTestBase {

    private static void loginAs(String userName) {
        Account account = new Account();
        account.userName = userName;
        AccountManager.setAccount(context(), account);
    }

    private static Notice notice(long id, String title) {
        Notice notice = new Notice();
        notice.id = id;
        notice.title = title;
        return notice;
    }

    private static List<String> titles(List<Notice> notices) {
        List<String> titles = new ArrayList<>();
        for (Notice notice : notices) {
            titles.add(notice.title);
        }
        return titles;
    }

    @Test
    public void listsOnlyTheAccountsRowsAndDeletesSoftly() {
        MessageStore store = MessageStore.getInstance(context());
        // With no account set, insertNotify returns -1 and stores nothing, so the lists read
        // afterwards start empty.
        assertEquals(-1, store.insertNotify(notice(9, "nobody")));
        assertTrue(store.getNotifies().isEmpty());

        loginAs("alice");
        store.insertNotify(notice(1, "a1"));
        store.insertNotify(notice(2, "a2"));
        PrivateMessage letter = new PrivateMessage();
        letter.mid = 5;
        letter.subtitle = "hi";
        store.insertLetter(letter);
        loginAs("bob");
        store.insertNotify(notice(3, "b1"));
        // bob sees only b1 even though alice's rows were written first, and alice's letter is
        // hidden from him as well.
        assertEquals(List.of("b1"), titles(store.getNotifies()));
        assertTrue(store.getLetters().isEmpty());

        loginAs("alice");
        assertEquals(List.of("a1", "a2"), titles(store.getNotifies()));
        // markNotifyDeleted reports one changed row, yet getLatestNotify still returns a2 with
        // flag 1, so the row is kept and only hidden from getNotifies.
        assertEquals(1, store.markNotifyDeleted(notice(2, "a2")));
        assertEquals(List.of("a1"), titles(store.getNotifies()));
        Notice kept = store.getLatestNotify();
        assertEquals("a2", kept.title);
        assertEquals(1, kept.flag);

        // Marking a letter read sets status 1, and deleting it sets isDelete 1 while the row stays
        // reachable through getLatestLetter.
        assertEquals(1, store.markLetterRead(letter));
        assertEquals(1, store.getLetters().get(0).status);
        assertEquals(1, store.markLetterDeleted(letter));
        assertTrue(store.getLetters().isEmpty());
        assertEquals(1, store.getLatestLetter().isDelete);
    }
}
