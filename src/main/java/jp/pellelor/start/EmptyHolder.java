/*
 * Final class with no members, holding no state or behavior.
 */
package jp.pellelor.start;

public final class EmptyHolder
{
}
