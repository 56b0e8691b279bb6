/*
 * Holds the settings of one widget as annotated public fields persisted through
 * PersistentDbObject: list id, appearance, scrolling and task-display options. Free-form integer
 * properties live in an in-memory Bundle keyed by SettingDescriptor keys. beforeWrite flattens
 * that Bundle into the persisted properties string as URI-encoded key=value pairs joined by '&',
 * and afterRead parses the string back into a fresh Bundle, so the two stay in step across a write
 * and a read. Text colours are also chosen per task priority.
 */
package fennevio.apps.moogly.widgets;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import tiny.lib.misc.utils.StringUtils;
import tiny.lib.sorm.PersistentDbObject;

import unnamed.ContentLayout;
import unnamed.ContentLayouts;
import unnamed.ClassOptions;
import unnamed.FieldOptions;
import unnamed.NamedOption;
import unnamed.Priority;

@ClassOptions(name = "widgets")
@ContentLayouts(value = {
    @ContentLayout(name = "widgets_widgetId", options = @NamedOption(name = "widgetId")),
    @ContentLayout(name = "widgets_listId", options = @NamedOption(name = "listId"))
})
public class WidgetSettings extends PersistentDbObject {

    // Each constant spells the name of a field of this class, so callers can name those fields
    // without repeating the literals.
    public static final String _backgroundColor = "backgroundColor";
    public static final String _linesPerPage = "linesPerPage";
    public static final String _listId = "listId";
    public static final String _properties = "properties";
    public static final String _textColor = "textColor";
    public static final String _textSize = "textSize";
    public static final String _widgetId = "widgetId";
    public static final String _widgetImplId = "widgetImplId";

    @FieldOptions(defaultValue = "0", enabled = false)
    public int widgetId;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int listId;

    @FieldOptions
    public int scrollable;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int addSpaces;
    @FieldOptions
    public String backgroundUri;
    @FieldOptions(defaultValue = "-1")
    public int scrollableApi = -1;
    @FieldOptions(defaultValue = "0")
    public int scrollableICS = 0;
    @FieldOptions
    public boolean lightsOutMode = false;
    @FieldOptions(defaultValue = "1")
    public int btnTransparencyIdx = 2;
    @FieldOptions
    public String properties;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean autoCapitalize;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean hideDoneTasks;

    // Has no @FieldOptions, unlike the fields around it.
    public boolean scrollInitialized;

    // Decoded form of properties. Only beforeWrite and afterRead move data between the two, so a
    // value set here reaches the string only when beforeWrite runs.
    private Bundle propertiesMap = new Bundle();

    // Values are stored as strings. A missing key falls back to the descriptor's default string,
    // and either one goes through Integer.parseInt, which throws NumberFormatException on
    // non-numeric text. For example, no entry and a default of "20" gives 20.
    public final int getIntProperty(SettingDescriptor pd) {
        final String val = propertiesMap.getString(pd.getKey());
        return Integer.parseInt(val == null ? pd.getDefaultValue() : val);
    }

    // Stores the decimal text, so 15 becomes "15", which is the same form that getIntProperty and
    // the serialized string use.
    public final void setIntProperty(SettingDescriptor pd, int val) {
        propertiesMap.putString(pd.getKey(), Integer.toString(val));
    }

    @FieldOptions(defaultValue = "20", enabled = false)
    public int textSize = 20;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int textColor = Color.BLACK;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int textColorPrioHi = Color.RED;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int textColorPrioLow = Color.GRAY;
    @FieldOptions(defaultValue = "0", enabled = false)
    public int backgroundColor = Color.YELLOW;
    @FieldOptions(defaultValue = "1", enabled = false)
    public int widgetImplId = 1;
    @FieldOptions(defaultValue = "20", enabled = false)
    public int linesPerPage = 20;
    @FieldOptions(defaultValue = "1", enabled = false)
    public boolean showDoneTick = true;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean removeWhenDone = false;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean removeOnTick = false;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean removeIndent = false;
    @FieldOptions(defaultValue = "1", enabled = false)
    public boolean addAsterisk = true;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean expandOnNotesFocus = false;
    @FieldOptions(defaultValue = "0", enabled = false)
    public boolean rtl = false;

    @Override
    protected final void beforeWrite() {
        super.beforeWrite();
        StringBuilder sb = new StringBuilder();
        for (String key : propertiesMap.keySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Uri.encode escapes '&' and '=' inside keys and values, so afterRead cannot mistake
            // them for separators when it splits the string. For example, key "a&b" with value "1"
            // becomes "a%26b=1".
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(propertiesMap.getString(key)));
        }
        // An empty map is written as null rather than as an empty string.
        properties = sb.length() > 0 ? sb.toString() : null;
    }

    @Override
    protected final void afterRead() {
        super.afterRead();
        // The map is cleared first so keys from an earlier read do not survive when the stored
        // string no longer contains them.
        propertiesMap.clear();
        if (StringUtils.isEmpty(properties))
            return;
        // properties are stored as key=value pairs separated by '&', each part encoded by
        // beforeWrite and decoded here
        final int cnt = properties.length();
        // Trace for "a=1&b=2": at i=0 the '&' is found at 3 and "a=1" is read. i becomes 3, the
        // loop's i++ steps past the '&', and from 4 no '&' remains, so the end (7) bounds "b=2".
        // At i=7 the loop ends.
        for (int i = 0; i < cnt; i++) {
            int andPos = properties.indexOf('&', i);
            if (andPos < 0)
                andPos = properties.length();
            String tok = properties.substring(i, andPos);
            int eq = tok.indexOf('=');
            // Tokens without '=' are skipped, including the empty ones between two consecutive
            // '&'. A value may be empty, as in "k=".
            if (eq >= 0) {
                String key = tok.substring(0, eq);
                if (key.length() >= 0) {
                    String val = tok.substring(eq + 1);
                    propertiesMap.putString(Uri.decode(key), Uri.decode(val));
                }
            }
            if (andPos >= 0) {
                i = andPos;
            } else {
                break;
            }
        }
    }

    // Low and High each get their own colour, and any other priority uses the plain textColor.
    public final int getTextColorForPriority(Priority prio) {
        switch (prio) {
            case Low:
                return this.textColorPrioLow;
            case High:
                return this.textColorPrioHi;
            default:
                return this.textColor;
        }
    }

    public final void updateTextColorPriorities() {
        // The high-priority colour is a fixed constant and does not depend on textColor.
        this.textColorPrioHi = 0xECE7DE13;
        // The low-priority colour is textColor at alpha 0x7F (127 of 255). For example, black
        // 0xFF000000 becomes 0x7F000000.
        this.textColorPrioLow = Color.argb(0x7F, Color.red(textColor), Color.green(textColor), Color.blue(textColor));
    }

}
