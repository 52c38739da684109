/*
 * Compares one character with a literal lowercased at construction, so pattern 'A' matches 'a' but
 * not 'A'.
 */
package jp.pellelor.common.util;

final class LiteralCharMatcher implements CharMatcher {
  final CharMask owner;
  private String literal;

  public LiteralCharMatcher(CharMask owner, char literal) {
    this.owner = owner;
    this.literal = ("" + literal).toLowerCase();
  }

  @Override
  public final boolean matches(char c) {
    return this.literal.equals("" + c);
  }
}
