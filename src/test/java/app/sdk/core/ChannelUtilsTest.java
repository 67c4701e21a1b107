/*
 * Tests which source ChannelUtils.getChannel takes the channel from. With no source it returns
 * default and saves nothing. A provider registered under the market's PAY authority supplies a
 * channel that is then saved to preferences. A channel already saved wins over the provider.
 */
package app.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.account.login.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.SdkTestBase;

/** The order in which the channel's sources are tried. */
public class ChannelUtilsTest extends SdkTestBase {

    /**
     * Minimal provider whose every query returns a one-row cursor with a channel column holding
     * market-channel; the write methods do nothing and return null or 0.
     */
    public static class PayProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"channel"});
            cursor.addRow(new Object[]{"market-channel"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void withoutAnySourceTheChannelIsDefaultAndNotSaved() {
        assertEquals("default", ChannelUtils.getChannel(context()));
        // The empty stored value shows that default is not written to the yyh_saved_channel_no
        // preference.
        assertEquals("", PreferenceHelper.getString(context(), "yyh_saved_channel_no", ""));
    }

    @Test
    public void marketManifestWithoutTheMarkerGivesNoChannel() {
        // This PackageInfo has only the market's package name and no metadata, so finding that
        // package alone must still give default.
        PackageInfo market = new PackageInfo();
        market.packageName = "com.yingyonghui.market";
        shadowOf(context().getPackageManager()).installPackage(market);
        assertEquals("default", ChannelUtils.getChannel(context()));
    }

    @Test
    public void providerChannelIsUsedAndSaved() {
        // Registering the provider under this authority is what makes the market's channel
        // available.
        Robolectric.setupContentProvider(PayProvider.class, "com.yingyonghui.provider.PAY");
        assertEquals("market-channel", ChannelUtils.getChannel(context()));
        // The provider's value is saved under the same key that the next test fills in beforehand.
        assertEquals("market-channel", PreferenceHelper.getString(context(), "yyh_saved_channel_no", ""));
    }

    @Test
    public void savedChannelWinsOverTheProvider() {
        // With the provider also registered, the saved value still wins, so the preference is
        // checked before the provider.
        PreferenceHelper.putString(context(), "yyh_saved_channel_no", "saved-channel");
        Robolectric.setupContentProvider(PayProvider.class, "com.yingyonghui.provider.PAY");
        assertEquals("saved-channel", ChannelUtils.getChannel(context()));
    }
}
