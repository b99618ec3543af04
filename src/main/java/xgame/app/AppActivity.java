/*
 * Forwards the activity's create, resume, stop, destroy and activity-result callbacks to
 * SDKHelper; only onCreate hands over the activity itself.
 */
package xgame.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import xgame.help.SDKHelper;

/** The game's activity: hands its lifecycle to SDKHelper. */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKHelper.onCreate(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SDKHelper.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SDKHelper.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SDKHelper.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each callback calls super first, so the platform's handling has already run when
		// SDKHelper is told.
		SDKHelper.onActivityResult(requestCode, resultCode, data);
	}
}
