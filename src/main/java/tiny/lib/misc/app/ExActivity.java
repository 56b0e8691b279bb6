package tiny.lib.misc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AppLog;
import unnamed.ExActionBar;
import unnamed.Injected;
import unnamed.InjectionSource;
import unnamed.Injector;

/**
 * Base activity that records itself as the current activity on create and resume. It re-runs view
 * injection whenever the content view is replaced.
 */
public class ExActivity extends Activity implements View.OnClickListener
{
    @Injected(provider = InjectionSource.ExActionBar)
    public ExActionBar actionBar;

    @Injected(provider = InjectionSource.ContentView)
    protected View contentView;
    
    public static View findViewOrNull(View root, int id)
    {
        return root == null ? null : root.findViewById(id);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		AppLog.verbose("%s.onCreate()", this);
        super.onCreate(savedInstanceState);
        
        ActivityHolder.setCurrentActivity(this);
        // Fills the @Injected fields; view fields are filled again after each setContentView.
        Injector.injectActivity(this);
    }

    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);
        // Views exist only after super.setContentView, so injection has to follow it.
        Injector.injectViews(this, null, ExActivity.class);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        Injector.injectViews(this, null, ExActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        Injector.injectViews(this, null, ExActivity.class);
    }

	@Override
	public void onClick(View v)
	{
	}

    @Override
    protected void onResume()
    {
        super.onResume();
        
        // Registers again on resume, since another activity may have become current in the
        // meantime.
        ActivityHolder.setCurrentActivity(this);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        
        if (actionBar != null) actionBar.setTitle(title);
    }
}
