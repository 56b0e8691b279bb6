package tiny.lib.misc.preference;

/**
 * How a VibrateType plays its pattern; Simple is a row of equal pulses and pauses.
 */
public enum VibrateMode {
	Simple
}
