/*
 * Resets a MetaSliderPreference to its default when clicked, moving the slider and rewriting the
 * shown number. It does nothing when no default is set.
 */
package tiny.lib.ui.preference.meta;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final MetaSliderPreference preference;

    ResetClickListener(MetaSliderPreference preference) {
        this.preference = preference;
    }

    public final void onClick(View view) {
        // The default is an Integer: its int value moves the slider, and the same number is
        // written as decimal text.
        if (this.preference.defaultValue != null) {
            this.preference.slider.setOffsetProgress(this.preference.defaultValue.intValue());
            this.preference.valueText.setText(Integer.toString(this.preference.defaultValue));
        }
    }
}
