/*
 * ListActivity counterpart of ExActivity with the same behaviour. It registers itself in
 * ActivityHolder on create and resume. It injects @Provided fields at creation and injects views
 * again after each setContentView overload. setTitle mirrors the title onto the injected action
 * bar if there is one. onClick is left empty.
 */
package tiny.lib.misc.app;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import unnamed.TinyLog;
import tiny.lib.ui.ExActionBar;
import unnamed.Provided;
import unnamed.TouchArea;
import unnamed.ViewInjector;

public class ExListActivity extends ListActivity implements View.OnClickListener
{
    @Provided(provider = TouchArea.ExActionBar)
    protected ExActionBar actionBar;
    
    @Provided(provider = TouchArea.ContentView)
    protected View contentView;
    
    public static View findViewOrNull(View root, int id)
    {
        // A null root gives null rather than a NullPointerException.
        return root == null ? null : root.findViewById(id);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		TinyLog.logVerbose("%s.onCreate()", this);
        super.onCreate(savedInstanceState);
        
        // Set again in onResume, so returning to this activity makes it current again.
        ActivityHolder.setCurrentActivity(this);
        // Fills the @Provided fields; view fields are filled again after each setContentView.
        ViewInjector.applyContentLayout(this);
    }

    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);
        // Injection must follow the superclass call, because the views it looks up only exist
        // after the layout is set.
        ViewInjector.injectViews(this, null, ExListActivity.class);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        ViewInjector.injectViews(this, null, ExListActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        ViewInjector.injectViews(this, null, ExListActivity.class);
    }

	@Override
	public void onClick(View v)
	{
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
        
        // actionBar is null when nothing was injected, and then only the window title is updated.
        if (actionBar != null) actionBar.setTitle(title);
    }
}
