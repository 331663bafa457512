/*
 * Introduces intruder capture and shows a single next button. Pressing it switches capture on,
 * clears the configuration flag that asks for this guide, then closes the screen.
 */
package com.lansavik.module.intruder.activity;

import android.os.Bundle;
import android.view.View;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;

public class IntruderGuideActivity extends BaseWpActivity {

    @Bind(name = "intruder")
    private IntruderCapture intruderManager;
    @Bind(name = "configure")
    private LockConfig configureManager;

    private WpButton nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.intruder_setting);
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_intruder_guide);
        // Injection runs after the layout is set and before the listener is attached, so the click
        // handler below sees the injected services.
        ServiceLocator.inject(this);
        nextButton = (WpButton) findViewById(R.id.wpbutton_next_step);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both settings change together or not at all, and the screen closes either way.
                if(intruderManager != null && configureManager != null){
                    intruderManager.setEnabled(true);
                    configureManager.setShowIntruderGuide(false);
                }
                finish();
            }
        });
    }
}
