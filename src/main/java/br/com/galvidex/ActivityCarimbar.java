/*
 * Full-screen activity with no title bar that handles barcode scan results returned to it. A
 * scanned text that starts with "Mesa;" is split into a table number, an establishment id and a
 * two-digit check digit. When the digit matches, the app either opens that establishment's menu or
 * attaches the table to the pending order and sends it; otherwise it shows an error. Any other
 * scanned text goes to the home panel's carimbar method. All state is read and written through
 * panel singletons, not through fields of this class.
 */
package br.com.galvidex;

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

public class ActivityCarimbar extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content view is set, because Android throws
		// if it comes later; this activity never sets one here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println(" #################### onActivityResult ####################");
		// result of the QR code scan
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The store-link prefix is removed so that a code wrapped in that link parses the
                // same as a bare "Mesa;3;5;10".
                String contents = intent.getStringExtra("SCAN_RESULT").replace("market://details?id=br.com.sylalix&", "");
                if(contents.startsWith("Mesa;")){
                	String[] elementos = contents.replace("Mesa;", "").split("\\;");
                	Long mesa=0L;
                	Long estabelecimentoId=0L;
                	String dvInformado="";
                	Long codigoParaGerarDV=0l;
                	boolean erroParse=false;
                	// Fewer than three fields or a non-numeric number throws here and sets
                	// erroParse. The digit below is still computed, from whatever was parsed, but
                	// the result is rejected.
                	try {
                		mesa=Long.parseLong(elementos[0]);
                		estabelecimentoId=Long.parseLong(elementos[1]);
                		dvInformado=elementos[2];
                		codigoParaGerarDV=mesa+estabelecimentoId;
					} catch (Exception e) {
						erroParse=true;
					}
                	// check digit computed from table number and establishment id
                	long dv=((codigoParaGerarDV*codigoParaGerarDV)+(17*codigoParaGerarDV))%100;
                	// Example: table 3 and establishment 5 give code 8, and 64+136=200, 200%100=0,
                	// which is raised to 10, so the expected digit is "10". Table 2 and
                	// establishment 0 give 4+34=38, so "38". For non-negative codes the raise
                	// keeps the text at two characters.
                	if(dv < 10)
                		dv=10+dv;
                	String DVGerado=dv+"";
                	
                	if(!erroParse && dvInformado.equals(DVGerado)){
						// No menu loaded yet: list the establishments on the home screen and open
						// the scanned establishment's menu.
						if (PnlCardapio.getInstance().estabelecimento == null) {
							PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
							LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
							PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);
						}else if (PnlCardapio.getInstance().estabelecimento.getId() == estabelecimentoId) {
	        	                PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
	        						@Override
	        						public void onClick(View arg0) {
	        							PnlMensagem.getInstance().close();
	        						}
	        					},new View.OnClickListener() {
	        						@Override
	        						public void onClick(View arg0) {
	        							PnlMensagem.getInstance().close();
	        						}
	        					},R.drawable.logo,true);
		        	                // These values must be set before enviarPedido, which runs
		        	                // right after the message is shown, not when it is dismissed.
		        	                PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
		        	                PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto=estabelecimentoId;
		        	                PnlTelaConfirmarPedido.getInstance().enviarPedido();
	        	            } else {
	        	            	// A mismatch message appears only while ultimoIdEstabelecimeto is
	        	            	// not -1. Its OK handler sets it to -1, so later mismatching scans
	        	            	// stay silent until something sets it again.
	        	            	if(PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto!=-1){
									PnlMensagem.getInstance().showMessage("O código informado não pertence ao cardápio desejado", PnlMensagem.TIPO_MENSAGEM, 
										new View.OnClickListener() {
											@Override
											public void onClick(View arg0) {
												PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto=-1L;
												PnlMensagem.getInstance().close();
											}
										});
	        	            	}
	        	            }
                		}else{
                			PnlMensagem.getInstance().showMessage("O código informado não é válido", PnlMensagem.TIPO_MENSAGEM, 
                					new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											PnlMensagem.getInstance().close();
										}
									},new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											PnlMensagem.getInstance().close();
										}
									},R.drawable.logo,true);
                		}                	
                }else{
                	// Codes that are not table codes reach the home panel unchanged, after prefix
                	// removal.
                	PnlTelaInicial.getInstance(false).carimbar(contents);
                }
            } 
        }
	}
}
