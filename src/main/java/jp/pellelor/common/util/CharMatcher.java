/*
 * A single-character test, implemented by the literal and regex matchers that CharMask builds.
 */
package jp.pellelor.common.util;

public interface CharMatcher {
  public boolean matches(char c);
}
