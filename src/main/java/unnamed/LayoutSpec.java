/*
 * Wraps a ViewGroup.LayoutParams given at construction. Static factories start linear or frame
 * parameter builders from a width and height.
 */
package unnamed;

import android.view.ViewGroup;

public abstract class LayoutSpec {
	  /**
	   * These match the ViewGroup.LayoutParams sentinels: -1 fills the parent and -2 sizes to the
	   * content. FILL_PARENT is the same -1 as MATCH_PARENT.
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

	public static LinearParamsBuilder sizeSpec( final int width, final int height )
	{
		return new LinearParamsBuilder( width, height );
	}

	public static FrameLayoutBuilder frameSpec( final int width, final int height  )
	{
		return new FrameLayoutBuilder( width, height  );
	}

	public static LinearParamsBuilder matchParentSize()
	{
		return new LinearParamsBuilder( MATCH_PARENT, MATCH_PARENT );
	}

	public static FrameLayoutBuilder matchParentFrameSpec()
	{
		// MATCH_PARENT (-1) is passed as both FrameLayoutBuilder arguments.
		return new FrameLayoutBuilder( MATCH_PARENT, MATCH_PARENT );
	}
}
