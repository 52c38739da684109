/*
 * Wraps one character in a string and requires the pattern, compiled once at construction, to
 * match that whole string.
 */
package jp.pellelor.common.util;

import java.util.regex.Pattern;

final class RegexCharMatcher implements CharMatcher {
  final CharMask owner;
  private Pattern pattern;

  public RegexCharMatcher(CharMask owner, String pattern) {
    this.owner = owner;
    this.pattern = Pattern.compile(pattern);
  }

  @Override
  public final boolean matches(char c) {
    return pattern.matcher("" + c).matches();
  }
}
