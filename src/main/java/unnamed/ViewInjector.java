/*
 * Reflection-driven binder for activities. It walks the class hierarchy reading field and class
 * annotations and turns resource names into int ids through a static cache backed by
 * LicenseHelper.resolveResources. It then assigns views or preferences to fields and wires the
 * activity in as click or change listener. The inject methods work in two phases: first they
 * collect every key into a map with null ids, then they resolve the whole map in one batch and
 * bind the fields. applyContentLayout and applyPreferencesXml push classes onto a stack, so the
 * highest superclass is applied first. Checked reflection exceptions are rethrown wrapped in
 * RuntimeException.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import tiny.lib.misc.ExFactory;
import tiny.lib.misc.licensing.LicenseHelper;
import tiny.lib.misc.utils.LibraryLoader;
import tiny.lib.misc.utils.MiscLibraryBase;
import tiny.lib.misc.utils.StringUtils;

public final class ViewInjector {
	/**
	 * Static cache from resource name to resolved id, shared by all calls. Entries are added by
	 * resolveResources and are not removed anywhere in this class.
	 */
	private static HashMap			resourceIds	= new HashMap();

	/** Load multiple resources from system */
	private static void resolveResources(final HashMap keysAndIds) {
		ViewInjector.resolveResources(keysAndIds, true);
	}

	/**
	 * Fills in the id for every key of keysAndIds in place. With useCache, cached ids are copied
	 * straight into the map and only the remaining names go to LicenseHelper. Without it, every
	 * key is resolved afresh and the new ids overwrite the cache.
	 */
	private static void resolveResources(final HashMap keysAndIds, final boolean useCache) {
		LibraryLoader.load(MiscLibraryBase.class);

		final ArrayList missingResources = new ArrayList();

		if (useCache) {
			// Calling put on keys that already exist only replaces values, which is not a
			// structural change to a HashMap, so this keySet iteration stays valid.
			for (final Object key : keysAndIds.keySet()) {
				final String resourceKey = (String) key;
				// A single empty key fails the whole batch before any lookup happens.
				if (StringUtils.isEmpty(resourceKey))
					throw new RuntimeException("Can't resolve resource " + resourceKey);

				Integer resId = (Integer) resourceIds.get(resourceKey);
				if (resId != null)
					keysAndIds.put(resourceKey, resId);
				else
					missingResources.add(resourceKey);
			}
		}
		else
			missingResources.addAll(keysAndIds.keySet());

		if (missingResources.size() > 0) {
			// Names are passed as a parallel array: results[i] receives the id for resNames[i].
			final String[] resNames = (String[]) missingResources.toArray(new String[missingResources.size()]);
			final int[] results = new int[resNames.length];

			// A false return aborts the batch. An id of 0 throws NotFoundException, but names
			// earlier in the loop have already been cached by then.
			if (!LicenseHelper.resolveResources(ExFactory.getContext(), resNames, results))
				throw new RuntimeException("General error in resources!");

			for (int i = 0, count = resNames.length; i < count; i++)
				if (results[i] == 0)
					throw new Resources.NotFoundException(resNames[i]);
				else {
					resourceIds.put(resNames[i], results[i]);
					keysAndIds.put(resNames[i], results[i]);
				}
		}
	}

	/**
	 * Single-name lookup. A cache hit returns at once. A miss resolves a one-entry map with the
	 * cache bypassed, which also stores the id, so the first call for a name goes to LicenseHelper
	 * and later calls hit the cache.
	 */
	private static int resolveId(final String resourceKey) {
		if (StringUtils.isEmpty(resourceKey))
			throw new RuntimeException("Can't resolve resource " + resourceKey);

		Integer resId = (Integer) resourceIds.get(resourceKey);
		if (resId != null)
			return resId;

		final HashMap map = new HashMap();
		map.put(resourceKey, null);
		ViewInjector.resolveResources(map, false);

		return (Integer) map.get(resourceKey);
	}

	public static void injectViews(final Activity a, final View parent, final Class until) {
		final Class activityClass = a.getClass();
		// The walk stops at lastClass, so a non-null until is itself included while its
		// superclasses are not. With null, every class below Activity is covered.
		final Class lastClass = until == null ? Activity.class : until.getSuperclass();

		final View contentView = a.findViewById(android.R.id.content);
		View innerContent = null;
		// Only the first child of the content frame is used, so @Provided ContentView fields get
		// null when nothing has been set.
		if (contentView != null && contentView instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) contentView;
			innerContent = vg.getChildCount() > 0 ? vg.getChildAt(0) : null;
		}

		TitleBar actionBar = null;

		try {
			final HashMap keysAndIds = new HashMap();
			final ArrayList bindings = new ArrayList();

			// Ensures the TitleBar search runs at most once per call, even when several fields ask
			// for it.
			boolean actionBarSet = false;

			for (Class cl = activityClass; cl != null && !cl.equals(lastClass);) {
				final Field[] fields = cl.getDeclaredFields();
				for (final Field f : fields) {
					final FieldSetting fieldSetting = f.getAnnotation(FieldSetting.class);
					if (fieldSetting != null) {
						f.setAccessible(true);
						bindings.add(new AnnotatedValue(f, fieldSetting));
						// Duplicate keys share one map entry, so the id is resolved once and every
						// binding with that key reads it.
						keysAndIds.put(fieldSetting.key(), null);
					}
					else {
						final Provided provided = f.getAnnotation(Provided.class);
						if (provided != null) {
							f.setAccessible(true);
							switch (provided.provider()) {
								case ContentView:
									// Provided fields are set during the walk, before any resource
									// lookup, so a later failure leaves them assigned.
									f.set(a, innerContent);
									break;
								case ExActionBar:
									if (!actionBarSet) {
										// Searches only below innerContent, not the whole window.
										actionBar = ViewInjector.findActionBar(innerContent);
										actionBarSet = true;
									}
									f.set(a, actionBar);
									break;
							}
						}
					}
				}

				cl = cl.getSuperclass();
			}

			if (keysAndIds.size() > 0) {
				// Uses the cache, so only names not seen before reach LicenseHelper.
				ViewInjector.resolveResources(keysAndIds);

				for (int i = 0, count = bindings.size(); i < count; i++) {
					final AnnotatedValue binding = (AnnotatedValue) bindings.get(i);
					final Integer resId = (Integer) keysAndIds.get(((FieldSetting) binding.annotation).key());
					if (resId == null)
						throw new NullPointerException("Can't resolve resource " + ((FieldSetting) binding.annotation).key());

					View v = null;
					if (parent == null)
						v = a.findViewById(resId);
					else
						v = parent.findViewById(resId);

					// Views that are not found leave their field untouched. For clickable bindings
					// and buttons the activity must implement View.OnClickListener, or the cast
					// throws.
					if (v != null) {
						final Class vClass = v.getClass();
						// The exact-class checks catch Button and ImageButton. Button subclasses
						// also match through isAssignableFrom, but an ImageButton subclass does
						// not, unless clickable is set.
						if (((FieldSetting) binding.annotation).clickable()
								|| Button.class == vClass
								|| ImageButton.class == vClass
								|| Button.class.isAssignableFrom(vClass))
							v.setOnClickListener((android.view.View.OnClickListener) a);

						((Field) binding.value).set(a, v);
					}
				}
			}
		} catch (final Exception e) {
			// IllegalAccessException from Field.set is checked and gets wrapped; runtime failures
			// such as NotFoundException pass through unchanged.
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}

		// Runs only when a TitleBar was found, and only after every binding has succeeded.
		if (actionBar != null) {
			actionBar.setTitle(a.getTitle());
			actionBar.hidePrimaryButton();
			actionBar.hideButtonRow();
		}
	}

	/**
	 * Depth-first search that returns the first TitleBar found, or null.
	 */
	private static TitleBar findActionBar(final View v) {
		TitleBar result = null;

		if (v != null)
			if (v instanceof TitleBar)
				result = (TitleBar) v;
			else if (v instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) v;
				// The loop stops as soon as one child's subtree yields a TitleBar, so earlier
				// children win.
				for (int childIndex = 0, count = vg.getChildCount(); result == null && childIndex < count; childIndex++)
					result = ViewInjector.findActionBar(vg.getChildAt(childIndex));
			}

		return result;
	}

	/**
	 * Pushes every class from the activity's own class up to, but not including, Activity. Popping
	 * then makes the highest superclass apply its content layout first and the concrete class
	 * last.
	 */
	public static void applyContentLayout(final Activity a) {
		final Class activityClass = a.getClass();

		final Stack entries = new Stack();

		for (Class nextClass = activityClass; nextClass != null && !nextClass.equals(Activity.class);) {
			entries.push(new ContentViewInfo(nextClass));
			nextClass = nextClass.getSuperclass();
		}

		try {
			while (!entries.empty()) {
				final ContentViewInfo entry = (ContentViewInfo) entries.pop();
				// Classes without the annotation still push an entry, with a null contentView, and
				// are skipped here. The layout name comes from title() and is resolved through the
				// id cache.
				if (entry.contentView != null)
					entry.setContentViewMethod.invoke(a, ViewInjector.resolveId(entry.contentView.title()));
			}
		} catch (final Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException("Applying ContentLayout failed", e);
		}
	}

	public static void injectPreferences(final PreferenceActivity a, final Class until) {
		final Class activityClass = a.getClass();

		// Unlike injectViews, until itself is excluded here, because the walk stops on reaching
		// it.
		final Class lastClass = until == null ? PreferenceActivity.class : until;

		try {
			final HashMap keysAndIds = new HashMap();
			final ArrayList bindings = new ArrayList();
			for (Class cl = activityClass; cl != null && !cl.equals(lastClass);) {
				final Field[] fields = cl.getDeclaredFields();
				for (final Field f : fields)
					if (f.getAnnotation(PreferenceRef.class) != null) {
						final PreferenceRef prefRef = f.getAnnotation(PreferenceRef.class);
						if (prefRef != null) {
							f.setAccessible(true);
							keysAndIds.put(prefRef.key(), null);
							bindings.add(new AnnotatedValue(f, prefRef));
						}
					}

				cl = cl.getSuperclass();
			}

			if (keysAndIds.size() > 0) {
				ViewInjector.resolveResources(keysAndIds);

				for (int i = 0, count = bindings.size(); i < count; i++) {
					final AnnotatedValue binding = (AnnotatedValue) bindings.get(i);
					final PreferenceRef prefRef = (PreferenceRef) binding.annotation;
					final Integer resId = (Integer) keysAndIds.get(prefRef.key());
					if (resId == null)
						throw new NullPointerException("Can't resolve resource " + prefRef.key());

					// The string's text, not the field name, is the key passed to findPreference.
					final Preference pref = a.findPreference(a.getString(resId.intValue()));
					// With required false, a missing preference leaves the field null and attaches
					// no listener; with the default true, it throws.
					if (prefRef.required() && pref == null)
						throw new NullPointerException("Field " + ((Field) binding.value).getName()
								+ " can't be initialized");

					((Field) binding.value).set(a, pref);

					// For clickable or changeable refs, the activity must implement the matching
					// listener interface, or the cast throws. An absent optional preference gets none.
					if (prefRef.clickable() && pref != null) {
						pref.setOnPreferenceClickListener((Preference.OnPreferenceClickListener) a);
					}

					if (prefRef.changeable() && pref != null) {
						pref.setOnPreferenceChangeListener((Preference.OnPreferenceChangeListener) a);
					}
				}
			}
		} catch (final Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}

	/**
	 * Applies the single preference-resource annotation found in the hierarchy below
	 * PreferenceActivity. It first picks the shared-preferences file name, then adds the
	 * preferences resource by its resolved id.
	 */
	public static void applyPreferencesXml(final PreferenceActivity a) {
		final Class activityClass = a.getClass();

		final Stack entries = new Stack();
		int resourcesCount = 0;
		for (Class nextClass = activityClass; nextClass != null && !nextClass.equals(PreferenceActivity.class);) {
			final PreferencesInfo pRes = new PreferencesInfo(nextClass);
			if (pRes.preferenceResource != null)
				resourcesCount += 1;

			entries.push(pRes);
			nextClass = nextClass.getSuperclass();
		}

		// Nothing happens when no class carries the annotation. Two or more throw before any
		// preferences are added.
		if (resourcesCount > 0)
			try {
				if (resourcesCount > 1) throw new RuntimeException("PreferenceXml ann defined for more that one class in hierarchy of "
						+ a.getClass().getName());

				// With exactly one annotated class, only that entry acts, so the stack order does
				// not change the result.
				while (!entries.empty()) {
					final PreferencesInfo entry = (PreferencesInfo) entries.pop();
					if (entry.preferenceResource != null) {
						String prefName = null;
						// File name precedence is a non-empty prefsName, then a non-zero
						// sharedPreferencesResId, then a named string resource resolved through
						// resolveId. If all three are empty, the manager's name is left unchanged.
						if (!StringUtils.isEmpty(entry.preferenceResource.prefsName()))
							prefName = entry.preferenceResource.prefsName();
						else if (entry.preferenceResource.sharedPreferencesResId() != 0)
							prefName = a.getString(entry.preferenceResource.sharedPreferencesResId());
						else if (!StringUtils.isEmpty(entry.preferenceResource.sharedPreferencesResName()))
							prefName = a.getString(ViewInjector.resolveId(entry.preferenceResource.sharedPreferencesResName()));

						// The name is set before the preferences resource is added below.
						if (!StringUtils.isEmpty(prefName)) {
							final PreferenceManager prefManager = a.getPreferenceManager();
							if (null != prefManager)
								prefManager.setSharedPreferencesName(prefName);
						}

						// name() names the XML resource, and resolveId caches its id for later
						// calls.
						final int resId = ViewInjector.resolveId(entry.preferenceResource.name());
						entry.addPreferencesMethod.invoke(a, resId);
					}
				}
			} catch (final Exception e) {
				if (e instanceof RuntimeException)
					throw (RuntimeException) e;
				else
					throw new RuntimeException("Applying PreferencesXml failed", e);
			}
	}
}
