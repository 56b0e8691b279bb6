package unnamed;

import static org.junit.Assert.*;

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
		final IteratorReader reader = new IteratorReader(Arrays.asList("fir", null, "", "st\nsec", "ond").iterator());
		assertEquals('f', reader.read());
		final BufferedReader lines = new BufferedReader(reader);
		assertEquals("irst", lines.readLine());
		assertEquals("second", lines.readLine());
		assertNull(lines.readLine());
		assertEquals(-1, reader.read());

		final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) LayoutSpec
				.sizeSpec(LayoutSpec.MATCH_PARENT, LayoutSpec.WRAP_CONTENT).weight(2f).centered().getLayoutParams();
		assertEquals(-1, lp.width);
		assertEquals(-2, lp.height);
		assertEquals(2f, lp.weight, 0f);
		assertEquals(Gravity.CENTER, lp.gravity);
		assertEquals(1f, ((LinearLayout.LayoutParams) LayoutSpec.matchParentSize().weighted().getLayoutParams()).weight, 0f);
		final FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) LayoutSpec
				.weightSpec(LayoutSpec.WRAP_CONTENT, 10).setMargins(1, 2, 3, 4).getLayoutParams();
		assertEquals(-2, fp.width);
		assertEquals(10, fp.height);
		assertEquals(1, fp.leftMargin);
		assertEquals(4, fp.bottomMargin);

		final AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.src, "@android:drawable/star_on").build();
		assertEquals(android.R.drawable.star_on, AttributeReader.readResourceAttribute(attrs, "src"));
		assertEquals(0, AttributeReader.readResourceAttribute(attrs, "background"));
	}
}
