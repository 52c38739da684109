/*
 * Finds installed icon packs and loads one into an IconTheme. getThemePackages queries activities
 * by the known theme actions and launcher categories. loadIconTheme gets the pack's Resources and
 * parses appfilter.xml from res/xml, or else from assets, through parseAppFilter. When the
 * appIconPackShader setting is on, it then attaches a ShaderParser from res/xml/shader. Lookup and
 * parse failures are swallowed, so callers see only a theme or null.
 */
package jp.pellelor.start.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * アイコンテーマを扱う機能を提供します。
 */
public final class IconThemes {
    // アクションで検索するテーマ
    public static final String[] THEME_INTENT_ACTIONS = new String[] {
        "com.gau.go.launcherex.theme",
    };
    // com.anddoes.launcher など
    public static final String[] THEME_INTENT_CATEGORIES = new String[] {
        "com.anddoes.launcher.THEME",
        "com.teslacoilsw.launcher.THEME",
        "com.fede.launcher.THEME_ICONPACK",
    };

    /**
     * インストールされているアイコンテーマのパッケージを一覧化。
     *
     * @param context <code>Context</code>
     * @return パッケージ名をキーとした <code>ResolveInfo</code> のマップ
     */
    public static HashMap<String, ResolveInfo> getThemePackages(Context context) {
        // 取得するパッケージ名を集める
        HashMap<String, ResolveInfo> result = new HashMap<String, ResolveInfo>();
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent();

        // The one Intent is reused; setAction replaces the previous action for each query.
        for (String action: THEME_INTENT_ACTIONS) {
            intent.setAction(action);
            for (ResolveInfo info: manager.queryIntentActivities(intent, 0)) {
                // Keyed by package name, so a package matched by several queries keeps the last
                // ResolveInfo found.
                result.put(info.activityInfo.packageName, info);
            }
        }

        Intent mainIntent = new Intent();
        mainIntent.setAction(Intent.ACTION_MAIN);
        for (String category: THEME_INTENT_CATEGORIES) {
            mainIntent.addCategory(category);
            for (ResolveInfo info: manager.queryIntentActivities(mainIntent, 0)) {
                result.put(info.activityInfo.packageName, info);
            }
            // Removing the category limits each query to MAIN plus exactly one theme category;
            // otherwise categories would pile up and only activities declaring all of them would
            // match.
            mainIntent.removeCategory(category);
        }
        return result;
    }

    /**
     * アイコンテーマの appfilter を読み込む。
     *
     * @param context <code>Context</code>
     * @param packageName パッケージ名
     * @return <code>IconTheme</code>
     */
    public static IconTheme loadIconTheme(Context context, String packageName) {
        IconTheme theme = null;
        // Null or empty package names return null without touching the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            Resources resources = getThemeResources(context, packageName);
            if (resources != null) {
                // res/xml/appfilter.xml の読み込みを試みる
                int id = resources.getIdentifier("appfilter", "xml", packageName);
                // getIdentifier returns 0 when the pack has no res/xml/appfilter, so the assets
                // copy is tried next.
                if (id != 0) {
                    XmlResourceParser xml = null;
                    try {
                        xml = resources.getXml(id);
                        // Any exception while parsing leaves theme null, so a broken res copy also
                        // falls through to the assets copy.
                        theme = parseAppFilter(xml, resources, packageName);
                    } catch (Exception e) {
                    } finally {
                        if (xml != null) {
                            // The resource parser is closed in finally even when parsing throws.
                            xml.close();
                        }
                    }
                }
                // res/xml/appfilter.xml の読み込みに失敗したら
                // assets/appfilter.xml を読み込む
                if (theme == null) {
                    InputStream inSource = null;
                    try {
                        inSource = resources.getAssets().open("appfilter.xml");
                        XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
                        // Assets are not compiled XML resources, so they are read as UTF-8 text
                        // with a plain pull parser.
                        xpp.setInput(inSource,"utf-8");
                        theme = parseAppFilter(xpp, resources, packageName);
                    } catch (Exception e) {
                    } finally {
                        CursorUtils.closeQuietly(inSource);
                    }
                }
                // シェーダーの設定を読み込む
                if (theme != null && AppSettings.getInstance().appIconPackShader) {
                    // A shader is attached only to a theme that parsed, so a pack with shader.xml
                    // but no appfilter still yields null.
                    theme.shader = parseShader(resources, packageName);
                }
            }
        }
        return theme;
    }

    /**
     * appfilter.xml を解析し IconTheme を得ます。
     *
     * @param parser XML パーサ
     * @param resources リソース
     * @param packageName パッケージ名
     * @return IconTheme
     * @throws IOException
     * @throws XmlPullParserException
     */
    private static IconTheme parseAppFilter(XmlPullParser parser, Resources resources, String packageName)
            throws IOException, XmlPullParserException {
        // Parsing walks every start tag and skips unknown ones. A document with none of the known
        // tags still gives an empty theme, not null.
        IconTheme theme = new IconTheme();
        theme.packageName = packageName;
        theme.resources = resources;
        theme.components = new HashMap<String, String>();

        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            if (eventType != XmlPullParser.START_TAG) {
                continue;
            }
            // Tag names are lower-cased, so Item or ITEM match as well.
            String tag = parser.getName().toLowerCase();
            if ("item".equals(tag)) {
                String drawableName = parser.getAttributeValue(null, "drawable");
                if (!TextUtils.isEmpty(drawableName)) {
                    String comp = parser.getAttributeValue(null, "component");
                    // Keeps only values wrapped as ComponentInfo{...}; the length check leaves at
                    // least two characters between the 14-character prefix and the closing brace.
                    if(!TextUtils.isEmpty(comp)
                            && comp.length() > 16
                            && comp.startsWith("ComponentInfo{")
                            && comp.endsWith("}")) {
                        // Example: ComponentInfo{com.a/com.a.Main} stores the key
                        // com.a/com.a.Main. A later item with the same component overwrites the
                        // earlier drawable.
                        theme.components.put(comp.substring(14, comp.length() - 1), drawableName);
                    }
                }
            }
            else if ("scale".equals(tag)) {
                String factor = parser.getAttributeValue(null, "factor");
                try {
                    // A factor that is missing or not numeric leaves the previous scale, which
                    // starts at 1.
                    theme.scale = Float.parseFloat(factor);
                } catch (NumberFormatException | NullPointerException e) {
                }
            }
            else if ("iconback".equals(tag) || "iconmask".equals(tag) || "iconupon".equals(tag)) {
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    // Each attribute whose name starts with img, such as img1 and img2, adds one
                    // name, in attribute order.
                    if (parser.getAttributeName(i).startsWith("img")) {
                        String img = parser.getAttributeValue(i);
                        switch (tag.toLowerCase()) {
                        case "iconback":
                            theme.iconBacks.add(img);
                            break;
                        case "iconmask":
                            theme.iconMasks.add(img);
                            break;
                        case "iconupon":
                            theme.iconUpons.add(img);
                            break;
                        }
                    }
                }
            }
        }
        return theme;
    }

    /**
     * シェーダーの設定を解析します。
     *
     * @param resources リソース
     * @param packageName パッケージ名
     * @return ShaderParser
     */
    private static ShaderParser parseShader(Resources resources, String packageName) {
        ShaderParser result = null;
        int id = resources.getIdentifier("shader", "xml", packageName);
        if (id != 0) {
            ShaderParser shaderParser = new ShaderParser();
            XmlResourceParser xml = null;
            try {
                xml = resources.getXml(id);
                // Each exec tag passes its t, m and v attributes to addShader in document order;
                // an attribute that is missing is passed as null.
                for (int eventType = xml.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xml.next()) {
                    if (eventType == XmlPullParser.START_TAG) {
                        String tag = xml.getName();
                        if ("exec".equals(tag.toLowerCase())) {
                            shaderParser.addShader(
                                    xml.getAttributeValue(null, "t"),
                                    xml.getAttributeValue(null, "m"),
                                    xml.getAttributeValue(null, "v"));
                        }
                    }
                }
                // A shader file with no exec entries yields null, as does any parse exception.
                result = (shaderParser.getShaderCount() > 0 ? shaderParser : null);
            } catch (Exception e) {
            } finally {
                if (xml != null) {
                    xml.close();
                }
            }
        }
        return result;
    }

    /**
     * アイコンテーマのアプリリソースを取得。
     *
     * @param context <code>Context</code>
     * @param packageName パッケージ名
     * @return アプリリソース
     */
    private static Resources getThemeResources(Context context, String packageName) {
        Resources resources = null;
        try {
            // An uninstalled package throws NameNotFoundException, which becomes a null return and
            // makes loadIconTheme return null.
            resources = context.getPackageManager().getResourcesForApplication(packageName);
        } catch (PackageManager.NameNotFoundException e) { }
        return resources;
    }
}
