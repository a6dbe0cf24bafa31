package host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

/** The runner's own plain host activity, for examples that need a window to show in. */
public class HostActivity extends Activity {

    /** The lines that Host.show adds. */
    LinearLayout lines;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lines = new LinearLayout(this);
        lines.setOrientation(LinearLayout.VERTICAL);
        setContentView(lines);
    }
}
