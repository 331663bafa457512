package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.torch.TorchController;
import com.lx.launcher.R;

/**
 * The flashlight tile's screen: a tap switches the flashlight (the "torch" module) over; the
 * screen itself shows at full brightness meanwhile.
 */
public class LightAct extends Activity {

	/** Shows whether the light is on; while a switch is under way it shows nothing. */
	static class StateView extends TextView {
		boolean on;

		StateView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			setTextSize(32);
			setTextColor(Color.WHITE);
		}

		void updateState(Boolean ready) {
			setText(ready ? getContext().getString(on ? R.string.open : R.string.close) : "");
		}
	}

	StateView stateView;
	/** The window brightness, 0 to 255. */
	int brightness = 255;
	private final Handler handler = new LightHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stateView = new StateView(this);
		stateView.setBackgroundColor(Color.BLACK);
		stateView.setOnClickListener(new LightClick(this));
		setContentView(stateView);
		handler.sendEmptyMessage(100);
		toggleLight();
	}

	/** Switches the flashlight over, then shows its state. */
	void toggleLight() {
		TorchController torch = ServiceLocator.getModule("torch", TorchController.class);
		stateView.on = torch != null && torch.toggle();
		handler.sendEmptyMessage(0);
	}

	void setBrightness(int level) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.screenBrightness = level / 255f;
		getWindow().setAttributes(params);
	}
}
