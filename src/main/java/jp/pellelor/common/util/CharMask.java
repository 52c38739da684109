/*
 * Turns a pattern string into per-character matchers: '@' a lowercase letter, '#' a digit, '!'
 * ASCII punctuation, '*' anything else, and any other character itself; a '^' anywhere only sets
 * negated.
 */
package jp.pellelor.common.util;

import android.text.TextUtils;

import java.util.ArrayList;

public final class CharMask {
  public ArrayList<CharMatcher> matchers;
  public boolean negated;

  public CharMask(String pattern) {
    matchers = new ArrayList<>();
    // A null or empty pattern leaves matchers empty and negated false.
    if (!TextUtils.isEmpty(pattern)) {
      char[] chars = pattern.toCharArray();
      for (char c : chars) {
        switch (c) {
          case '*':
            // Only lowercase letters are excluded, so 'A' and a space also match here.
            matchers.add(new RegexCharMatcher(this, "^[^a-z0-9\\p{Punct}]$")); // 記号や漢字・ひらがなにもマッチ
            break;
          case '@':
            matchers.add(new RegexCharMatcher(this, "^[a-z]$"));
            break;
          case '#':
            matchers.add(new RegexCharMatcher(this, "^[0-9]$"));
            break;
          case '!':
            matchers.add(new RegexCharMatcher(this, "^[\\p{Punct}]$"));
            break;
          case '^':
            negated = true;
            break;
          default:
            matchers.add(new LiteralCharMatcher(this, c));
        }
      }
    }
  }
}
