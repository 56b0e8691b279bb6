/*
 * Writes each click's position straight into the owning MetaListPreference's selectedIndex field,
 * so a later click replaces an earlier one.
 */
package tiny.lib.ui.preference.meta;

import android.content.DialogInterface;

// Remembers the index chosen in the list dialog.
final class ItemClickListener
  implements DialogInterface.OnClickListener
{
  final MetaListPreference preference;
  
  ItemClickListener(MetaListPreference listPreference)
  {
    preference = listPreference;
  }
  
  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {	
	  preference.selectedIndex = which;    
  }
}
