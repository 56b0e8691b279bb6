/*
 * Empty subclass that behaves exactly like MooglyWidgetProvider under its own class name.
 */
package fennevio.apps.moogly.widgets;

public class MooglyWidgetProvider_3x4 extends MooglyWidgetProvider {
}
