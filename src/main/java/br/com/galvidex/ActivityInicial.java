/*
 * Main full-screen activity. It registers itself and its header controls (menu button, search and
 * close-search buttons, search field, header background) in the ApplicationContext singleton and
 * builds the header over the principal layout. It then either restores the stored login behind a
 * splash screen or shows the first-access screen. Screens are panels switched through LayoutUtils,
 * and the back key walks them by checking which overlay is open and which screen is current.
 * Activity results go first to the Facebook session and then to table-code scan handling. onResume
 * finishes and relaunches the activity when ApplicationContext holds no activity.
 */
package br.com.galvidex;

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

public class ActivityInicial extends FragmentActivity 
{
	/**
	 * Header controls are created in onCreate and published to ApplicationContext, so panels can
	 * show, hide or read them without a reference to this activity.
	 */
	CustomButton btnMenuPerfil;
	CustomButton btnPesquisar;
	CustomButton btnFecharPesquisa;
	FontFitEditText txtPesquisa;
	CustomButton topoCabecalho;
	private static final int REQUEST_LOCATION = 2222;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView below, because Android throws if a window feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Registered first, because later steps, including the notification link launch and every
		// listener, reach the activity through ApplicationContext.
		ApplicationContext.getInstance().setActivityPrincipal(this);
		try {
			// A version code of 42 is stored as "ANDROID_42". On failure the version is left unset
			// and startup goes on.
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			ApplicationContext.getInstance().setVersaoApp("ANDROID_"+versionCode);
		} catch (Exception e) { e.printStackTrace(); }

		PnlMensagem.getInstance().setTextColor(Color.BLACK);
		// The return value is ignored; the call only makes sure the wait panel exists before any
		// listener shows it.
		PnlAguarde.getInstance();

		try {
			Bundle intent_extras = getIntent().getExtras();
			// A launch from a notification may carry an id to confirm and a link to open. Any
			// failure in this block is only printed, so startup continues.
			if (intent_extras != null && intent_extras.containsKey("notificationId")) {
				NotificationService.comfirmarVisualizacao( (Long) intent_extras.get("notificationId"));
			}
			if (intent_extras != null && intent_extras.containsKey("urlAndroid")) {
				String urlAndroid = (String) intent_extras.get("urlAndroid");
				System.out.println("######### url "+urlAndroid);
				Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
				notifyIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing component and selector leaves the system to pick the handler for the
				// link. A request code of -1 means no result comes back to onActivityResult.
				notifyIntent.setComponent(null);
				notifyIntent.setSelector(null);
				ApplicationContext.getInstance().getActivityPrincipal().startActivityForResult(notifyIntent, -1);
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
		
		btnMenuPerfil= new CustomButton();
		btnPesquisar= new CustomButton();
		btnFecharPesquisa= new CustomButton();
		txtPesquisa = new FontFitEditText(this);
		topoCabecalho=new CustomButton();
		
		ApplicationContext.getInstance().setBtnMenuPerfil(btnMenuPerfil);
		// The menu button starts hidden; this class never makes it visible again.
		ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.INVISIBLE);
		
		setContentView(R.layout.principal);
		
	    RelativeLayout containerFragment=new RelativeLayout(this);
	    // containerFragment gets 480 by 800 at origin 0,0 through the same LayoutUtils sizing
	    // helper used for every header control.
	    containerFragment.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
	    
	    ApplicationContext.getInstance().setContainerFragment(containerFragment);
		final RelativeLayout container = findViewById(R.id.container);
		ApplicationContext.getInstance().setContainerPrincipal(container);
		
		// Set before the synchronisation started below, so web-service calls use the base URL from
		// resources.
		Sistema.setUrlBaseWs(getResources().getString(R.string.urlws));
		
		// The last login is read from the "appdelivery" preferences. A missing email or password
		// becomes an empty string, and a missing Facebook id stays null. An empty email selects
		// the first-access path near the end of onCreate.
		final SharedPreferences preferences = getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
		final Cliente ultimoAcesso = new Cliente();
		ultimoAcesso.setEmail(preferences.getString("emailLogado", ""));
		String facebookId=preferences.getString("facebookId", null);
		ultimoAcesso.setHashSenha(preferences.getString("senhaLogada", ""));
		ultimoAcesso.setFacebookId(facebookId);
	
		topoCabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480, 82, 0, 0));
		topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
		
		container.addView(topoCabecalho);
		
		btnMenuPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(70, 70, 0, 0));
		btnMenuPerfil.setBackgroundResource(R.drawable.bt_menu);		
		btnMenuPerfil.setOnClickListener((new OnClickListener() {			
			public void onClick(View arg0) {
				// Preferences are read again on each tap, because the stored login may change
				// after onCreate.
				Activity activityPrincipal = ApplicationContext.getInstance().getActivityPrincipal();
				SharedPreferences preferences = activityPrincipal.getSharedPreferences("appdelivery", Context.MODE_PRIVATE);
				final Cliente ultimoAcesso = new Cliente();
				ultimoAcesso.setEmail(preferences.getString("emailLogado", ""));
				String facebookId=preferences.getString("facebookId", null);
				ultimoAcesso.setHashSenha(preferences.getString("senhaLogada", ""));
				ultimoAcesso.setFacebookId(facebookId);
				
				// No client in memory but a stored email exists: synchronisation is retried behind
				// the wait panel, and the menu is not opened.
				if(ApplicationContext.getInstance().getClienteLogado() == null && ultimoAcesso.getEmail()!= null && !ultimoAcesso.getEmail().isEmpty()){
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PnlAguarde.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});
				}else if(Verificacoes.verificarCadastrado(true)){
					 if(Verificacoes.verificarEnderecoCadastrado(true)){
						 // While an order is being sent, the side menu stays closed and only a
						 // wait message is shown.
						 if( PnlTelaEnviandoPedido.isProcessando()) {
							 PnlMensagem.getInstance().showMessage("Aguarde o processamento de seu pedido", PnlMensagem.TIPO_MENSAGEM, null);
						 }else { 
							PnlTelaMenuLateral.getInstance().atualizarAnimacao();
							// It is marked as showing before being added, so onKeyDown sees it as
							// open and closes it on back.
							PnlTelaMenuLateral.getInstance().setShowing(true);
							container.addView(PnlTelaMenuLateral.getInstance());
						}
					}
				}
			}
		}));
		
		
		// The search and close buttons occupy the same 82x82 spot at x 398 and swap visibility on
		// each click, so only one of them is visible at a time.
		btnPesquisar.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnPesquisar.setBackgroundResource(R.drawable.lupa);		
		txtPesquisa.setHint("Pesquisar...");
		txtPesquisa.setHintTextColor(ApplicationContext.getInstance().getTextPesquisaColor());

		
		btnPesquisar.setOnClickListener((new OnClickListener() {			
			public void onClick(View arg0) {
				topoCabecalho.setBackgroundResource(R.drawable.topo_menu_pesquisando);
				 btnFecharPesquisa.setVisibility(View.VISIBLE);
				 btnPesquisar.setVisibility(View.INVISIBLE);
				 txtPesquisa.setVisibility(View.VISIBLE);		
				 // Focus goes to the close button, while the keyboard is requested for the search
				 // field.
				 btnFecharPesquisa.requestFocus();
				 InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.showSoftInput(txtPesquisa, 0);
			}
		}));
		
		btnFecharPesquisa.setTextSize(LayoutUtils.getFonteEscalada(14));	
		btnFecharPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnFecharPesquisa.setBackgroundResource(R.drawable.close_x);	
		btnFecharPesquisa.setVisibility(View.INVISIBLE);
		btnFecharPesquisa.setOnClickListener((new OnClickListener() {			
			public void onClick(View arg0) {
				// The reset reaches the UI thread after a round trip through a new thread. It
				// therefore runs in a later pass of the main loop, not inside this click.
				ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Thread t = new Thread() {
							@Override
							public void run() {					
								ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PnlAguarde.getInstance().show();
										topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
										
										// Clearing the text also fires the TextWatcher, so on the
										// menu screen the search runs from there as well as from
										// the explicit call below.
										txtPesquisa.setText("");
										pesquisar();
										btnFecharPesquisa.setVisibility(View.INVISIBLE);
										btnPesquisar.setVisibility(View.VISIBLE);
										txtPesquisa.setVisibility(View.INVISIBLE);
										InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
								        // The keyboard is hidden using the container's window
								        // token, because the search field is being hidden at the
								        // same moment.
								        imm.hideSoftInputFromWindow(container.getWindowToken(), 0);
								        PnlAguarde.getInstance().close();
									}
								});								
							}
						};t.start(); 
					}
				});
			}
		}));	
		 
		
		txtPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(320, 42, 80, 20));
		txtPesquisa.setBackgroundResource(R.drawable.text_view_pesquisa);
		txtPesquisa.setTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
		txtPesquisa.setVisibility(View.INVISIBLE);
		txtPesquisa.setSingleLine();
		txtPesquisa.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter on key-down is consumed. Any other key, and every key-up, returns
				// false and goes to the field's default handling.
				boolean ret=false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					
					switch (keyCode) {
						case KeyEvent.KEYCODE_ENTER:
							pesquisar();
							ret=true;
							break;
				    }
				}
				return ret;
			}
		});
		
		txtPesquisa.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
				// Filtering happens live only on the menu; on the home screen a search waits for
				// Enter.
				if (LayoutUtils.getContentView() == PnlCardapio.getInstance()) {
					pesquisar();
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
			public void afterTextChanged(Editable arg0) {	}
		});	
		
		ApplicationContext.getInstance().setTxtPesquisa(txtPesquisa);
		ApplicationContext.getInstance().setBtnPesquisar(btnPesquisar);
		ApplicationContext.getInstance().setBtnFecharPesquisa(btnFecharPesquisa);
		ApplicationContext.getInstance().setTopoCabecalho(topoCabecalho);
		
		
		
		// Both panels are created here. onKeyDown reads PnlTelaCadastro.instance directly rather
		// than calling getInstance.
		PnlTelaCadastro.getInstance();
		
		PnlTelaMenuLateral.getInstance();
		
		
		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
		// In a RelativeLayout, children added later draw on top. This order puts the menu button
		// over the header, and containerFragment, added last, over everything before it.
		container.addView(btnMenuPerfil);
		
		// The search controls join the view tree only for these four app names; for any other name
		// their listeners are set but the views are never added.
		if(ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")
				||ApplicationContext.getInstance().getAppNome().equals("elrorex")
				||ApplicationContext.getInstance().getAppNome().equals("hakuna_batata")
				||ApplicationContext.getInstance().getAppNome().equals("acai_com")){
			container.addView(btnFecharPesquisa);
			container.addView(btnPesquisar);	
			container.addView(txtPesquisa);
		}
		container.addView(containerFragment);
				
		container.setBackgroundColor(Color.WHITE);
	
		// With a stored email, the splash screen is shown and synchronisation starts. The thread
		// only posts this work back to the UI thread.
		if(!ultimoAcesso.getEmail().equals("")){
			new Thread() {
				@Override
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
			// Without a stored email, the first-access panel covers the home screen that was shown
			// above.
			LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());

		}

		 // The service is started only while its running flag is false, so recreating the activity
		 // does not start it again.
		 if(!NotificationService.running) {
             ApplicationContext.getInstance().getActivityPrincipal().startService(
                     new Intent(ApplicationContext.getInstance().getActivityPrincipal(), NotificationService.class)
             );
         }

	}
	
	/**
	 * The search is routed by the screen currently shown: the menu refreshes itself and the home
	 * panel runs its own search. On any other screen nothing happens.
	 */
	public void pesquisar() {
		if (LayoutUtils.getContentView() == PnlCardapio.getInstance()) {
			PnlCardapio.getInstance().atualizarCardapio();
		} else if (LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)) {
			PnlTelaInicial.getInstance(false).pesquisar();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while the wait panel or order processing is active. Back is always
		// consumed, so it never closes the activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !PnlAguarde.getInstance().isAguardando() && !PnlTelaEnviandoPedido.isProcessando()) {
			
			// Login and registration are closed on every back press that passes the check above.
			// Then only the first open overlay among message, large message, payment popup and
			// side menu is closed. Screen navigation happens only when none of these is open.
			LayoutUtils.closeFullScreen(PnlLogin.instance);
			LayoutUtils.closeFullScreen(PnlTelaCadastro.instance);
			
			if (PnlMensagem.getInstance().isShowing()) {
				PnlMensagem.getInstance().close();
			} else if(PnlMensagemGrande.getInstance().isShowing()) {
				PnlMensagemGrande.getInstance().close();
			} else if (PopupFormaPagamento.getInstance().isShowing()) {
				PopupFormaPagamento.getInstance().close();
			} else if (PnlTelaMenuLateral.getInstance().isShowing()) {
				PnlTelaMenuLateral.getInstance().close();
			} else if (LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)) {
				// Back on the home screen ends the whole process rather than just finishing the
				// activity.
				System.exit(0);
			} else if (LayoutUtils.getContentView() == PnlTelaOpcaoProduto.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else if (LayoutUtils.getContentView() == PnlTelaConfirmarPedido.getInstance()) {
				// From order confirmation, a product with more than one option goes back to the
				// option screen; with one option or none it goes to the menu. For example, two
				// options return to PnlTelaOpcaoProduto.
				if(PnlTelaConfirmarPedido.getInstance().produto.getOpcoes()!=null && PnlTelaConfirmarPedido.getInstance().produto.getOpcoes().size()>1){
					LayoutUtils.showScreen(PnlTelaOpcaoProduto.getInstance());
				}else{
					LayoutUtils.showScreen(PnlCardapio.getInstance());
				}
			} else if (LayoutUtils.getContentView() == PnlTelaRealizarPedidoDelivery.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else {
				LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
				
				// Any other screen falls back to home, and with no logged client the first-access
				// panel is shown over it.
				if(ApplicationContext.getInstance().getClienteLogado() == null){
					LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				}
			} 
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	        	super.onActivityResult(requestCode, resultCode, intent);
	    		System.out.println(" #################### onActivityResult ####################");
    			
			    // Facebook login results go to the active session first. Any exception, for
			    // example when there is no active session, is printed and scan handling still
			    // runs.
			    try{Session.getActiveSession().onActivityResult(this, requestCode, resultCode, intent);
	            } catch(Exception e)
			    {e.printStackTrace();
			    }
			    
			    // result of the QR code scan
			    if (requestCode == IntentIntegrator.REQUEST_CODE) {
		            if (resultCode == RESULT_OK) {
		                // The store-link prefix is removed so that a code wrapped in that link
		                // parses like a bare "Mesa;3;5;10".
		                String contents = intent.getStringExtra("SCAN_RESULT").replace("market://details?id=br.com.sylalix&", "");
		                if(contents.startsWith("Mesa;")){
		                	String[] elementos = contents.replace("Mesa;", "").split("\\;");
		                	Long mesa=0L;
		                	Long estabelecimentoId=0L;
		                	String dvInformado="";
		                	Long codigoParaGerarDV=0l;
		                	boolean erroParse=false;
		                	// A missing field or a non-numeric number throws and sets erroParse.
		                	// The digit is still computed below, but the scan is reported as
		                	// invalid.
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
		                	// Example: table 3 and establishment 5 give code 8, and 64+136=200,
		                	// 200%100=0, which is raised to 10, so "10" is expected. Code 2 gives
		                	// 4+34=38, so "38".
		                	if(dv < 10)
		                		dv=10+dv;
		                	String DVGerado=dv+"";
		                	
		                	if(!erroParse && dvInformado.equals(DVGerado)){
								// No menu is loaded, so the scanned establishment's menu is opened
								// from the home screen's establishment list.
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
			        	                // Table and establishment must be stored on the order
			        	                // screen before enviarPedido, which runs at once, not when
			        	                // the message is dismissed.
			        	                PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
			        	                PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto=estabelecimentoId;
			        	                PnlTelaConfirmarPedido.getInstance().enviarPedido();
		        	            } else {
		        	            	// The mismatch message is shown only while
		        	            	// ultimoIdEstabelecimeto is not -1. Pressing OK sets it to -1,
		        	            	// which silences later mismatches until it is set again.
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
		                	// Any scan that does not start with "Mesa;" is handed to the home
		                	// panel unchanged.
		                	PnlTelaInicial.getInstance(false).carimbar(contents);
		                }
		            } 
			    }
    }

	  @Override
	    protected void onResume() {
	        super.onResume();

	  		try {
	            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	            // Each resume clears every notification posted by this app. Failures, such as a
	            // missing service, are ignored.
	            notificationManager.cancelAll();
	        }catch(Exception e){}

	        // When ApplicationContext holds no activity, the panel singletons are reset and the
	        // activity relaunches with its own intent, so onCreate rebuilds the header and
	        // screens.
	        if(ApplicationContext.getInstance().getActivityPrincipal()==null) {  
	    	    try{
	    	    	// Each reset is inside one try, so the first failure skips the remaining
	    	    	// resets, but finish and the relaunch still run.
	    	    	PnlTelaInicial.getInstance(false).setNull();
	        		PnlConvideAmigos.getInstance().setNull();
	        		PnlLogin.getInstance();
	        		PnlLogin.setNull();
	        		PnlPesquisaSatisfacao.getInstance().setNull();
	        		PnlMensagemGrande.getInstance().setNull();
		        	PnlTelaCadastro.getInstance();
		        	PnlTelaCadastro.setNull();
	        		PnlTelaMenuLateral.getInstance().setNull();
	        	}catch(Exception e){}
				
		        finish();
		    	startActivity(getIntent()); 
	        }
	    }

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
}
