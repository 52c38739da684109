/*
 * Empty Shader subtype that ShaderParser.addShader creates for the type key A.
 */
package jp.pellelor.start.util;

final class AlphaShader extends Shader {
}
