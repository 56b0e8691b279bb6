/*
 * Registers a LiteAuthority with ExFactory as the AuthorityProvider in a static initializer, which
 * runs once when the class loads.
 */
package fennevio.apps.moogly.lite;

import fennevio.apps.moogly.datasource.AuthorityProvider;
import fennevio.apps.moogly.datasource.DataProvider;
import tiny.lib.misc.ExFactory;

public class AppDataProvider extends DataProvider
{
    static
    {
        ExFactory.registerInstance(AuthorityProvider.class, new LiteAuthority());
    }
}
