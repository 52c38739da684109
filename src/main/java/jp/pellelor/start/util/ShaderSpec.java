/*
 * Parsed form of a shader spec and argument, stored as indices into ShaderParser's key arrays.
 * parse reads the spec's first two characters as prefix and channel. A numeric argument sets
 * numericValue and numeric; otherwise its first two characters become the level and sub indices.
 */
package jp.pellelor.start.util;

final class ShaderSpec {

  public byte prefixIndex;
  public byte channelIndex;
  public byte levelIndex;
  public byte subIndex;
  public double numericValue;
  boolean numeric;

  private static byte indexOfKey(char[] keys, char k) {
    // A space never matches, even in PREFIX_KEYS where it sits at index 0; e.g. spec "OR" gives
    // prefix 1 and channel 1.
    if(k != ' ') {
      for(byte i = 0; i < keys.length; i++) {
        if(keys[i] == k) {
            return i;
        }
      }
    }
    throw new IllegalArgumentException("Could not find key.");
  }

  public static ShaderSpec parse(String shaderSpec, String shaderArg) {
    String key = shaderSpec.toUpperCase();
    String arg = shaderArg.toUpperCase();
    ShaderSpec spec = new ShaderSpec();
    try {
      spec.prefixIndex = indexOfKey(ShaderParser.PREFIX_KEYS, key.charAt(0));
      spec.channelIndex = indexOfKey(ShaderParser.ARGB_KEYS, key.charAt(1));
      try {
        spec.numericValue = Double.parseDouble(arg);
      spec.numeric = true;
      } catch(NumberFormatException e) {
        spec.levelIndex = indexOfKey(ShaderParser.OB_KEYS, arg.charAt(0));
      spec.subIndex = indexOfKey(ShaderParser.ARGBHI_KEYS, arg.charAt(1));
      }
    } catch(Exception e) {
      throw new IllegalArgumentException("parse error.");
    }
    return spec;
  }
}
