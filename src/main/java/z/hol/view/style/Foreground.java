package z.hol.view.style;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours parts of a text.
 */
public class Foreground {

    /** Shows every match of {@code pattern} in the view's text in {@code color}. */
    public static void addForeground(TextView view, Pattern pattern, int color) {
        CharSequence text = view.getText();
        if (text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        Matcher m = pattern.matcher(text);
        while (m.find()) {
            span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(span);
    }
}
