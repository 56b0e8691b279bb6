/*
 * Builds a preference-like row as a plain LinearLayout: a title, a summary and an optional widget
 * area. Its value is kept in memory, with no storage here. init inflates the row and applies the
 * text, title, hint, summary and background attributes. It then asks subclasses, in order, for a
 * default value, a content view and their own attributes, and refreshes once if there is content.
 * setValue, trySetValue and restoreValue all store the value and run refresh, which notifies
 * subclasses and updates dependent views; trySetValue first asks the ChangeGuard. Row clicks
 * always go to onPreferenceClicked, and outside click listeners are refused.
 */
package tiny.lib.ui.preference.meta;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.StyleUtils;
import tiny.lib.ui.ViewIds;

import unnamed.LayoutSpec;

public class MetaPreference extends LinearLayout
   implements android.view.View.OnClickListener
{
   /**
    * When null, every trySetValue is allowed.
    */
   private ChangeGuard guard;
   private SummaryCallback clickListener;
   private ValueCallback valueListener;
   private Object value;
   private View layout;
   /**
    * Views whose enabled state follows this row; see setDependentsEnabled.
    */
   private List dependentViews;
   private TextView titleView;
   private TextView summaryView;
   private LinearLayout widgetContainer;
   private View contentView;
   private LayoutInflater inflater;

   public MetaPreference(Context context)
   {
      super(context);
      init(null, 0);
   }

   public MetaPreference(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      init(attrs, 0);
   }

   public MetaPreference(Context context, AttributeSet attrs, int defStyle)
   {
      super(context, attrs, defStyle);
      init(attrs, defStyle);
   }

   private void init(AttributeSet attrs, int defStyle)
   {
      dependentViews = new ArrayList();
      LayoutInflater layoutInflater;
      if(inflater != null)
         layoutInflater = inflater;
      else
      {
         layoutInflater = LayoutInflater.from(getContext());
         inflater = layoutInflater;
      }
      // Inflated without attaching so it can be added below with explicit match-parent params.
      layout = layoutInflater.inflate(LayoutIds.metaPreference, this, false);
      setOrientation(LinearLayout.VERTICAL);
      setClickable(true);
      // Calls the parent's setter because this class's own setOnClickListener always throws.
      super.setOnClickListener(this);
      setBackgroundResource(android.R.drawable.list_selector_background);
      addView(layout, LayoutSpec.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.MATCH_PARENT).getLayoutParams());
      titleView = (TextView)findViewById(ViewIds.title);
      summaryView = (TextView)findViewById(ViewIds.summary);
      widgetContainer = (LinearLayout)findViewById(ViewIds.widgetFrame);
      if(attrs != null)
      {
         // text is applied before title, so title wins when both are given. hint and summary work
         // the same way, and summary wins.
         TypedArray a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.text);
         if(a != null)
         {
            if(a.hasValue(0))
               setTitleText(a.getString(0));
            a.recycle();
         }
         a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.title);
         if(a != null)
         {
            if(a.hasValue(0))
               setTitleText(a.getString(0));
            a.recycle();
         }
         a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.hint);
         if(a != null)
         {
            if(a.hasValue(0))
               setSummary(a.getString(0));
            a.recycle();
         }
         a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.summary);
         if(a != null)
         {
            if(a.hasValue(0))
               setSummary(a.getString(0));
            a.recycle();
         }
         a = StyleUtils.obtainAttributes(getContext(), attrs, android.R.attr.background);
         if(a != null)
         {
            if(a.hasValue(0))
               setBackgroundResource(a.getResourceId(0, android.R.drawable.list_selector_background));
            a.recycle();
         }
      }
      // These hooks run from the superclass constructor, before a subclass's field initializers
      // and constructor body. Overrides must not depend on the subclass's own fields.
      // readAttributes comes after createContentView so it can configure that view.
      value = createDefaultValue();
      contentView = createContentView();
      readAttributes(attrs, defStyle);
      // Without a content view, the widget area keeps its layout visibility and no refresh runs
      // during construction.
      if(contentView != null)
      {
         widgetContainer.addView(contentView, LayoutSpec.sizeSpec(LayoutSpec.WRAP_CONTENT, LayoutSpec.WRAP_CONTENT).weighted().getLayoutParams());
         widgetContainer.setVisibility(View.VISIBLE);
         refresh();
      }
   }

   private void setTitleText(CharSequence text)
   {
      titleView.setText(text);
   }

   /**
    * Null or empty text hides the summary row.
    */
   public final void setSummary(CharSequence text)
   {
      if(StringUtils.isEmpty(text))
         summaryView.setVisibility(View.GONE);
      else
         summaryView.setVisibility(View.VISIBLE);
      summaryView.setText(text);
   }

   private void setDependentsEnabled(boolean enable)
   {
      // Dependents are enabled only when this row is enabled and the caller allows it.
      boolean isEnable = isEnabled() && enable;
      View view;
      for(Iterator iterator = dependentViews.iterator(); iterator.hasNext(); view.setEnabled(isEnable))
         view = (View)iterator.next();

   }

   /**
    * Always true here, so dependents follow only the row's own enabled state.
    */
   boolean isDependencyEnabled()
   {
      return true;
   }

   protected Object createDefaultValue()
   {
      return null;
   }

   protected View createContentView()
   {
      return null;
   }

   protected void onContentChanged()
   {
   }

   protected void onValueChanged()
   {
   }

   private void refresh()
   {
      onValueChanged();
      onContentChanged();
      setDependentsEnabled(isDependencyEnabled());
   }

   /**
    * Always throws. Subclasses react to clicks by overriding onPreferenceClicked.
    */
   public void setOnClickListener(android.view.View.OnClickListener listener)
   {
      throw new RuntimeException((new StringBuilder()).append("You can't set on click listener on the ").append(getClass().getSimpleName()).toString());
   }

   public final void onClick(View v)
   {
      onPreferenceClicked();
   }

   /**
    * Reaches only the direct children of the widget area, not views nested deeper.
    */
   public void setEnabled(boolean enable)
   {
      super.setEnabled(enable);
      layout.setEnabled(enable);
      summaryView.setEnabled(enable);
      titleView.setEnabled(enable);
      for(int i = 0; i < widgetContainer.getChildCount(); i++)
         widgetContainer.getChildAt(i).setEnabled(enable);
      setDependentsEnabled(isDependencyEnabled());
   }

   protected void onPreferenceClicked()
   {
   }

   protected void readAttributes(AttributeSet attrs, int defStyle)
   {
   }

   protected final Object getValue()
   {
      return value;
   }

   protected final void setValue(Object v)
   {
      // Stores without consulting the guard; callers that need the veto use trySetValue.
      value = v;
      refresh();
   }

   protected final void trySetValue(Object v)
   {
      // A refused value is dropped silently, with no refresh.
      boolean canSet = guard == null || guard.canChange();
      if(canSet)
      {
         setValue(v);
      }
   }

   protected final void restoreValue(Object v)
   {
      value = v;
      refresh();
   }
}
