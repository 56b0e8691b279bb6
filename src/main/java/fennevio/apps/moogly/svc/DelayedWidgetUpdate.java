/*
 * A Runnable that MooglyService.submitWidgetUpdate posts for a second, later refresh. When run, it
 * queues a WidgetUpdateTask on the service executor with the stored ids, with lightsOut true and
 * no collection notification.
 */
package fennevio.apps.moogly.svc;

final class DelayedWidgetUpdate implements Runnable
{
    final MooglyService service;
    final int widgetId;
    final int listId;
    final boolean runtime;

    DelayedWidgetUpdate(MooglyService service, int widgetId, int listId, boolean runtime)
    {
        this.service = service;
        this.widgetId = widgetId;
        this.listId = listId;
        this.runtime = runtime;
    }

    @Override
    public final void run()
    {
        service.executor.submit(new WidgetUpdateTask(service, service, widgetId, listId,
                runtime, true, false));
    }
}
