/*
 * Finds the app's channel string once per process and keeps it in a static field. On a cache miss,
 * loadChannel tries several sources in order: a value saved in preferences, the channel manager, a
 * content provider, TicketStorage, and finally text read from another installed package's
 * manifest. The first non-empty result is written back to preferences, so later launches stop at
 * the saved value. When every source is empty, callers get "default", which is cached in memory
 * but never saved. The manifest source flattens binary XML to indented text through xmlToString,
 * buildAttributes and resolveResourceString, then searches that text.
 */
package app.sdk.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import app.account.login.PreferenceHelper;
import app.account.login.TicketStorage;
import app.channel.ChannelManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;

public class ChannelUtils {

    /**
     * Null until the first getChannel call. After that call it always holds a non-empty string,
     * because getChannel replaces an empty result with "default" before storing it.
     */
    private static String cachedChannel = null;

    /**
     * Appends one space per level, so a depth of zero or less appends nothing. A null buffer is
     * ignored.
     */
    private static void appendIndent(StringBuffer sb, int depth) {
        if (sb == null) {
            return;
        }

        for (int i = 0; i < depth; i++) {
            sb.append(" ");
        }
    }

    private static CharSequence buildAttributes(XmlResourceParser xml, Resources resources) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < xml.getAttributeCount(); i++) {
            sb.append("\n").append(xml.getAttributeName(i))
                    .append("=\"")
                    .append(resolveResourceString(xml.getAttributeValue(i), resources))
                    .append("\"");
        }

        return sb;
    }

    /**
     * The cache check here is not synchronized, so concurrent first calls may each reach
     * loadChannel. The synchronized load runs them one after another, and a later call sees the
     * value an earlier one saved, if it was non-empty.
     */
    public static String getChannel(Context context) {
        String channel = cachedChannel;
        if (TextUtils.isEmpty(channel)) {
            channel = loadChannel(context);
            // Used only when every source in loadChannel came back null or empty. It is not
            // persisted, so the next process start retries all the sources.
            if (TextUtils.isEmpty(channel)) {
                channel = "default";
            }

            LogUtils.log(String.format("channel: %s", channel));
            cachedChannel = channel;
        }
        return channel;
    }

    /**
     * A missing key reads as "", which loadChannel treats the same as no saved channel.
     */
    private static String getSavedChannel(Context context) {
        return PreferenceHelper.getString(context, "yyh_saved_channel_no", "");
    }

    /**
     * The saved value short-circuits all other lookups. Each later source is consulted only while
     * the result so far is null or "", so the order of these checks sets the priority.
     */
    private static synchronized String loadChannel(Context context) {
        String channel = getSavedChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromSdk(context);
            if (TextUtils.isEmpty(channel)) {
                channel = readChannelFromProvider(context);
            }
            if (TextUtils.isEmpty(channel)) {
                channel = TicketStorage.loadChannel();
            }
            if (TextUtils.isEmpty(channel)) {
                channel = readChannelFromManifest(context);
            }
            // Only a non-empty result is stored, which leaves a failed lookup free to run again on
            // a later start.
            if (!TextUtils.isEmpty(channel)) {
                saveChannel(context, channel);
            }
        }

        return channel;
    }

    /**
     * Reads the manifest of "com.yingyonghui.market", flattens it to text and takes the first
     * quoted value after the marker, or null when the marker is absent. Example:
     * `name="SELROVAN_CHANNEL"\nvalue="abc">`. Skipping the marker plus one character passes its
     * closing quote. The next quote opens "abc" and the one after it closes it. This relies on the
     * value attribute coming right after the name.
     */
    private static String readChannelFromManifest(Context context) {
        String channel = null;

        // createPackageContext on a third-party package
        Context ctx;
        // When the package is not installed, NameNotFoundException is caught and null is returned.
        try {
            ctx = context.createPackageContext("com.yingyonghui.market",
                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("ChannelUtils", "Application package com.yingyonghui.market not found");
            return channel;
        }

        AssetManager am = ctx.getAssets();
        // These Resources wrap the other package's assets, using this app's display metrics and no
        // configuration. That lets "@id" attribute values resolve against that package's string
        // table.
        Resources resources = new Resources(am, context.getResources().getDisplayMetrics(), null);
        XmlResourceParser xml = null;
        try {
            // The compiled manifest is opened as a binary XML parser. An IOException ends the
            // lookup with null.
            xml = am.openXmlResourceParser("AndroidManifest.xml");
        } catch (IOException e) {
            e.printStackTrace();
            return channel;
        }

        // If xmlToString hits an exception it returns only the text built so far, which may lack
        // the marker. The parser is closed either way.
        String xmlStr = xmlToString(xml, resources);
        xml.close();

        String indicator = "SELROVAN_CHANNEL";
        if (!xmlStr.contains(indicator)) {
            return null;
        }
        int pos = xmlStr.indexOf(indicator) + indicator.length() + 1;
        channel = xmlStr.substring(pos);

        indicator = "\"";
        pos = channel.indexOf(indicator) + indicator.length();
        channel = channel.substring(pos);

        indicator = "\"";
        pos = channel.indexOf(indicator);
        channel = channel.substring(0, pos);

        return channel;
    }

    /**
     * Queries with no projection, selection or sort order and reads column 0 of the first row. A
     * null cursor or an empty result yields null. The finally block closes the cursor even if
     * getString throws.
     */
    private static String readChannelFromProvider(Context context) {
        String channel = null;
        Uri uri = Uri.parse("content://com.yingyonghui.provider.PAY");
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    channel = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        return channel;
    }

    /**
     * Delegates to the ChannelManager singleton for this context. An empty or null answer passes
     * control to the next source.
     */
    private static String readChannelFromSdk(Context context) {
        return ChannelManager.getInstance(context).getChannel();
    }

    private static void saveChannel(Context context, String channel) {
        PreferenceHelper.putString(context, "yyh_saved_channel_no", channel);
    }

    private static String resolveResourceString(String original, Resources resources) {
        String parsed = original;
        if ((original != null) && (original.startsWith("@")) && (resources != null)) {
            try {
                parsed = resources.getString(Integer.parseInt(original.substring(1)));
            } catch (NumberFormatException e) {
                // keep the raw value
            } catch (RuntimeException e) {
                // keep the raw value
            }
        }

        return parsed;
    }

    /**
     * Uses nextToken rather than next, so comments, processing instructions and whitespace text
     * are seen as well. Depth rises before indenting a start tag but falls before indenting an end
     * tag. So the root opens at depth 1 with one space and closes at depth 0 with none. Any
     * exception stops the walk and returns the partial text.
     */
    private static String xmlToString(XmlResourceParser xml, Resources resources) {
        StringBuffer xmlStrings = new StringBuffer();
        try {
            int eventType = xml.getEventType();
            int depth = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        depth++;
                        xmlStrings.append("\n");
                        appendIndent(xmlStrings, depth);
                        xmlStrings.append("<").append(xml.getName());
                        xmlStrings.append(buildAttributes(xml, resources)).append(">");
                        break;
                    case XmlPullParser.END_TAG:
                        depth--;
                        xmlStrings.append("\n");
                        appendIndent(xmlStrings, depth);
                        xmlStrings.append("</").append(xml.getName()).append(">");
                        break;
                    case XmlPullParser.TEXT:
                        xmlStrings.append(xml.getText());
                        break;
                    case XmlPullParser.CDSECT:
                        xmlStrings.append("<!CDATA[").append(xml.getText()).append("]]>");
                        break;
                    case XmlPullParser.COMMENT:
                        xmlStrings.append("<!--").append(xml.getText()).append("-->");
                        break;
                    case XmlPullParser.PROCESSING_INSTRUCTION:
                        xmlStrings.append("<?").append(xml.getText()).append("?>");
                        break;
                    default:
                        break;
                }
                eventType = xml.nextToken();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return xmlStrings.toString();
    }
}
