/*
 * Gives each widget list request a new ListViewFactory built from the request intent, which
 * carries the widget id the factory reads.
 */
package fennevio.apps.moogly.svc;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.TinyLog;

public class MooglyRemoteViewService extends RemoteViewsService
{
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        TinyLog.logDebug("MooglyRemoteViewService.onGetViewFactory(%s)", intent);
        getApplicationContext();
        return new ListViewFactory(this, intent);
    }
}
