// Stand-in for the zxing IntentIntegrator: starts a camera scanner for result (request code 49374); the scanner hands back SCAN_RESULT.
package jim.h.common.android.lib.zxing.integrator;

import android.app.Activity;
import android.content.Intent;

public class IntentIntegrator {

	public static final int REQUEST_CODE = 49374;

	/** Os recursos de layout da tela de leitura ficam com o leitor; aqui nao sao usados. */
	public static void initiateScan(Activity activity, int layoutResId, int viewFinderViewResId, int previewViewResId, boolean useFrontLight) {
		activity.startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_CODE);
	}
}
