/*
 * Empty Shader subtype that ShaderParser.addShader creates for the type key W.
 */
package jp.pellelor.start.util;

final class WaveShader extends Shader {
}
