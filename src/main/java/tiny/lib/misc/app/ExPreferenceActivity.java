/*
 * PreferenceActivity base with the same ActivityHolder registration and view injection as
 * ExActivity. It also runs preference injection at creation and again after each
 * addPreferencesFrom call, so injected fields match the loaded preferences. It implements change,
 * click and view-click listeners. By default both preference listeners return false and onClick
 * does nothing.
 */
package tiny.lib.misc.app;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;

import unnamed.TinyLog;
import tiny.lib.ui.ExActionBar;
import unnamed.Provided;
import unnamed.TouchArea;
import unnamed.ViewInjector;

public class ExPreferenceActivity extends PreferenceActivity implements
	Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, View.OnClickListener
{
    @Provided(provider = TouchArea.ExActionBar)
    protected ExActionBar actionBar;
    
    @Provided(provider=TouchArea.ContentView)
    protected View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		TinyLog.logVerbose("%s.onCreate()", this);
        super.onCreate(savedInstanceState);
        // Repeated in onResume so the holder tracks the foreground activity.
        ActivityHolder.setCurrentActivity(this);
        // Preference-specific injection runs next.
        ViewInjector.applyContentLayout(this);
        ViewInjector.applyPreferencesXml(this);
	}

    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);
        // Views are injected only after the superclass has installed the new content.
        ViewInjector.injectViews(this, null, ExPreferenceActivity.class);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        ViewInjector.injectViews(this, null, ExPreferenceActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        ViewInjector.injectViews(this, null, ExPreferenceActivity.class);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        
        ActivityHolder.setCurrentActivity(this);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        
        // The action bar title is updated only when one was injected.
        if (actionBar != null) actionBar.setTitle(title);
    }

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void addPreferencesFromResource(int preferencesResId)
	{
	    super.addPreferencesFromResource(preferencesResId);
	    // Preferences are injected after the resource is inflated, so the preferences just added
	    // can be found.
	    ViewInjector.injectPreferences(this, ExPreferenceActivity.class);
	}

	@Override
	public void addPreferencesFromIntent(Intent intent)
	{
		super.addPreferencesFromIntent(intent);
		// Same order as the resource overload: the preferences are added first, then injected.
		ViewInjector.injectPreferences(this, ExPreferenceActivity.class);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		// By the platform contract, false rejects the change, so the preference keeps its old
		// value unless a subclass returns true.
		return false;
	}

	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		// false reports the click as not handled, so the preference's default click handling still
		// runs.
		return false;
	}
}
