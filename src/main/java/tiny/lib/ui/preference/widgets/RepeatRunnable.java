package tiny.lib.ui.preference.widgets;

// Repeats increment or decrement every 100 ms while the button stays pressed.
final class RepeatRunnable implements Runnable {
	final NumberPicker picker;

	RepeatRunnable(NumberPicker picker) {
		this.picker = picker;
	}

	@Override
	public final void run() {
		// Stops rescheduling itself as soon as the button is released or the direction flag is
		// cleared.
		if (picker.incrementing && picker.incrementButton.isPressed()) {
			picker.increment();
			picker.handler.postDelayed(this, 100L);
		} else if (picker.decrementing && picker.decrementButton.isPressed()) {
			picker.decrement();
			picker.handler.postDelayed(this, 100L);
		}
	}
}
