/*
 * Column order of WidgetCursor: five stored fields, then four rendered ones.
 */
package fennevio.apps.moogly.datasource;

public enum TaskColumn
{
	id, title, isDone, comment, prio,
	doneCheckResId, textColor, finalTitle, textPaintFlags,
}
