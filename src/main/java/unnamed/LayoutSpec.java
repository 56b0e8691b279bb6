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

	public static LinearParamsBuilder sizeSpec( final int x, final int y )
	{
		return new LinearParamsBuilder( x, y );
	}

	public static FrameLayoutBuilder weightSpec( final int x, final int y  )
	{
		return new FrameLayoutBuilder( x, y  );
	}

	public static LinearParamsBuilder matchParentSize()
	{
		return new LinearParamsBuilder( MATCH_PARENT, MATCH_PARENT );
	}

	public static FrameLayoutBuilder matchParentWeightSpec()
	{
		// MATCH_PARENT (-1) is passed as both FrameLayoutBuilder arguments.
		return new FrameLayoutBuilder( MATCH_PARENT, MATCH_PARENT );
	}
}
