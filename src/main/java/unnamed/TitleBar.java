/*
 * Title-bar contract for setting title and subtitle text and for hiding its buttons.
 */
package unnamed;

public interface TitleBar
{
	public void setSubtitle( CharSequence subtitle );

	public void setTitle( CharSequence title );
	public void setTitleResource( int resID );

	public void hidePrimaryButton();
	public void hideButtonRow();
}
