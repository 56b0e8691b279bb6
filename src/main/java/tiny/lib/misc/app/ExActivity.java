/*
 * Base activity that records itself in ActivityHolder on create and resume. It fills its @Provided
 * fields through ViewInjector and runs view injection again after every setContentView overload,
 * so the injected fields follow the current layout. setTitle also updates the injected action bar
 * when one was provided. onClick does nothing here.
 */
package tiny.lib.misc.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import unnamed.TinyLog;
import tiny.lib.ui.ExActionBar;
import unnamed.Provided;
import unnamed.TouchArea;
import unnamed.ViewInjector;

public class ExActivity extends Activity implements View.OnClickListener
{
    @Provided(provider = TouchArea.ExActionBar)
    public ExActionBar actionBar;

    @Provided(provider = TouchArea.ContentView)
    protected View contentView;
    
    /**
     * Returns null for a null root instead of throwing.
     */
    public static View findViewOrNull(View root, int id)
    {
        return root == null ? null : root.findViewById(id);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
		TinyLog.logVerbose("%s.onCreate()", this);
        super.onCreate(savedInstanceState);
        
        // This is repeated in onResume, so the holder follows the activity coming back to the
        // foreground, not only the newest one created.
        ActivityHolder.setCurrentActivity(this);
        // Fills the @Provided fields; view fields are filled again after each setContentView.
        ViewInjector.applyContentLayout(this);
    }

    @Override
    public void setContentView(int layoutId)
    {
        super.setContentView(layoutId);
        // Runs after super.setContentView, so the new views already exist when the fields are
        // injected.
        ViewInjector.injectViews(this, null, ExActivity.class);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        ViewInjector.injectViews(this, null, ExActivity.class);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        ViewInjector.injectViews(this, null, ExActivity.class);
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
        
        // When no action bar was provided, only the platform title changes.
        if (actionBar != null) actionBar.setTitle(title);
    }
}
