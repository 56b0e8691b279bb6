/*
 * Public interface with no methods; implementing it adds no behaviour.
 */
package tiny.lib.ui.preference.meta;

public interface ValueCallback
{
}
