/*
 * Empty Shader subtype that ShaderParser.addShader creates for the type key D.
 */
package jp.pellelor.start.util;

final class DiffuseShader extends Shader {
}
