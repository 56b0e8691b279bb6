/*
 * Enumerates two areas: the content view and the ExActionBar.
 */
package unnamed;

public enum TouchArea
{
	ContentView,

	ExActionBar,
}
