/*
 * Implements AuthorityProvider by returning one fixed authority string, and AppDataProvider
 * registers it.
 */
package fennevio.apps.moogly.lite;

import fennevio.apps.moogly.datasource.AuthorityProvider;

final class LiteAuthority implements AuthorityProvider
{
    @Override
    public final String getAuthority()
    {
        return "fennevio.apps.moogly.provider.lite";
    }
}
