/*
 * Handles the result of a barcode scan in a full-screen activity without a title bar.
 * onActivityResult acts only when the request code is the scan integrator's and the result is OK.
 * Text starting with "Mesa;" is read as table, establishment and check digit; the check digit is
 * recomputed and compared before the menu is opened, the pending order is sent or a wrong
 * establishment is rejected. Any other text is passed to PnlTelaInicial.carimbar. State is shared
 * through singleton panels: PnlCardapio's loaded establishment, PnlTelaConfirmarPedido's table and
 * establishment, and PnlMensagem for dialogs.
 */
package br.com.norbetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlMensagem;
import br.com.sylalix.R;
import br.com.sylalix.view.PnlCardapio;
import br.com.sylalix.view.PnlTelaConfirmarPedido;
import br.com.sylalix.view.PnlTelaInicial;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public class ActivityCarimbar extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before any content view is set, so this
		// runs straight after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		System.out.println(" #################### onActivityResult ####################");

		if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");

			// Removes the store-link prefix, so a code wrapped in that link is handled the same as
			// the bare text.
			contents = contents.replace("market://details?id=br.com.sylalix&", "");

			if (contents.startsWith("Mesa;")) {

				// After the "Mesa;" marker is removed, the text splits into table, establishment
				// and check digit, e.g. "Mesa;5;6;18" gives ["5","6","18"].
				String[] elementos = contents.replace("Mesa;", "").split("\\;");

				Long mesa = 0L;
				Long estabelecimentoId = 0L;
				String DVLido = "";
				Long codigoParaGerarDV = 0L;
				boolean valido = true;
				// A missing element or non-numeric text throws here and marks the code invalid;
				// the zero and empty defaults keep the digit computation below from failing.
				try {
					mesa = Long.parseLong(elementos[0]);
					estabelecimentoId = Long.parseLong(elementos[1]);
					DVLido = elementos[2];
					codigoParaGerarDV = mesa + estabelecimentoId;
				} catch (Exception e) {
					valido = false;
				}
				// The check digit is (n² + 17n) mod 100, where n is table plus establishment. For
				// example, table 5 and establishment 6 give n = 11, and 121 + 187 = 308 leaves 8.
				long dv = (codigoParaGerarDV * codigoParaGerarDV + 17 * codigoParaGerarDV) % 100;

				// Results under 10 are raised by 10, so n = 11 gives 18 and n = 0 gives 10. A
				// non-negative sum therefore yields two digits, and a scanned digit with a leading
				// zero never matches.
				if (dv < 10) {
					dv = dv + 10;
				}

				String DVCriado = dv + "";

				// When parsing failed, DVLido is still empty and cannot equal the computed text,
				// so both failures reach the same message.
				if (!valido || !DVLido.equals(DVCriado)) {

					PnlMensagem.getInstance().showMessage("O código informado não é válido", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PnlMensagem.getInstance().close();
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							PnlMensagem.getInstance().close();
						}
					}, R.drawable.logo, true);

				} else {

					// With no establishment loaded, the start screen lists establishments and then
					// opens the scanned establishment's menu.
					if (PnlCardapio.getInstance().estabelecimento == null) {

						// ####################### ABRO CARDAPIO ###########################
						PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
						LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
						PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);

					} else if (estabelecimentoId.equals(PnlCardapio.getInstance().estabelecimento.getId())) {

						// ####################### FORÇO ENVIAR PEDIDO ###########################

						PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.", PnlMensagem.TIPO_MENSAGEM,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PnlMensagem.getInstance().close();
									}
								}, new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										PnlMensagem.getInstance().close();
									}
								}, R.drawable.logo, true);

						// The table and establishment are stored on the confirmation panel before
						// enviarPedido is called.
						PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
						PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;

						PnlTelaConfirmarPedido.getInstance().enviarPedido();
					} else if (PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1) {

						// The message appears only while ultimoIdEstabelecimeto is not -1. Closing
						// it sets the field to -1, so later mismatched scans do nothing until that
						// field changes again.
						PnlMensagem.getInstance().showMessage("O código informado não pertence ao cardápio desejado", PnlMensagem.TIPO_MENSAGEM,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {

										PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = -1L;
										PnlMensagem.getInstance().close();
									}
								});
					}
				}
			} else {
				PnlTelaInicial.getInstance(false).carimbar(contents);
			}
		}
	}
}
