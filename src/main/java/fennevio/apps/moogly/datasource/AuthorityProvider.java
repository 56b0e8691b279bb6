/*
 * Supplies the content authority that DataProvider builds its URIs from.
 */
package fennevio.apps.moogly.datasource;

public interface AuthorityProvider {
    public String getAuthority();
}
