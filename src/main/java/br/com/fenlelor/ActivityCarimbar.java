/*
 * Receives the result of a QR-code scan in a full-screen window with no title bar. Text that
 * begins with "Mesa;" carries a table number, an establishment id and a two-digit check. When the
 * check holds, it either opens that establishment's menu or sends the pending order for that
 * table. Any other text goes to the home panel's carimbar. Shared state lives in panel singletons:
 * the open menu's establishment, and the order panel's table and last establishment id.
 */
package br.com.fenlelor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
		
		// This must come before any content view is set, and this activity never sets one.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}
	
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
    	
    	System.out.println(" #################### onActivityResult ####################");
    	
    	// Only a successful result for the scan request is handled, so a cancelled scan never reads
    	// the intent.
    	if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK){
    		// The store-link prefix is cut so that a code wrapped in that link parses the same as
    		// a bare one.
    		String codeDoQrCode = intent.getStringExtra("SCAN_RESULT").replace("market://details?id=br.com.sylalix&", "");
    		
    		if(codeDoQrCode.startsWith("Mesa;")){
    			// For "Mesa;3;5;10" the fields are "3", "5" and "10": table, establishment and
    			// check.
    			String[] elementos = codeDoQrCode.replace("Mesa;", "").split("\\;");
    			Long mesa = 0l;
    			Long estabelecimentoId = 0l;
    			String dvInformado = "";
    			
    			boolean erroParse = false;
    			Long codigoParaGerarDV = 0l;
    			// Fewer than three fields, or a non-numeric one, throws here. The sum is assigned
    			// last, so on failure it stays 0.
    			try{
    				mesa = Long.parseLong(elementos[0]);
    				estabelecimentoId = Long.parseLong(elementos[1]);
    				dvInformado = elementos[2];
    				codigoParaGerarDV = mesa + estabelecimentoId;
    			}catch(Exception e){
    				erroParse = true;
    			}
    			// Example: 3 + 5 = 8, then 64 + 136 = 200, and 200 % 100 = 0. The step below
    			// raises that to 10, so "Mesa;3;5;10" passes.
    			long dv = (codigoParaGerarDV*codigoParaGerarDV + 17 * codigoParaGerarDV) % 100 ; // calcula o digito verificador com base nos números
    			// Results 0 to 9 become 10 to 19. Any non-negative result is therefore written as
    			// two digits, and a scanned "08" never matches.
    			if (dv < 10){ // tratamento para casos que o digito é menor que 10
    				dv = dv + 10; // adiciona 10 nele
    			}
    			String DVGerado = "" + dv;
    			if(erroParse || !dvInformado.equals(DVGerado)){
    				PnlMensagem.getInstance().showMessage("O código informado não é válido", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						PnlMensagem.getInstance().close();
    					}
    				},new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						PnlMensagem.getInstance().close();
    					}
    				}, R.drawable.logo , true);
    				
    				return;
    			}
    			
    			String msgEstabelecimentoDiferente = "O código informado não pertence ao cardápio desejado";
    			
    			// o cardápio não estava aberto, abre o cardápio do código informado e espera o cliente selecionar os produtos
    			if(PnlCardapio.getInstance().estabelecimento == null){
    				// With no menu open, the establishment list is loaded and the scanned
    				// establishment's menu is opened. No order is sent on this path.
    				PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
    				LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
    				PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);
    				
    			// estabelecimento correto, já envia o pedido
    			}else if(PnlCardapio.getInstance().estabelecimento.getId() == estabelecimentoId){
    				PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						PnlMensagem.getInstance().close();
    					}
    				},new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						PnlMensagem.getInstance().close();
    					}
    				}, R.drawable.logo, true);
					// enviarPedido runs as soon as the message is shown, not when it is closed.
					PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
					PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;
    				PnlTelaConfirmarPedido.getInstance().enviarPedido();
    				
    			// código de outro estabelecimento: avisa, a menos que o aviso já tenha sido fechado (-1)
    			}else if(PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1){
    				PnlMensagem.getInstance().showMessage(msgEstabelecimentoDiferente, PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						// Setting -1 makes the condition above skip this warning for later
    						// mismatches, until a matching scan stores a real id again.
    						PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = -1l;
    						PnlMensagem.getInstance().close();
    					}
    				});
    			}
    			
    		}else {
    			PnlTelaInicial.getInstance(false).carimbar(codeDoQrCode);
    		}
    		
    	}
		
		
	}

}
