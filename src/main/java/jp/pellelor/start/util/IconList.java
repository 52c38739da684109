/*
 * List of drawable names that IconThemes collects from appfilter img attributes.
 */
package jp.pellelor.start.util;

import java.util.ArrayList;

/**
 * アイコンリソースの情報。
 */
final class IconList extends ArrayList<String> {
    IconList() {
    }
}
