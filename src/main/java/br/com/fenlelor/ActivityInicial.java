/*
 * Builds the app's main screen in code and handles its navigation. onCreate registers this
 * activity and the header widgets it creates with ApplicationContext, then shows the home panel.
 * It then either syncs a saved login behind a splash screen or opens the first-access panel. Panel
 * singletons hold the app state: the back key closes overlays before changing screens, and
 * pesquisar routes a search to whichever screen is showing. onActivityResult forwards Facebook
 * results and checks table QR codes the same way ActivityCarimbar does, and onResume restarts the
 * activity once the shared context has lost its main activity.
 */
package br.com.fenlelor;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.PnlMensagemGrande;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.view.CustomButton;
import br.com.sylalix.view.PnlCardapio;
import br.com.sylalix.view.PnlConvideAmigos;
import br.com.sylalix.view.PnlLogin;
import br.com.sylalix.view.PnlPesquisaSatisfacao;
import br.com.sylalix.view.PnlTelaCadastro;
import br.com.sylalix.view.PnlTelaConfirmarPedido;
import br.com.sylalix.view.PnlTelaEnviandoPedido;
import br.com.sylalix.view.PnlTelaInicial;
import br.com.sylalix.view.PnlTelaMenuLateral;
import br.com.sylalix.view.PnlTelaOpcaoProduto;
import br.com.sylalix.view.PnlTelaPrimeiroAcesso;
import br.com.sylalix.view.PnlTelaRealizarPedidoDelivery;
import br.com.sylalix.view.PopupFormaPagamento;
import br.com.sylalix.view.SplashScreen;
import br.com.sylalix.view.Verificacoes;
import br.com.welnetia.NotificationService;

import com.facebook.Session;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public class ActivityInicial extends FragmentActivity {
	
	/**
	 * These header widgets are created in onCreate and also published through ApplicationContext
	 * setters.
	 */
	CustomButton btnMenuPerfil;
	CustomButton btnPesquisar;
	CustomButton btnFecharPesquisa;
	CustomButton topoCabecalho;
	FontFitEditText txtPesquisa;
	
	private final static int REQUEST_LOCATION = 2222;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// This must run before setContentView below, because Android rejects window features
    	// requested after content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
    	ApplicationContext.getInstance().setActivityPrincipal(this);
    	
    	// pegar a versão do app
		try {
			// The version is published as "ANDROID_" plus versionCode, so versionCode 42 gives
			// "ANDROID_42". A lookup failure is only printed.
			int version = getPackageManager().getPackageInfo(getPackageName(), 0 ).versionCode;
			
			ApplicationContext.getInstance().setVersaoApp("ANDROID_" + version);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// cor padrão do texto das mensagens do sistema
		PnlMensagem.getInstance().setTextColor(Color.BLACK);
		PnlAguarde.getInstance();
		
		try{
			// Extras like these come from a notification: notificationId is confirmed as viewed,
			// and urlAndroid is opened with ACTION_VIEW. A wrong extra type makes the cast throw,
			// which is caught so onCreate still completes.
			Bundle extras = this.getIntent().getExtras();
			if(extras != null && extras.containsKey("notificationId")){
				Long id = (Long)extras.get("notificationId");
				NotificationService.comfirmarVisualizacao(id);
			}
			if(extras != null && extras.containsKey("urlAndroid")){
				String urlAndroid = (String) extras.get("urlAndroid");
				
				System.out.println("######### url " + urlAndroid);
				
				Intent notifyIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(urlAndroid));
				
				// A negative request code means no result is delivered back, so this acts like a
				// plain startActivity.
				ApplicationContext.getInstance().getActivityPrincipal().startActivityForResult(notifyIntent, -1);
			}
		}catch (Exception e) {
			e.printStackTrace();
			
		}
    	
		btnMenuPerfil = new CustomButton();
		btnPesquisar = new CustomButton();
		btnFecharPesquisa = new CustomButton();
		txtPesquisa = new FontFitEditText(this);
		topoCabecalho = new CustomButton();
		
		ApplicationContext.getInstance().setBtnMenuPerfil(btnMenuPerfil);
		// The menu button starts hidden but is still added to the container further down.
		ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.INVISIBLE);
    
    	setContentView(R.layout.principal);
    	
		
		final RelativeLayout containerFragment = new RelativeLayout(this);
		containerFragment.setLayoutParams(LayoutUtils.getRelativeLayout(480,800,0,0));
    	
		ApplicationContext.getInstance().setContainerFragment(containerFragment);
		
    	final RelativeLayout container = findViewById(R.id.container);
    	ApplicationContext.getInstance().setContainerPrincipal(container);
    	
    	// The web-service base URL comes from the urlws string resource and is set before the
    	// login sync at the end of onCreate starts.
    	Sistema.setUrlBaseWs(getResources().getString(R.string.urlws));
    	
		// The last login is read from the private "appdelivery" preferences. Email and password
		// default to "", so the email test near the end of onCreate never meets null, while
		// facebookId defaults to null.
		final SharedPreferences prefs = getSharedPreferences("appdelivery", MODE_PRIVATE);
		final Cliente ultimoAcesso = new Cliente();
		ultimoAcesso.setEmail(prefs.getString("emailLogado", ""));
		String facebookId = prefs.getString("facebookId", null);
		ultimoAcesso.setHashSenha(prefs.getString("senhaLogada", ""));
		ultimoAcesso.setFacebookId(facebookId);
    	
    	topoCabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480,82,0,0));
    	topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
    	container.addView(topoCabecalho);
    	
    	btnMenuPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(70,70,0,0));
    	btnMenuPerfil.setBackgroundResource(R.drawable.bt_menu);
    	// If nobody is logged in but an email is saved, a click only shows the wait panel and
    	// resyncs that login. Otherwise the side menu opens only for a registered user who has an
    	// address and no order being processed.
    	btnMenuPerfil.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
		    	
		    	
				Activity activityPrincipal = ApplicationContext.getInstance().getActivityPrincipal();
		    	
		    	// The preferences are read again on each click, so a login saved after onCreate is
		    	// seen here.
		    	final SharedPreferences prefs = activityPrincipal.getSharedPreferences("appdelivery", MODE_PRIVATE);
				final Cliente ultimoAcesso = new Cliente();
				ultimoAcesso.setEmail(prefs.getString("emailLogado", ""));
				String facebookId = prefs.getString("facebookId", null);
				ultimoAcesso.setHashSenha(prefs.getString("senhaLogada", ""));
				ultimoAcesso.setFacebookId(facebookId);
				
				
				if(ApplicationContext.getInstance().getClienteLogado() == null){
					if(ultimoAcesso.getEmail() != null && !ultimoAcesso.getEmail().isEmpty()){
						// A click already runs on the UI thread, so runOnUiThread executes this at
						// once.
						ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PnlAguarde.getInstance().show();
								PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
							}
						});
						return;
					}
				}
		    		
		    	
				if(Verificacoes.verificarCadastrado(true)){
					if(Verificacoes.verificarEnderecoCadastrado(true)){
						
						if(PnlTelaEnviandoPedido.isProcessando()){
							PnlMensagem.getInstance().showMessage("Aguarde o processamento de seu pedido", PnlMensagem.TIPO_MENSAGEM, null);
							return;
						}
						
						PnlTelaMenuLateral.getInstance().atualizarAnimacao();
						PnlTelaMenuLateral.getInstance().setShowing(true);
			    		// Added after the header views, so it draws above them.
			    		container.addView(PnlTelaMenuLateral.getInstance());
					}
				}
				
			}
		});
    	
    	
    	
    	btnPesquisar.setLayoutParams(LayoutUtils.getRelativeLayout(82,82,398,0));
    	btnPesquisar.setBackgroundResource(R.drawable.lupa);
    	txtPesquisa.setHint("Pesquisar...");
    	txtPesquisa.setHintTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
    	btnPesquisar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opening the search swaps the header art, shows the field and close button in
				// place of the magnifier, and asks for the soft keyboard.
				topoCabecalho.setBackgroundResource(R.drawable.topo_menu_pesquisando);
				
				btnFecharPesquisa.setVisibility(View.VISIBLE);
				btnPesquisar.setVisibility(View.INVISIBLE);
				txtPesquisa.setVisibility(View.VISIBLE);
				
				btnFecharPesquisa.requestFocus();
				
					InputMethodManager imm = (InputMethodManager)ApplicationContext
							.getInstance().getActivityPrincipal()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(txtPesquisa, 0);
				}
		});

    	
    	btnFecharPesquisa.setTextSize(LayoutUtils.getFonteEscalada(14));
    	// Close and search buttons get identical layout parameters, so visibility alone decides
    	// which one is seen at that spot.
    	btnFecharPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(82,82,398,0));
    	btnFecharPesquisa.setBackgroundResource(R.drawable.close_x);
    	btnFecharPesquisa.setVisibility(View.INVISIBLE);
    	btnFecharPesquisa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The work hops to a background thread and back to the UI thread, so it runs in a
				// later UI pass instead of inside the click.
				ApplicationContext.getInstance().getActivityPrincipal()
				.runOnUiThread(new Runnable() {
					public void run() {
						new Thread() {
							public void run() {
				
								ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										PnlAguarde.getInstance().show();
										
										topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
										
										// Clearing the field fires the text watcher, which already
										// searches on the menu screen. The explicit pesquisar
										// below also refreshes the establishment list, which the
										// watcher skips, so on the menu the search runs twice.
										txtPesquisa.setText("");
										
										pesquisar();
										
										btnFecharPesquisa.setVisibility(View.INVISIBLE);
										btnPesquisar.setVisibility(View.VISIBLE);
										txtPesquisa.setVisibility(View.INVISIBLE);
										
										
											InputMethodManager imm = (InputMethodManager)ApplicationContext
													.getInstance().getActivityPrincipal()
													.getSystemService(Context.INPUT_METHOD_SERVICE);
											imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
											
											PnlAguarde.getInstance().close();
									}
								});
								
							}
						}.start();
					}
				});
			}
		});
    	
    	txtPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(320,42,80,20));
    	txtPesquisa.setBackgroundResource(R.drawable.text_view_pesquisa);
    	txtPesquisa.setTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
    	txtPesquisa.setVisibility(View.INVISIBLE);
    	txtPesquisa.setSingleLine();
    	txtPesquisa.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter on key down runs the search and consumes the key. Its key-up and every
				// other key return false, so normal handling continues.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
	        		if(keyCode == KeyEvent.KEYCODE_ENTER){
	        			pesquisar();
	        			return true;
	        		}
	        	}
				return false;
			}
		});
    	// Live search runs on each edit only on the menu screen. On the establishment list,
    	// searching waits for Enter or the close button.
    	txtPesquisa.addTextChangedListener(new TextWatcher() {
    		//Verifica as mudanças enquanto está escrevendo
    		public void onTextChanged(CharSequence s, int start, int before, int count) {						
    			if(LayoutUtils.getContentView() == PnlCardapio.getInstance()){
    				pesquisar();
    			}
    		}
    		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    		public void afterTextChanged(Editable s) {}
    	});
    	
    	ApplicationContext.getInstance().setTxtPesquisa(txtPesquisa);
    	ApplicationContext.getInstance().setBtnPesquisar(btnPesquisar);
    	ApplicationContext.getInstance().setBtnFecharPesquisa(btnFecharPesquisa);
    	
    	ApplicationContext.getInstance().setTopoCabecalho(topoCabecalho);
		
		PnlTelaCadastro.getInstance();
		PnlTelaMenuLateral.getInstance();
		
		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
		

		container.addView(btnMenuPerfil);
		
		// The search controls join the header only for these four app names. For any other app
		// they are never added, so their listeners cannot fire.
		if(ApplicationContext.getInstance().getAppNome().equals("cliente_fiel") || ApplicationContext.getInstance().getAppNome().equals("elrorex") || ApplicationContext.getInstance().getAppNome().equals("hakuna_batata") || ApplicationContext.getInstance().getAppNome().equals("acai_com")){
			container.addView(btnFecharPesquisa);
			container.addView(btnPesquisar);
			container.addView(txtPesquisa);
		}
		
		
		
		// Added after the header views, so the fragment container draws above them.
		container.addView(containerFragment);
		
		container.setBackgroundColor(Color.WHITE);
		
		// The thread only posts back to the UI thread, so the splash and sync start after onCreate
		// returns. With no saved email, the first-access panel opens instead.
		if(!ultimoAcesso.getEmail().equals("")){
			new Thread(){
				public void run() {
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SplashScreen.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});
				}
			}.start();
		}else{
			LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
		}
		// iniciando thread de monitoramento
		if(!NotificationService.running)
			ApplicationContext.getInstance().getActivityPrincipal().startService(new Intent(ApplicationContext.getInstance().getActivityPrincipal(), NotificationService.class));

    	
    }
    
    
    /**
     * Routes the search to the screen on display: the menu refreshes its items, and the home panel
     * filters establishments. Any other screen ignores the call.
     */
    public void pesquisar(){
    	// pesquisa no cardápio
		if(LayoutUtils.getContentView() == PnlCardapio.getInstance()){
			PnlCardapio.getInstance().atualizarCardapio();

		}// pesquisa nos estabelecimentos
		else if(LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)){
			PnlTelaInicial.getInstance(false).pesquisar();
		}
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event ){
		// Back is ignored entirely while the wait panel or an order send is active. Back is always
		// consumed, so the system never handles it itself; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !PnlAguarde.getInstance().isAguardando() && !PnlTelaEnviandoPedido.isProcessando()){
				// Login and registration full-screen panels are closed on every accepted back
				// press, before the checks below.
				LayoutUtils.closeFullScreen(PnlLogin.instance);
				LayoutUtils.closeFullScreen(PnlTelaCadastro.instance);
			
				// Only the first open layer closes, in this order: message, large message, payment
				// popup, side menu. With none open, the current screen decides.
				if(PnlMensagem.getInstance().isShowing()){
					PnlMensagem.getInstance().close();
				} else if (PnlMensagemGrande.getInstance().isShowing()){
					PnlMensagemGrande.getInstance().close();
				} else if(PopupFormaPagamento.getInstance().isShowing()){
					PopupFormaPagamento.getInstance().close();
				}else if(PnlTelaMenuLateral.getInstance().isShowing()){
					 PnlTelaMenuLateral.getInstance().close();
				}else if(LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)){
					// Back on the home screen ends the whole process, not just this activity.
					System.exit(0);
				}else if(LayoutUtils.getContentView() == PnlTelaOpcaoProduto.getInstance()){
					LayoutUtils.showScreen(PnlCardapio.getInstance());
				}else if(LayoutUtils.getContentView() == PnlTelaConfirmarPedido.getInstance()){
					// From order confirmation, a product with more than one option returns to the
					// option screen. With one option, zero, or none set, it returns to the menu.
					if(PnlTelaConfirmarPedido.getInstance().produto.getOpcoes() != null 
							&& PnlTelaConfirmarPedido.getInstance().produto.getOpcoes().size() > 1){
						LayoutUtils.showScreen(PnlTelaOpcaoProduto.getInstance());
					}else{
						LayoutUtils.showScreen(PnlCardapio.getInstance());
					}
				}else if(LayoutUtils.getContentView() == PnlTelaRealizarPedidoDelivery.getInstance()){
					LayoutUtils.showScreen(PnlCardapio.getInstance());
				}
				else{
					// Any other screen returns home, and a user who is not logged in also gets the
					// first-access panel on top.
					LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
					if(ApplicationContext.getInstance().getClienteLogado() == null)
						LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
    	
    	System.out.println(" #################### onActivityResult ####################");
    	
    	try{
    	// The Facebook session gets every result first. If there is no active session or the call
    	// throws, the error is printed and scan handling still runs.
    	Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	
    	if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == RESULT_OK){
    		// From here on the handling matches ActivityCarimbar: the store-link prefix is cut, a
    		// "Mesa;" code is checked and routed, and any other code goes to carimbar.
    		String codeDoQrCode = intent.getStringExtra("SCAN_RESULT").replace("market://details?id=br.com.sylalix&", "");
    		
    		if(codeDoQrCode.startsWith("Mesa;")){
    			
    			String[] elementos = codeDoQrCode.replace("Mesa;", "").split("\\;");
    			Long mesa = 0l;
    			Long estabelecimentoId = 0l;
    			String dvInformado = "";
    			
    			boolean erroParse = false;
    			Long codigoParaGerarDV = 0l;
    			try{
    				mesa = Long.parseLong(elementos[0]);
    				estabelecimentoId = Long.parseLong(elementos[1]);
    				dvInformado = elementos[2];
    				codigoParaGerarDV = mesa + estabelecimentoId;
    			}catch(Exception e){
    				erroParse = true;
    			}
    			// Example: table 7 and establishment 25 give 32, then 1024 + 544 = 1568, so the
    			// code must end in "68". Table 10 and establishment 20 give 30, then 900 + 510 =
    			// 1410, which leaves 10 with no raise needed.
    			long dv = (codigoParaGerarDV*codigoParaGerarDV + 17 * codigoParaGerarDV) % 100 ; // calcula o digito verificador com base nos números
    			if (dv < 10){ // tratamento para casos que o digito é menor que 10
    				dv = dv + 10; // adiciona 10 nele
    			}
    			String DVGerado = "" + dv;
    			// A parse failure rejects the code even though dv was computed from the default
    			// sum of 0.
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
					// Table and establishment are stored on the order panel before enviarPedido
					// runs, without waiting for the message to close.
					PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
					PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;
    				PnlTelaConfirmarPedido.getInstance().enviarPedido();
    				
    			// código de outro estabelecimento: avisa, a menos que o aviso já tenha sido fechado (-1)
    			}else if(PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1){
    				PnlMensagem.getInstance().showMessage(msgEstabelecimentoDiferente, PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
    					
    					@Override
    					public void onClick(View view) {
    						// Setting -1 silences the mismatch warning for later scans until a
    						// matching scan stores a real id.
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
    
    
	@Override
    protected void onResume() {
		super.onResume();
    	
    	try {
    		// Every notification this app has shown is cleared when the activity resumes, and any
    		// failure is ignored.
    		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    		notificationManager.cancelAll();
		} catch (Exception e) {
		}

    	// When the shared context holds no main activity, the panel singletons are reset, with any
    	// errors ignored. The activity then restarts itself with its own intent, so a new onCreate
    	// rebuilds everything.
    	if(ApplicationContext.getInstance().getActivityPrincipal() == null){
	    	try{
	    		PnlTelaInicial.getInstance(false).setNull();
		    	PnlConvideAmigos.getInstance().setNull();
			    PnlLogin.getInstance();
			    PnlLogin.setNull();
			    PnlPesquisaSatisfacao.getInstance().setNull();
			    PnlMensagemGrande.getInstance().setNull();
			    PnlTelaCadastro.getInstance();
			    PnlTelaCadastro.setNull();
			    PnlTelaMenuLateral.getInstance().setNull();
			}catch (Exception e) {
				
			}
  			finish();
  
  	        startActivity(getIntent());
  			
    	}
    }
	
	@Override
    public void onPause() {
       super.onPause();
    }
	
	 @Override 
	 public void onConfigurationChanged(Configuration newConfig) 
	 { 
	    super.onConfigurationChanged(newConfig); 
	    
	 } 
    
}
