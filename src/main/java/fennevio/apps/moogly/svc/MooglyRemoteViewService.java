package fennevio.apps.moogly.svc;

import android.content.Intent;
import android.widget.RemoteViewsService;

import unnamed.AppLog;

/**
 * Hands out list factories for collection widgets.
 */
public class MooglyRemoteViewService extends RemoteViewsService
{
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        AppLog.debug("MooglyRemoteViewService.onGetViewFactory(%s)", intent);
        getApplicationContext();
        // Each request gets its own factory, bound to the widget id in the intent.
        return new ListViewFactory(this, intent);
    }
}
