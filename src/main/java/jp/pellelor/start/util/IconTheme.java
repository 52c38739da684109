/*
 * Holds a parsed icon pack: its package, Resources, component-to-drawable map, back/mask/upon
 * image names, scale and optional shader, all filled by IconThemes.
 */
package jp.pellelor.start.util;

import android.content.res.Resources;

import java.util.Map;

/**
 * アイコンテーマの情報を表します。
 */
public final class IconTheme {
    /**
     * アイコンテーマのパッケージ名。
     */
    public String packageName;
    /**
     * アイコンテーマのリソース。
     */
    public Resources resources;
    /**
     * コンポーネントとアイコン名を対応づける HashMap。
     */
    public Map<String, String> components;
    /**
     * そのほかのアイコンリソース一覧。
     */
    IconList iconUpons = new IconList();
    /**
     * Names are appended in attribute order, and duplicates are kept.
     */
    IconList iconMasks = new IconList();
    IconList iconBacks = new IconList();
    /**
     * スケール
     */
    float scale = 1;

    /**
     * シェーダー。
     */
    ShaderParser shader;

    IconTheme() {
    }
}
