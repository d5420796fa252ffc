/*
 * Hosts the whole app in one full-screen activity: onCreate registers itself and the header
 * widgets (menu button, search toggle, search field) in the ApplicationContext singleton, builds
 * the header and a fragment container, then either resumes the saved login through the side menu's
 * sync or shows the first-access screen. Screens are singleton panels swapped through LayoutUtils,
 * and pesquisar, onKeyDown and onActivityResult each branch on which panel LayoutUtils reports as
 * the current content. onActivityResult also forwards results to the Facebook session and checks
 * scanned table codes against a check digit before sending the pending order. onResume rebuilds
 * the activity when the shared context has lost its reference to it.
 */
package br.com.lorvitia;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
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

	private static final int REQUEST_LOCATION = 2222;

	/**
	 * Header widgets, created in onCreate and also registered in ApplicationContext, so the same
	 * instances are reachable from there.
	 */
	CustomButton btnMenuPerfil;
	CustomButton btnPesquisar;
	CustomButton btnFecharPesquisa;
	FontFitEditText txtPesquisa;
	CustomButton topoCabecalho;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before the setContentView call further down, otherwise
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Registered first because later steps, including the click listeners, reach the activity
		// through ApplicationContext rather than through this.
		ApplicationContext.getInstance().setActivityPrincipal(this);

		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			int versionNumber = pinfo.versionCode;
			// For versionCode 42 the stored value is ANDROID_42; a failed lookup is only logged
			// and leaves the version unset.
			ApplicationContext.getInstance().setVersaoApp("ANDROID_" + versionNumber);
		} catch (Exception e) {
			e.printStackTrace();
		}

		PnlMensagem.getInstance().setTextColor(Color.BLACK);
		PnlAguarde.getInstance();
		
		// Notification extras: a notificationId is confirmed as viewed, and a urlAndroid is opened
		// in a browsable activity on top of this one. Any failure, such as an extra of the wrong
		// type in the casts, is only logged so startup goes on.
		try {
			Bundle intent_extras = getIntent().getExtras(); 
			if(intent_extras != null && intent_extras.containsKey("notificationId")){
				NotificationService.comfirmarVisualizacao(((Long)intent_extras.get("notificationId")));	
			}
			if(intent_extras != null && intent_extras.containsKey("urlAndroid")){
				String urlAndroid = (String)intent_extras.get("urlAndroid");
				System.out.println("######### url "+urlAndroid);
				Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAndroid));
				notifyIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				ApplicationContext.getInstance().getActivityPrincipal().startActivityForResult(notifyIntent, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		btnMenuPerfil = new CustomButton();
		btnPesquisar = new CustomButton();
		btnFecharPesquisa = new CustomButton();
		txtPesquisa = new FontFitEditText(this);
		
		topoCabecalho = new CustomButton();

		ApplicationContext.getInstance().setBtnMenuPerfil(btnMenuPerfil);
		ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.INVISIBLE);

		// Must run before findViewById below, which looks up R.id.container in this layout.
		setContentView(R.layout.principal);

		final RelativeLayout containerFragment = new RelativeLayout(this);
		// The search buttons placed at x 398 with width 82 end at 480, the width given here, so
		// the container spans the same coordinate space as the header.
		containerFragment.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		ApplicationContext.getInstance().setContainerFragment(containerFragment);

		final RelativeLayout container = findViewById(R.id.container);
		ApplicationContext.getInstance().setContainerPrincipal(container);

		Sistema.setUrlBaseWs(getResources().getString(R.string.urlws));

		// Saved login: an empty email means no earlier login, and facebookId is null when it was
		// never stored.
		SharedPreferences preferences = getSharedPreferences("appdelivery", MODE_PRIVATE);
		final Cliente ultimoAcesso = new Cliente();
		ultimoAcesso.setEmail(preferences.getString("emailLogado", ""));
		final String facebookId = preferences.getString("facebookId", null);
		ultimoAcesso.setHashSenha(preferences.getString("senhaLogada", ""));
		ultimoAcesso.setFacebookId(facebookId);

		topoCabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480, 82, 0, 0));
		topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
		container.addView(topoCabecalho);

		btnMenuPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(70, 70, 0, 0));
		btnMenuPerfil.setBackgroundResource(R.drawable.bt_menu);
		// Preferences are re-read on every click because a login may have been saved after
		// onCreate ran. With no logged-in client but a saved email, the click retries the sync
		// instead of opening the menu; otherwise the menu opens only if the registration and
		// address checks pass and no order is being sent.
		btnMenuPerfil.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal()
						.getSharedPreferences("appdelivery", MODE_PRIVATE);
				final Cliente ultimoAcesso = new Cliente();
				ultimoAcesso.setEmail(preferences.getString("emailLogado", ""));
				String facebookId = preferences.getString("facebookId", null);
				ultimoAcesso.setHashSenha(preferences.getString("senhaLogada", ""));
				ultimoAcesso.setFacebookId(facebookId);

				if (ApplicationContext.getInstance().getClienteLogado() == null && ultimoAcesso.getEmail() != null
						&& !ultimoAcesso.getEmail().isEmpty()) {
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						public void run() {
							PnlAguarde.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});

				} else {
					if (Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)) {
						if (PnlTelaEnviandoPedido.isProcessando()) {
							PnlMensagem.getInstance().showMessage("Aguarde o processamento de seu pedido", PnlMensagem.TIPO_MENSAGEM,
									null);

						} else {
							PnlTelaMenuLateral.getInstance().atualizarAnimacao();
							PnlTelaMenuLateral.getInstance().setShowing(true);
							// Added after the header views, so the side menu is drawn on top of
							// them.
							container.addView(PnlTelaMenuLateral.getInstance());
						}
					}
				}
			}
		});

		btnPesquisar.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnPesquisar.setBackgroundResource(R.drawable.lupa);
		txtPesquisa.setHint("Pesquisar...");
		txtPesquisa.setHintTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
		// Switches the header into search mode: the close button takes the magnifier's place at
		// the same coordinates, focus goes to the close button and the keyboard is asked to show
		// for the search field.
		btnPesquisar.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				topoCabecalho.setBackgroundResource(R.drawable.topo_menu_pesquisando);
				btnFecharPesquisa.setVisibility(View.VISIBLE);
				btnPesquisar.setVisibility(View.INVISIBLE);
				txtPesquisa.setVisibility(View.VISIBLE);

				btnFecharPesquisa.requestFocus();

				InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(txtPesquisa, 0);

			}
		});

		btnFecharPesquisa.setTextSize(LayoutUtils.getFonteEscalada(14));
		btnFecharPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnFecharPesquisa.setBackgroundResource(R.drawable.close_x);
		btnFecharPesquisa.setVisibility(View.INVISIBLE);
		btnFecharPesquisa.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Leaves search mode. Every step ends up on the UI thread, and the waiting panel
				// is shown and closed within that same pass. On the menu screen, clearing the text
				// already fires pesquisar through the TextWatcher before the explicit call runs.
				ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
					public void run() {
						new Thread() {
							public void run() {
								ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
									public void run() {
										PnlAguarde.getInstance().show();
										topoCabecalho.setBackgroundResource(R.drawable.topo_menu);
										txtPesquisa.setText("");
										pesquisar();
										btnFecharPesquisa.setVisibility(View.INVISIBLE);
										btnPesquisar.setVisibility(View.VISIBLE);
										txtPesquisa.setVisibility(View.INVISIBLE);

										InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance()
												.getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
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

		txtPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(320, 42, 80, 20));
		txtPesquisa.setBackgroundResource(R.drawable.text_view_pesquisa);
		txtPesquisa.setTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
		txtPesquisa.setVisibility(View.INVISIBLE);

		txtPesquisa.setSingleLine();
		txtPesquisa.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean result = false;
				// Enter runs the search on whichever screen pesquisar handles; returning true
				// consumes the key.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					pesquisar();
					result = true;
				}
				return result;
			}
		});
		txtPesquisa.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Live filtering happens only on the menu screen; on the initial screen the search
				// waits for Enter.
				if (LayoutUtils.getContentView() == PnlCardapio.getInstance()) {
					pesquisar();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		ApplicationContext.getInstance().setTxtPesquisa(txtPesquisa);
		ApplicationContext.getInstance().setBtnPesquisar(btnPesquisar);
		ApplicationContext.getInstance().setBtnFecharPesquisa(btnFecharPesquisa);
		ApplicationContext.getInstance().setTopoCabecalho(topoCabecalho);

		// Registration and side-menu panels are instantiated before first use, and the initial
		// panel becomes the current content.
		PnlTelaCadastro.getInstance();
		PnlTelaMenuLateral.getInstance();
		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));

		container.addView(btnMenuPerfil);
		// The search widgets are attached only for these app names; for any other name they are
		// still created and registered but never added to the view tree.
		if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")
				|| ApplicationContext.getInstance().getAppNome().equals("elrorex")
				|| ApplicationContext.getInstance().getAppNome().equals("hakuna_batata")
				|| ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
			container.addView(btnFecharPesquisa);
			container.addView(btnPesquisar);
			container.addView(txtPesquisa);
		}
		// Added last, so the fragment container is drawn above the header and its buttons.
		container.addView(containerFragment);

		container.setBackgroundColor(Color.WHITE);

		// A saved email shows the splash and starts the sync for that account; the thread only
		// posts the work back to the UI thread. Without one the first-access screen is shown full
		// screen.
		if (!ultimoAcesso.getEmail().equals("")) {
			new Thread() {
				public void run() {
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						public void run() {
							SplashScreen.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});
				}
			}.start();
		} else {
			LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
		}

		// The service is started only when its static running flag says it is not already up.
		if (!NotificationService.running) {
			ApplicationContext
					.getInstance()
					.getActivityPrincipal()
					.startService(
							new Intent(ApplicationContext.getInstance().getActivityPrincipal(), NotificationService.class));
		}
	}

	/**
	 * Dispatches the search to the panel that is current content: the menu reloads its listing and
	 * the initial screen runs its own search. Any other screen ignores the call.
	 */
	public void pesquisar() {
		if (LayoutUtils.getContentView() == PnlCardapio.getInstance()) {
			PnlCardapio.getInstance().atualizarCardapio();
		} else if (LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)) {
			PnlTelaInicial.getInstance(false).pesquisar();
		}
	}

	/**
	 * Back is handled only while no waiting panel is active and no order is processing. Login and
	 * registration are closed first, then the topmost open overlay in the order listed, and only
	 * when none is open does it navigate back according to the current screen.
	 */
	public boolean onKeyDown(int pCodigo, KeyEvent pEvent) {
		if (pCodigo == KeyEvent.KEYCODE_BACK && !PnlAguarde.getInstance().isAguardando()
				&& !PnlTelaEnviandoPedido.isProcessando()) {

			LayoutUtils.closeFullScreen(PnlLogin.instance);
			LayoutUtils.closeFullScreen(PnlTelaCadastro.instance);

			if (PnlMensagem.getInstance().isShowing()) {
				PnlMensagem.getInstance().close();
			} else if (PnlMensagemGrande.getInstance().isShowing()) {
				PnlMensagemGrande.getInstance().close();
			} else if (PopupFormaPagamento.getInstance().isShowing()) {
				PopupFormaPagamento.getInstance().close();
			} else if (PnlTelaMenuLateral.getInstance().isShowing()) {
				PnlTelaMenuLateral.getInstance().close();
			} else if (LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)) {
				// Back on the initial screen ends the process outright instead of finishing the
				// activity.
				System.exit(0);
			} else if (LayoutUtils.getContentView() == PnlTelaOpcaoProduto.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else if (LayoutUtils.getContentView() == PnlTelaConfirmarPedido.getInstance()) {
				// From confirmation, back returns to the option screen only when the product has
				// more than one option, otherwise to the menu.
				if (PnlTelaConfirmarPedido.getInstance().produto.getOpcoes() != null
						&& PnlTelaConfirmarPedido.getInstance().produto.getOpcoes().size() > 1) {
					LayoutUtils.showScreen(PnlTelaOpcaoProduto.getInstance());
				} else {
					LayoutUtils.showScreen(PnlCardapio.getInstance());
				}
			} else if (LayoutUtils.getContentView() == PnlTelaRealizarPedidoDelivery.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else {
				LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
				if (ApplicationContext.getInstance().getClienteLogado() == null) {
					LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				}
			}
		}
		// True for every back press, so the default back handling never runs, even when the panel
		// was busy and nothing above happened.
		return pCodigo == KeyEvent.KEYCODE_BACK || super.onKeyDown(pCodigo, pEvent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(" #################### onActivityResult ####################");
		try {
			// Every result goes to the Facebook session first; any exception, such as when no
			// session is active, is logged.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// resultado da leitura do codigo escaneado
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				String contents = data.getStringExtra("SCAN_RESULT");
				// Strips the store-link prefix so that a code embedded in a store URL leaves only
				// its payload.
				contents = contents.replace("market://details?id=br.com.sylalix&", "");

				// Table codes have the form Mesa;table;establishment;digit. Any other content goes
				// to carimbar.
				if (contents.startsWith("Mesa;")) {

					contents = contents.replace("Mesa;", "");
					String[] elementos = contents.split("\\;");
					Long mesa = 0L;
					Long estabelecimentoId = 0L;

					String DVinformado = "";
					Long codigoParaGerarDV = 0L;
					boolean erro = false;
					try {
						// A missing field or a non-numeric number throws here and flags the code
						// as invalid, and the values keep their zero defaults.
						mesa = Long.parseLong(elementos[0]);
						estabelecimentoId = Long.parseLong(elementos[1]);
						DVinformado = elementos[2];
						codigoParaGerarDV = mesa + estabelecimentoId;
					} catch (Exception e) {
						erro = true;
					}
					// digito verificador calculado a partir da mesa e do estabelecimento
					long DV = (codigoParaGerarDV * codigoParaGerarDV + 17 * codigoParaGerarDV) % 100;
					// Worked example: table 3 and establishment 7 give 10, then (100 + 170) % 100
					// = 70, so the code must end in 70. A sum of 5 gives 110 % 100 = 10. Results
					// below 10 are raised by 10, so a sum of 0 yields 10 and the digit always has
					// two characters.
					if (DV < 10) {
						DV += 10;
					}
					String DVGerado = DV + "";
					// A parse error rejects the code even though a digit is still computed from
					// the zero defaults.
					if (erro || !DVinformado.equals(DVGerado)) {
						PnlMensagem.getInstance().showMessage("O código informado não é válido", PnlMensagem.TIPO_MENSAGEM,
								new OnClickListener() {
									public void onClick(View arg0) {
										PnlMensagem.getInstance().close();
									}
								}, new OnClickListener() {
									public void onClick(View arg0) {
										PnlMensagem.getInstance().close();
									}
								}, R.drawable.logo, true);
					} else {
						// With no menu open yet, the scan lists establishments and opens that
						// establishment's menu instead of sending anything.
						if (PnlCardapio.getInstance().estabelecimento == null) {
							PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
							LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));

							PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);
						} else {
							// Only a code for the establishment whose menu is open sends the
							// order. The table number and establishment are stored on the
							// confirmation panel before enviarPedido reads them.
							if (PnlCardapio.getInstance().estabelecimento.getId() == estabelecimentoId) {
								PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.",
										PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
											public void onClick(View arg0) {
												PnlMensagem.getInstance().close();
											}
										}, new OnClickListener() {
											public void onClick(View arg0) {
												PnlMensagem.getInstance().close();
											}
										}, R.drawable.logo, true);

								PnlTelaConfirmarPedido.getInstance().numMesa = mesa;
								PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;
								PnlTelaConfirmarPedido.getInstance().enviarPedido();

							} else {
								// -1 marks the mismatch message as already dismissed. Dismissing
								// it sets -1, so later mismatched scans show nothing until a
								// successful scan stores an id again.
								if (PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1) {
									PnlMensagem.getInstance().showMessage("O código informado não pertence ao cardápio desejado",
											PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
												public void onClick(View arg0) {
													PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = -1L;
													PnlMensagem.getInstance().close();
												}
											});
								}
							}
						}
					}

				} else {
					// Content without the table prefix is passed to the initial panel's carimbar.
					PnlTelaInicial.getInstance(false).carimbar(contents);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Clears all of the app's notifications whenever the activity comes to the foreground;
			// failures are ignored.
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
		} catch (Exception e) {

		}

		// When the shared context holds no activity, the singleton panels are cleared and the
		// activity restarts with its original intent. That runs onCreate again, which registers
		// everything anew. Exceptions while clearing are ignored so the restart still happens.
		if (ApplicationContext.getInstance().getActivityPrincipal() == null) {
			try {
				PnlTelaInicial.getInstance(false).setNull();
				PnlConvideAmigos.getInstance().setNull();
				PnlLogin.getInstance();
				PnlLogin.setNull();
				PnlPesquisaSatisfacao.getInstance().setNull();
				PnlMensagemGrande.getInstance().setNull();
				PnlTelaCadastro.getInstance();
				PnlTelaCadastro.setNull();
				
				PnlTelaMenuLateral.getInstance().setNull();
			} catch (Exception e) {

			}
			finish();
			startActivity(getIntent());
		}
	}

	public void onPause() {
		super.onPause();

	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
