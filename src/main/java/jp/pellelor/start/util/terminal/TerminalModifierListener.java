package jp.pellelor.start.util.terminal;

/**
 * Told when a modifier of {@link TerminalModifiers} is turned on or off.
 */
public interface TerminalModifierListener {

    /**
     * @param modifier {@link TerminalModifiers#CTRL} or {@link TerminalModifiers#ALT}
     * @param state 0 when off, otherwise on
     */
    void onModifierChanged(int modifier, int state);

}
