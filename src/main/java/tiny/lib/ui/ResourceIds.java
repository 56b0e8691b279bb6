/*
 * Holds nine int resource ids, each assigned once in the static initializer.
 */
package tiny.lib.ui;

/**
 * Resource ids, named after their values.
 */
public final class ResourceIds {
	/**
	 * Each suffix is the last hex byte of its value. For example, resource0B is 2130903051, whose
	 * hex form ends in 0B.
	 */
	public static final int resource0B;
	public static final int resource01;
	public static final int resource15;
	public static final int resource09;
	public static final int resource08;
	public static final int resource0A;
	public static final int resource0D;
	public static final int resource0C;
	public static final int resource0E;

	static {
		resource0B = 2130903051;
		resource01 = 2130903041;
		resource15 = 2130903061;
		resource09 = 2130903049;
		resource08 = 2130903048;
		resource0A = 2130903050;
		resource0D = 2130903053;
		resource0C = 2130903052;
		resource0E = 2130903054;
	}
}
