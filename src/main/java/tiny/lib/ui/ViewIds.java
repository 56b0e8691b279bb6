package tiny.lib.ui;

/**
 * Compile-time int constants, so code compiled against them inlines the values; changing one means
 * recompiling every user.
 */
public final class ViewIds {
	public static final int contentView = 2131296266;
	public static final int footerView = 2131296271;
	public static final int headerView = 2131296262;
	public static final int rootView = 2131296264;
	public static final int view7f09000e = 2131296270;
	public static final int view7f090010 = 2131296272;
	public static final int view7f09000b = 2131296267;
	public static final int view7f090009 = 2131296265;
	public static final int view7f090003 = 2131296259;
	public static final int view7f090005 = 2131296261;
	public static final int view7f090004 = 2131296260;
	public static final int view7f090001 = 2131296257;
	public static final int view7f090007 = 2131296263;
	public static final int view7f09000d = 2131296269;
	public static final int view7f09000c = 2131296268;
}
