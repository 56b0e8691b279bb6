/*
 * A Moogly subclass whose onCreate only calls the parent's onCreate.
 */
package fennevio.apps.moogly.lite;

import fennevio.apps.moogly.Moogly;

public class MooglyLite extends Moogly
{
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

}
