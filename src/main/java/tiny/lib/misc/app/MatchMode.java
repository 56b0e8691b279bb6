/*
 * Match modes for MatchingViewFactory.matches; AdapterFilter always passes ANY.
 */
package tiny.lib.misc.app;

public enum MatchMode
{
	ANY,
	WORD,
	EXACT
}
