package unnamed;

import android.view.ViewGroup;

public abstract class LayoutSpec {
	  /**
	   * These match the ViewGroup.LayoutParams values. FILL_PARENT has the same value as
	   * MATCH_PARENT, -1.
	   */
	  public static int MATCH_PARENT = -1;
	  public static int WRAP_CONTENT = -2;
	  public static int FILL_PARENT = -1;

	  private ViewGroup.LayoutParams layoutParams;

	  public LayoutSpec(ViewGroup.LayoutParams layoutParams) {
	    this.layoutParams = layoutParams;
	  }

	  public final ViewGroup.LayoutParams getLayoutParams() {	    
	    return layoutParams;
	  }

	public static SizeSpec sizeSpec( final int x, final int y )
	{
		return new SizeSpec( x, y );
	}

	public static WeightSpec weightSpec( final int x, final int y  )
	{
		return new WeightSpec( x, y  );
	}

	public static SizeSpec matchParentSize()
	{
		return new SizeSpec( MATCH_PARENT, MATCH_PARENT );
	}

	public static WeightSpec matchParentWeightSpec()
	{
		// MATCH_PARENT (-1) is passed as both WeightSpec arguments.
		return new WeightSpec( MATCH_PARENT, MATCH_PARENT );
	}
}
