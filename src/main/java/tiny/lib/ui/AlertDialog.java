/*
 * Dialog-styled activity base whose click handler maps the three dialog button ids onto
 * DialogInterface button constants, and finishes the activity on a button click when the subclass
 * reports it is not cancelable. The annotated view fields are keyed to layout ids. setTitle reads
 * dialogTitle and dialogTitleText, so both must be set before it runs. Subclasses supply
 * isCancelable.
 */
package tiny.lib.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tiny.lib.misc.app.ExActivity;

import unnamed.FieldSetting;
import unnamed.Titled;

/**
 * An activity shown as an alert dialog.
 * A click on one of the dialog buttons finishes it unless {@link #isCancelable()} returns true.
 */
@Titled(title = "R.layout.alert_dialog")
public abstract class AlertDialog extends ExActivity {
    @FieldSetting(key = "R.id.dialog_layout")
    protected View dialogLayout;
    @FieldSetting(key = "R.id.dialog_title")
    private LinearLayout dialogTitle;
    @FieldSetting(key = "R.id.dialog_title_icon")
    private ImageView dialogTitleIcon;
    @FieldSetting(key = "R.id.dialog_title_text")
    private TextView dialogTitleText;
    @FieldSetting(key = "R.id.dialog_message")
    private TextView dialogMessage;
    @FieldSetting(key = "R.id.dialog_content")
    private LinearLayout dialogContent;
    @FieldSetting(key = "R.id.dialog_button_positive")
    private Button positiveButton;
    @FieldSetting(key = "R.id.dialog_button_neutral")
    private Button neutralButton;
    @FieldSetting(key = "R.id.dialog_button_negative")
    private Button negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // 0 marks "no dialog button" because the DialogInterface button constants are all nonzero
        // (positive -1, negative -2, neutral -3).
        int which = 0;
        if (view != null) {
            final int id = view.getId();
            if (id == ViewIds.dialogButtonPositive) {
                which = DialogInterface.BUTTON_POSITIVE;
            } else if (id == ViewIds.dialogButtonNegative) {
                which = DialogInterface.BUTTON_NEGATIVE;
            } else if (id == ViewIds.dialogButtonNeutral) {
                which = DialogInterface.BUTTON_NEUTRAL;
            }
        }
        // For example, a negative-button click gives -2, so the activity finishes only if
        // isCancelable() returns false. Clicks on other views, or on a null view, never finish it.
        if (which != 0 && !isCancelable()) {
            finish();
        }
    }
  
    @Override
    public void setTitle(int titleId) {
        String title = getString(titleId);
        if (title != null) {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitleText.setText(title);
        }
        else {
            dialogTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Checked on each dialog button click. True keeps the dialog open.
     */
    protected abstract boolean isCancelable();
}
