/*
 * Full-screen, untitled progress dialog with a transparent window background that shows the
 * circular_progressbar layout. The network tasks below build one in their constructors, show it in
 * onPreExecute and dismiss it once the reply is handled.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mirarix.green.R;

public class CircularProgressDialog extends Dialog {

    public CircularProgressDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().getAttributes().windowAnimations = R.style.AppTheme;
        this.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        setContentView(R.layout.circular_progressbar);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the window cover the screen instead of wrapping
        // the layout.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

        // Build.VERSION.SDK is the API level as a string. On levels above ECLAIR, a first Back
        // press (repeat count 0) returns false and skips Dialog's own key handling; repeats and
        // other keys go to super.
        if (sdkVersion > Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
