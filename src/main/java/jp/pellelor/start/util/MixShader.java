/*
 * Empty Shader subtype that ShaderParser.addShader creates for the type key M.
 */
package jp.pellelor.start.util;

final class MixShader extends Shader {
}
