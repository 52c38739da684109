/*
 * Builds an ordered list of shaders from text triples. addShader maps a one-letter type code (W,
 * M, D, A or S, in any case) to a Shader subtype, parses the spec and argument into a ShaderSpec,
 * appends the shader and returns this for chaining. The key arrays are the alphabets
 * ShaderSpec.parse indexes into.
 */
package jp.pellelor.start.util;

import java.util.ArrayList;

public final class ShaderParser {

    public static final char[] PREFIX_KEYS = { ' ', 'O', 'B' };

    public static final char[] OB_KEYS = { 'I', 'O', 'B' };

    public static final char[] ARGB_KEYS = { 'A', 'R', 'G', 'B' };

    public static final char[] ARGBHI_KEYS = { 'A', 'R', 'G', 'B', 'H', 'I' };

    ArrayList shaders;

    {
        shaders = new ArrayList();
    }

    public final int getShaderCount() {
        return shaders.size();
    }

    public final ShaderParser addShader(String shaderSpec, String shaderType, String shaderArg) {
        Shader shader;
        // A null type throws NullPointerException here, before the try, so it isn't turned into
        // the parse error below.
        String key = shaderType.toUpperCase();
        try {
            switch(key.toUpperCase()) {
                case "W": {
                    shader = new WaveShader();
                    break;
                } case "M": {
                    shader = new MixShader();
                    break;
                } case "D": {
                    shader = new DiffuseShader();
                    break;
                } case "A": {
                    shader = new AlphaShader();
                    break;
                } case "S": {
                    shader = new ScaleShader();
                    break;
                } default:
                    throw new IllegalArgumentException("Could not find shader.");
            }
            shader.spec = ShaderSpec.parse(shaderSpec, shaderArg);
            shaders.add(shader);
            return this;
        } catch(Exception e) {
            // An unknown type or a bad spec ends here as IllegalArgumentException, and nothing is
            // added.
            throw new IllegalArgumentException("parse error.");
        }
    }
}
