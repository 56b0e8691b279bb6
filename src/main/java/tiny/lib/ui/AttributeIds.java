/*
 * Holds one constant array of five slider preference attribute ids.
 */
package tiny.lib.ui;

/**
 * Attribute ids.
 */
public final class AttributeIds {
	public static final int sliderPreferenceAttrs[] = {2130771990, 2130771991, 2130771992, 2130771993, 2130771994};
}
