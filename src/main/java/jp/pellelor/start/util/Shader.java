/*
 * Base of the shader kinds; each carries only its parsed ShaderSpec.
 */
package jp.pellelor.start.util;

abstract class Shader {

  ShaderSpec spec;
}
