/*
 * Fluent builder over LinearLayout.LayoutParams that adds gravity and weight setters to the margin
 * builder; each setter changes the wrapped params and returns this.
 */
package unnamed;

import android.view.Gravity;
import android.widget.LinearLayout;

public final class LinearParamsBuilder extends MarginParamsBuilder {
	
	public LinearParamsBuilder(int width, int height) {
		super(new LinearLayout.LayoutParams(width, height));
	}

	/**
	 * Sets gravity to CENTER, replacing any gravity set before.
	 */
	public final LinearParamsBuilder centered() {
		((LinearLayout.LayoutParams)getLayoutParams()).gravity = Gravity.CENTER;
		return this;
	}
	
	public final LinearParamsBuilder setWeight(float weight) {
		((LinearLayout.LayoutParams)getLayoutParams()).weight = weight;
		return this;
	}

	public final LinearParamsBuilder weight(float weight) {
		return setWeight(weight);
	}

	/**
	 * Gives the child weight 1, so it takes its share of the free space.
	 */
	public final LinearParamsBuilder weighted() {
		return setWeight(1f);
	}
	
}
