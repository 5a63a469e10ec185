package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

// Stand-in for the styled-toast library the app calls (not served by any registry here): a Toast
// whose text sits on a rounded background coloured by type (1 success, 2 warning, 3 error, 4 info).
public final class CustomToast {

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;

    private CustomToast() {
    }

    public static Toast makeText(Context context, CharSequence message, int duration, int type) {
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding);
        background.setColor(colorOf(type));
        text.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(text);
        return toast;
    }

    private static int colorOf(int type) {
        switch (type) {
            case SUCCESS:
                return 0xFF2E7D32;
            case WARNING:
                return 0xFFEF6C00;
            case ERROR:
                return 0xFFC62828;
            case INFO:
                return 0xFF1565C0;
            default:
                return 0xFF424242;
        }
    }
}
