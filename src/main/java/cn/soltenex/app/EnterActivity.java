/*
 * A launcher trampoline: it shows a layout, starts JSplashActivity, and finishes itself at once.
 */
package cn.soltenex.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.soltenex.app.ui.activity.JSplashActivity;

import com.blankj.utilcode.util.ActivityUtils;

public class EnterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null, so saved state is never restored.
        super.onCreate(null);
        setContentView(R.layout.activity_enter);
        startActivity(new Intent(this, JSplashActivity.class));
        ActivityUtils.finishActivity(this);
    }

    /**
     * An empty body means the back press is ignored.
     */
    @Override
    public void onBackPressed() {

    }
}
