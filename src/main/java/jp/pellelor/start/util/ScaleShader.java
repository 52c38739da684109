/*
 * Empty Shader subtype that ShaderParser.addShader creates for the type key S.
 */
package jp.pellelor.start.util;

final class ScaleShader extends Shader {
}
