/*
 * A preference that shows a drawable resource in its widget area and marks its disabled state
 * visually. Each constructor reads the resource id once, and every onBindView applies it to the
 * image view. On each bind, isEnabled also decides the frame background and whether the overlay
 * shows.
 */
package tiny.lib.ui.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tiny.lib.ui.DrawableIds;
import tiny.lib.ui.LayoutIds;
import tiny.lib.ui.ViewIds;

import unnamed.AttributeReader;

/**
 * Shows imageResId (android:src) in the widget area. When disabled, the frame gets a different background and
 * the overlay is shown.
 */
public class ImagePreference extends Preference {
	/**
	 * Drawable resource id read from the src attribute by both constructors, then set on the image
	 * view at each bind.
	 */
	private int imageResId;
	private ImageView imageView;

	public ImagePreference(Context context, AttributeSet attributes) {
		super(context, attributes);
		setWidgetLayoutResource(LayoutIds.imageWidgetLayout);
		imageResId = AttributeReader.readResourceAttribute(attributes, "src");
	}

	public ImagePreference(Context context, AttributeSet attributes, int defStyle) {
		super(context, attributes, defStyle);
		setWidgetLayoutResource(LayoutIds.imageWidgetLayout);
		imageResId = AttributeReader.readResourceAttribute(attributes, "src");
	}
    
    @Override
    protected void onBindView(View view) {
    	super.onBindView(view);
    	
    	imageView = (ImageView)view.findViewById(ViewIds.labelImage);
    	// Without the image view nothing else is changed; the frame and overlay are looked up and
    	// styled only inside this check.
    	if (imageView != null) {
    		final FrameLayout frame = (FrameLayout)view.findViewById(ViewIds.labelFrame);
    		final View overlay = view.findViewById(ViewIds.labelOverlay);
    		
    		imageView.setImageResource(imageResId);

    		if (isEnabled()) {
    			frame.setBackgroundResource(DrawableIds.enabledBackground);
    			overlay.setVisibility(View.GONE);
    		} else {
    			frame.setBackgroundResource(DrawableIds.disabledBackground);
    			overlay.setVisibility(View.VISIBLE);
    		}
    	}
    }
}
