/*
 * Exercises the AlertDialog base class by setting a title, a message, two button labels and a
 * content layout, then filling two views from that layout; any button shows a toast with the
 * button code and the typed text.
 */
package fennevio.apps.moogly.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import fennevio.apps.moogly.R;

import unnamed.FieldSetting;

public class TestAlertDialog extends AlertDialog {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setDialogTitle("My cool title");
		setDialogMessage("Here goes some message");
		setPositiveButtonText("Ok");
		setNegativeButtonText("Cancel");

		// Set before text and editText are used, since both belong to this layout.
		setDialogContent(R.layout.td_content);

		text.setText("Hello test");
		editText.setHint("Type text here");
	}

	@FieldSetting(key = "R.id.text")
	TextView text;

	@FieldSetting(key = "R.id.edit_text")
	EditText editText;

	@Override
	protected final boolean handleButtonClick(int button) {
		Toast.makeText(this, "Button " + button + " clicked, text now " + editText.getText().toString(), Toast.LENGTH_SHORT)
				.show();

		return false;
	}
}
