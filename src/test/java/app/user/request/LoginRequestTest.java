/*
 * Registers an account on the server held by SdkTestBase and logs in through its helper. The right
 * password must give an account with a non-empty ticket, and a wrong one must give null.
 */
package app.user.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.selrovan.usersdk.model.Account;

import org.junit.Test;

import testsupport.SdkTestBase;

public class LoginRequestTest extends SdkTestBase {

    @Test
    public void registeredAccountLogsInAndWrongPasswordIsRefused() {
        server.registerAccount("player1", "player1@example.com", null, "secret1");

        Account account = login("player1", "secret1");
        assertEquals("player1", account.userName);
        assertFalse(account.ticket.isEmpty());
        assertNull(login("player1", "wrong-password"));
    }
}
