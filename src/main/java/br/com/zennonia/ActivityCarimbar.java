/*
 * Handles the result of a barcode scan for table-service ordering. onActivityResult acts only on
 * results for the IntentIntegrator request code that come back with RESULT_OK. It strips a
 * store-link prefix from the scanned text and splits codes of the form
 * Mesa;table;establishment;check, then recomputes the check digit. A valid code either opens that
 * establishment's menu through the initial screen, or, if that menu is already open, sends the
 * order for the table. Any other code goes to PnlTelaInicial.carimbar, and all state lives in
 * panel singletons rather than in this activity.
 */
package br.com.zennonia;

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

    /**
     * Only switches the window to full screen without a title bar and sets no content view;
     * requestWindowFeature has to run before any content is added.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		  super.onActivityResult(requestCode, resultCode, intent);
		  System.out.println(" #################### onActivityResult ####################"); 
		  if (requestCode == IntentIntegrator.REQUEST_CODE){
		    if (resultCode == RESULT_OK) {
		      String contents = intent.getStringExtra("SCAN_RESULT");
		      // Removing the store-link prefix lets a code wrapped in that link parse the same as
		      // the bare code.
		      contents = contents.replace("market://details?id=br.com.sylalix&", "");
		      if(contents.startsWith("Mesa;")){
			    	// After the "Mesa;" prefix is dropped, "Mesa;5;3;10" splits into
			    	// ["5","3","10"]: table, establishment id, check digit.
			    	String[] elementos = contents.replace("Mesa;", "").split("\\;");
			    	Long mesa = 0L;
			    	Long estabelecimentoId = 0L;
			    	String dvInformado = "";
			    	Long codigoParaGerarDV = 0L;
			    	boolean erroParse = false; 
			    	// A non-numeric part or fewer than three parts
			    	// (ArrayIndexOutOfBoundsException) sets erroParse and leaves the sum at 0.
			    	try{
			    		 mesa = Long.parseLong(elementos[0]);
			    		 estabelecimentoId = Long.parseLong(elementos[1]);
			    		 dvInformado = elementos[2];
			    		 codigoParaGerarDV =  mesa + estabelecimentoId;
			    	}catch (Exception e) {
			    		erroParse = true;
					}
			    	// Check digit derived from table number plus establishment id
			    	long dv = (codigoParaGerarDV * codigoParaGerarDV + 17 * codigoParaGerarDV) % 100;
			    	// Adding 10 to results below 10 keeps the valid check between 10 and 99. For
			    	// example, table 5 and establishment 3 give 8, then 64 + 136 = 200, 200 % 100
			    	// = 0, raised to "10".
			    	if(dv < 10){
			    		dv = dv + 10;
			    	}
			    	String DVGerado = dv+""; 
			    	// The string must match exactly, so "010" fails. erroParse is tested first so
			    	// that the default sum of 0 cannot validate.
			    	if(!erroParse && dvInformado.equals(DVGerado)){
				    	// With no menu open, the code lists establishments, shows the initial
				    	// screen and opens the menu of the scanned establishment.
				    	if(PnlCardapio.getInstance().estabelecimento == null){
				      		PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
				    		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
				    		PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);
				      	}else if(PnlCardapio.getInstance().estabelecimento.getId() == estabelecimentoId){
				            	PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.", 
			    	                PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
		                        	@Override
			    	                public void onClick(View view) {
		                        		PnlMensagem.getInstance().close();
			    	                }
			    	            }, new View.OnClickListener() {
			    	                @Override
			    	                public void onClick(View view) {
			    	                	PnlMensagem.getInstance().close();
			    	                }
			    	            }, R.drawable.logo, true); 
				              	// Table and establishment are stored on the confirmation panel
				              	// before enviarPedido runs, right after the confirmation message
				              	// is shown.
				              	PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
				              	PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;
					              PnlTelaConfirmarPedido.getInstance().enviarPedido();
				      	}else if(PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1L){
				      		PnlMensagem.getInstance().showMessage("O código informado não pertence ao cardápio desejado", 
			    	                PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
		                        	@Override
			    	                public void onClick(View view) {
		                        		 PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = -1L;
				      			    	 PnlMensagem.getInstance().close();
			    	                }
			    	            });
				      	}
			    	}else{
			            	PnlMensagem.getInstance().showMessage("O código informado não é válido", 
		    	                PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
	                        	@Override
		    	                public void onClick(View view) {
	                        		PnlMensagem.getInstance().close(); 
		    	                }
		    	            }, 
		    	            new View.OnClickListener() {
			    	                @Override
			    	                public void onClick(View view) {
			    	                	PnlMensagem.getInstance().close();
			    	                }
			    	            }, R.drawable.logo, true);
			    	}
		      	}else{
			    	  // Codes without the "Mesa;" prefix are passed on, with the store-link prefix
			    	  // already removed.
			    	  PnlTelaInicial.getInstance(false).carimbar(contents); 
		      }
		      
		    } 
		  } 
	}
}
