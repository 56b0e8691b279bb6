/*
 * Covers small helpers: a reader that streams a sequence of strings, a builder of layout params, a
 * resource attribute lookup, injection of a missing optional preference, and a chunked stream
 * reaching its end. Each test builds its input inline and checks only the returned values or the
 * fields that were set.
 */
package unnamed;

import static org.junit.Assert.*;

import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.io.BufferedReader;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DataDirLocator's find is run by CrashReportTest, which plays the device's /data/data folder. */
@RunWith(RobolectricTestRunner.class)
public class LibHelpersTest
{
	@Test
	public void readerBuildersAndAttributeReaderGiveWhatTheyName() throws Exception
	{
		// The null and the empty element add nothing, so the pieces read as "first\nsecond".
		final IteratorReader reader = new IteratorReader(Arrays.asList("fir", null, "", "st\nsec", "ond").iterator());
		assertEquals('f', reader.read());
		final BufferedReader lines = new BufferedReader(reader);
		// The single read above took 'f', so the first line continues from "irst".
		assertEquals("irst", lines.readLine());
		assertEquals("second", lines.readLine());
		assertNull(lines.readLine());
		// Once the lines run out, a direct read also reports end of stream.
		assertEquals(-1, reader.read());

		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LayoutSpec
				.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).weight(2f).centered().getLayoutParams();
		// MATCH_PARENT and WRAP_CONTENT come through as the platform values -1 and -2.
		assertEquals(-1, lp.width);
		assertEquals(-2, lp.height);
		assertEquals(2f, lp.weight, 0f);
		assertEquals(Gravity.CENTER, lp.gravity);
		// weighted() gives a weight of 1.
		assertEquals(1f, ((LinearLayout.LayoutParams) LayoutSpec.matchParentSize().weighted().getLayoutParams()).weight, 0f);
		final FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) LayoutSpec
				.frameSpec(LayoutSpec.WRAP_CONTENT, 10).setMargins(1, 2, 3, 4).getLayoutParams();
		assertEquals(-2, fp.width);
		assertEquals(10, fp.height);
		assertEquals(1, fp.leftMargin);
		assertEquals(4, fp.bottomMargin);

		final AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@android:drawable/star_on").build();
		// "src" resolves to the drawable id it references; "background" is absent from the set and
		// gives 0.
		assertEquals(android.R.drawable.star_on, AttributeReader.readResourceAttribute(attrs, "src"));
		assertEquals(0, AttributeReader.readResourceAttribute(attrs, "background"));
	}

	/** A screen that may leave out its clickable licence row. */
	public static class OptionalRowScreen extends PreferenceActivity implements Preference.OnPreferenceClickListener
	{
		/**
		 * required = false lets injection pass when the key is not on the screen.
		 */
		@PreferenceRef(key = "R.string.cfg_license", required = false, clickable = true, changeable = true)
		Preference license;

		public boolean onPreferenceClick(final Preference preference)
		{
			// Returning false reports the click as not handled.
			return false;
		}
	}

	@Test
	public void optionalPreferenceAbsentFromTheScreenStaysNull()
	{
		final OptionalRowScreen screen = Robolectric.buildActivity(OptionalRowScreen.class).setup().get();
		// An empty screen guarantees the licence key cannot be found.
		screen.setPreferenceScreen(screen.getPreferenceManager().createPreferenceScreen(screen));
		ViewInjector.injectPreferences(screen, null);
		assertNull(screen.license);
	}

	@Test
	public void chunkedStreamEndsWithMinusOne() throws Exception
	{
		final byte[] data = "abc".getBytes("US-ASCII");
		final ChunkedInputStream in = new ChunkedInputStream()
		{
			{
				// An instance initializer sets a block size of 2, so "abc" spans two blocks.
				bufferSize = 2;
			}

			protected int decodeChunk(int block, byte[] dest, int offset, int length, int bufferOffset)
			{
				// from = block * 2 + offset, and n is clipped to the bytes left and never goes
				// below 0: block 1, offset 0, length 2 gives from = 2 and n = 1 ('c'); block 2
				// gives from = 4 and n = 0.
				final int from = block * bufferSize + offset, n = Math.max(0, Math.min(length, data.length - from));
				if (n > 0)
					System.arraycopy(data, from, dest, bufferOffset, n);
				return n;
			}
		};
		assertEquals('a', in.read());
		final byte[] rest = new byte[4];
		// Only "bc" remains, so a 4-byte buffer gets 2 bytes.
		assertEquals(2, in.read(rest));
		assertEquals("bc", new String(rest, 0, 2, "US-ASCII"));
		assertEquals(-1, in.read());
		// The array read also returns -1 at end of stream.
		assertEquals(-1, in.read(rest));
	}
}
