/*
 * Veto hook that MetaPreference.trySetValue asks before it stores a new value.
 */
package tiny.lib.ui.preference.meta;

public interface ChangeGuard
{
   public abstract boolean canChange();
}
