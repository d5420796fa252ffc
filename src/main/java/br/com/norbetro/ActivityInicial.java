/*
 * Runs the app's single main screen. onCreate registers the activity and its header widgets in the
 * ApplicationContext singleton, builds the header (menu button, search button, close button,
 * search field), shows the initial panel, and then either syncs with the login saved in the
 * "appdelivery" preferences or shows the first-access panel. The panels are singletons reached
 * through getInstance, and LayoutUtils.getContentView tells the search, back-key and scan handlers
 * which panel is current. onActivityResult passes results to the Facebook session and then handles
 * barcode scans, checking table codes against a check digit before sending an order. onResume
 * rebuilds the activity when ApplicationContext has lost its reference to it.
 */
package br.com.norbetro;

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
	 * These header widgets are fields so the anonymous listeners below can toggle them between
	 * search mode and normal mode. onCreate also hands them to ApplicationContext, so other panels
	 * work on these same instances.
	 */
	CustomButton btnMenuPerfil;
	CustomButton btnPesquisar;
	CustomButton btnFecharPesquisa;
	FontFitEditText txtPesquisa;
	CustomButton topoCabecalho;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must run before any content is set, so this has to stay ahead of
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This registration comes first because the listeners, the notification URL launch and the
		// service start all reach the activity through getActivityPrincipal(). onResume treats a
		// null value there as a signal to rebuild.
		ApplicationContext.getInstance().setActivityPrincipal(this);

		try {
			// For example, versionCode 37 is stored as "ANDROID_37". If the lookup fails, the
			// version is left unset and startup continues.
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			ApplicationContext.getInstance().setVersaoApp("ANDROID_" + versionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		PnlMensagem.getInstance().setTextColor(Color.BLACK);

		PnlAguarde.getInstance();

		// Any failure while handling notification extras, such as an extra that is not a Long, is
		// printed, and startup still completes.
		try {
			Bundle extras = getIntent().getExtras();

			if (extras != null) {
				if (extras.containsKey("notificationId")) {

					Long notificationId = (Long) extras.get("notificationId");
					// A notification that opened the app carries its id, and that id is reported
					// back as viewed.
					NotificationService.comfirmarVisualizacao(notificationId);
				}

				if (extras.containsKey("urlAndroid")) {
					String url = (String) extras.get("urlAndroid");
					System.out.println("######### url " + url);
					Intent notifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					// The request code is negative, so Android delivers no result for this launch.
					// It behaves like a plain startActivity for the URL.
					ApplicationContext.getInstance().getActivityPrincipal().startActivityForResult(notifyIntent, -1);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}

		// Inicia o menu de perfil
		btnMenuPerfil = new CustomButton();
		btnPesquisar = new CustomButton();
		btnFecharPesquisa = new CustomButton();
		txtPesquisa = new FontFitEditText(this);
		topoCabecalho = new CustomButton();

		ApplicationContext.getInstance().setBtnMenuPerfil(btnMenuPerfil);

		// The menu button starts hidden. It is added to the container further down but stays
		// invisible until other code changes its visibility.
		ApplicationContext.getInstance().getBtnMenuPerfil().setVisibility(View.INVISIBLE);

		setContentView(R.layout.principal);

		final RelativeLayout containerFragment = new RelativeLayout(this);
		// Arguments to getRelativeLayout read as width, height, left and top on a 480-wide layout.
		// For example, the 82-wide search button placed at left 398 ends exactly at 480.
		containerFragment.setLayoutParams(LayoutUtils.getRelativeLayout(480, 800, 0, 0));
		ApplicationContext.getInstance().setContainerFragment(containerFragment);

		final RelativeLayout container = findViewById(R.id.container);
		ApplicationContext.getInstance().setContainerPrincipal(container);

		Sistema.setUrlBaseWs(getResources().getString(R.string.urlws));

		// An empty saved email means no earlier login. It decides below between syncing data and
		// showing the first-access panel. facebookId defaults to null instead of "".
		SharedPreferences prefs = getSharedPreferences("appdelivery", Context.MODE_PRIVATE);

		final Cliente ultimoAcesso = new Cliente();
		ultimoAcesso.setEmail(prefs.getString("emailLogado", ""));
		final String facebookId = prefs.getString("facebookId", null);
		ultimoAcesso.setHashSenha(prefs.getString("senhaLogada", ""));
		ultimoAcesso.setFacebookId(facebookId);

		topoCabecalho.setLayoutParams(LayoutUtils.getRelativeLayout(480, 82, 0, 0));
		topoCabecalho.setBackgroundResource(R.drawable.topo_menu);

		container.addView(topoCabecalho);

		btnMenuPerfil.setLayoutParams(LayoutUtils.getRelativeLayout(70, 70, 0, 0));
		btnMenuPerfil.setBackgroundResource(R.drawable.bt_menu);
		// The click reads the preferences again instead of reusing the copy from onCreate, so a
		// login saved after startup is picked up here.
		btnMenuPerfil.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activity = ApplicationContext.getInstance().getActivityPrincipal();
				SharedPreferences prefs = activity.getSharedPreferences("appdelivery", Context.MODE_PRIVATE);

				final Cliente ultimoAcesso = new Cliente();
				ultimoAcesso.setEmail(prefs.getString("emailLogado", ""));
				final String facebookId = prefs.getString("facebookId", null);
				ultimoAcesso.setHashSenha(prefs.getString("senhaLogada", ""));
				ultimoAcesso.setFacebookId(facebookId);

				// A saved email with no client logged in yet means the sync has not finished, so
				// the click retries the sync instead of opening the menu. Otherwise the menu opens
				// only when both Verificacoes checks pass and no order is being sent.
				if ((ApplicationContext.getInstance().getClienteLogado() == null) && (ultimoAcesso.getEmail() != null && !ultimoAcesso.getEmail().isEmpty())) {
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							PnlAguarde.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});

				} else if (Verificacoes.verificarCadastrado(true) && Verificacoes.verificarEnderecoCadastrado(true)) {
					if (PnlTelaEnviandoPedido.isProcessando()) {
						PnlMensagem.getInstance().showMessage("Aguarde o processamento de seu pedido", PnlMensagem.TIPO_MENSAGEM, null);
					} else {
						PnlTelaMenuLateral.getInstance().atualizarAnimacao();
						PnlTelaMenuLateral.getInstance().setShowing(true);
						container.addView(PnlTelaMenuLateral.getInstance());
					}
				}
			}
		});

		btnPesquisar.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnPesquisar.setBackgroundResource(R.drawable.lupa);
		txtPesquisa.setHint("Pesquisar...");
		txtPesquisa.setHintTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
		// This enters search mode: it swaps the header background, shows the close button and the
		// text field, hides the magnifier and raises the soft keyboard for the field.
		btnPesquisar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				topoCabecalho.setBackgroundResource(R.drawable.topo_menu_pesquisando);

				btnFecharPesquisa.setVisibility(View.VISIBLE);
				btnPesquisar.setVisibility(View.INVISIBLE);
				txtPesquisa.setVisibility(View.VISIBLE);
				btnFecharPesquisa.requestFocus();
				InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(txtPesquisa, 0);
			}
		});

		btnFecharPesquisa.setTextSize(LayoutUtils.getFonteEscalada(14));
		btnFecharPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(82, 82, 398, 0));
		btnFecharPesquisa.setBackgroundResource(R.drawable.close_x);
		btnFecharPesquisa.setVisibility(View.INVISIBLE);
		// The outer runnable starts a thread whose only job is to post the real work back to the
		// UI thread. So every view change, including showing and closing the wait panel, runs on
		// the UI thread.
		btnFecharPesquisa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						Thread t = new Thread() {
							public void run() {
								ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										PnlAguarde.getInstance().show();

										topoCabecalho.setBackgroundResource(R.drawable.topo_menu);

										// Clearing the text also fires the text watcher below. On
										// the menu screen that triggers a search refresh as well
										// as the explicit pesquisar() call.
										txtPesquisa.setText("");
										pesquisar();
										btnFecharPesquisa.setVisibility(View.INVISIBLE);
										btnPesquisar.setVisibility(View.VISIBLE);
										txtPesquisa.setVisibility(View.INVISIBLE);

										InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(INPUT_METHOD_SERVICE);
										// The keyboard is hidden through the container's window
										// token, because the field is about to become invisible.
										imm.hideSoftInputFromWindow(container.getWindowToken(), 0);

										PnlAguarde.getInstance().close();
									}
								});
							}
						};

						t.start();

					}
				});

			}
		});

		txtPesquisa.setLayoutParams(LayoutUtils.getRelativeLayout(320, 42, 80, 20));
		txtPesquisa.setBackgroundResource(R.drawable.text_view_pesquisa);
		txtPesquisa.setTextColor(ApplicationContext.getInstance().getTextPesquisaColor());
		txtPesquisa.setVisibility(View.INVISIBLE);
		txtPesquisa.setSingleLine();

		txtPesquisa.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter runs a search and is consumed. The matching key-up
				// and all other keys fall through to the default handling.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					pesquisar();
					return true;
				}
				return false;
			}
		});

		txtPesquisa.addTextChangedListener(new TextWatcher() {
			// nao precisa implementar
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Live search on every keystroke happens only on the menu screen. On the initial
			// screen a search runs only on Enter or on closing search.
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				if (LayoutUtils.getContentView() == PnlCardapio.getInstance())
					pesquisar();
			}
		});

		ApplicationContext.getInstance().setTxtPesquisa(txtPesquisa);
		ApplicationContext.getInstance().setBtnPesquisar(btnPesquisar);
		ApplicationContext.getInstance().setBtnFecharPesquisa(btnFecharPesquisa);
		ApplicationContext.getInstance().setTopoCabecalho(topoCabecalho);

		PnlTelaCadastro.getInstance();
		PnlTelaMenuLateral.getInstance();

		// The initial panel is shown first. When there is no saved email, the first-access panel
		// is then opened full screen over it.
		LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));

		container.addView(btnMenuPerfil);

		// The search controls are attached only for these four app names. For any other app the
		// listeners exist but the views are never on screen. getAppNome() must not return null
		// here.
		if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel") || ApplicationContext.getInstance().getAppNome().equals("elrorex") || ApplicationContext.getInstance().getAppNome().equals("hakuna_batata")
				|| ApplicationContext.getInstance().getAppNome().equals("acai_com")) {
			container.addView(btnFecharPesquisa);
			container.addView(btnPesquisar);
			container.addView(txtPesquisa);
		}
		container.addView(containerFragment);
		container.setBackgroundColor(Color.WHITE);
		// The thread only posts back to the UI thread, so the splash screen and the sync start
		// after onCreate has returned and the layout is attached.
		if (!ultimoAcesso.getEmail().equals("")) {
			Thread t = new Thread() {
				public void run() {
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SplashScreen.getInstance().show();
							PnlTelaMenuLateral.getInstance().sincronizarDados(ultimoAcesso);
						}
					});
				}
			};
			t.start();
		} else {
			LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
		}

		// The static running flag keeps a second start request from being sent while the service
		// reports itself running.
		if (!NotificationService.running)
			ApplicationContext.getInstance().getActivityPrincipal().startService(new Intent(ApplicationContext.getInstance().getActivityPrincipal(), NotificationService.class));
	}

	/**
	 * The search goes to whichever of the two searchable panels is current. On any other screen
	 * the call does nothing.
	 */
	public void pesquisar() {
		if (LayoutUtils.getContentView() == PnlCardapio.getInstance()) {
			PnlCardapio.getInstance().atualizarCardapio();
		} else if (LayoutUtils.getContentView() == PnlTelaInicial.getInstance(false)) {
			PnlTelaInicial.getInstance(false).pesquisar();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is ignored while the wait panel or order sending is active. Returning true for back
		// keeps the system from handling it itself.
		if (keyCode == KeyEvent.KEYCODE_BACK && !PnlAguarde.getInstance().isAguardando() && !PnlTelaEnviandoPedido.isProcessando()) {

			// The login and registration full-screen panels are closed on every handled back
			// press, before the chain below picks one more action.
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
				// Back on the initial screen ends the whole process instead of only finishing the
				// activity.
				System.exit(0);
			} else if (LayoutUtils.getContentView() == PnlTelaOpcaoProduto.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else if (LayoutUtils.getContentView() == PnlTelaConfirmarPedido.getInstance()) {
				// A product with more than one option returns to the option screen. A null option
				// list, or one with zero or one option, returns to the menu.
				if (PnlTelaConfirmarPedido.getInstance().produto.getOpcoes() != null && PnlTelaConfirmarPedido.getInstance().produto.getOpcoes().size() > 1) {
					LayoutUtils.showScreen(PnlTelaOpcaoProduto.getInstance());
				} else {
					LayoutUtils.showScreen(PnlCardapio.getInstance());
				}
			} else if (LayoutUtils.getContentView() == PnlTelaRealizarPedidoDelivery.getInstance()) {
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			} else {
				// Any other screen returns to the initial panel. A user who is not logged in also
				// gets the first-access panel again.
				LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
				if (ApplicationContext.getInstance().getClienteLogado() == null) {
					LayoutUtils.showFullScreen(PnlTelaPrimeiroAcesso.getInstance());
				}
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println(" #################### onActivityResult ####################");

		try {
			// Every result goes to the Facebook session first. Any exception from it is printed,
			// so the scanner handling below still runs.
			Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			if ((resultCode == Activity.RESULT_OK)) {
				// A table code has the form "Mesa;<table>;<establishment>;<check digit>" after the
				// prefix is stripped. Any other scanned text is treated as a stamp code.
				final String codigo = data.getStringExtra("SCAN_RESULT").replace("market://details?id=br.com.sylalix&", "");
				if (codigo.startsWith("Mesa;")) {
					String[] elementos = codigo.replace("Mesa;", "").split("\\;");
					Long numeroMesa = 0L;
					Long estabelecimentoId = 0L;
					String dvInformado = "";
					long codigoParaGerarDV = 0;
					boolean erroParse = false;
					// Missing fields or non-numeric values throw inside this block and set
					// erroParse. The check-digit comparison below then always fails and shows the
					// invalid-code message.
					try {
						numeroMesa = Long.parseLong(elementos[0]);
						estabelecimentoId = Long.parseLong(elementos[1]);
						dvInformado = elementos[2];
						codigoParaGerarDV = (numeroMesa + estabelecimentoId);
					} catch (Exception ex) {
						erroParse = true;
					}
					// digito verificador: (n^2 + 17n) % 100, com minimo de 10
					final long resultado = ((codigoParaGerarDV) * (codigoParaGerarDV)) + (17 * (codigoParaGerarDV));
					// Worked example: table 5 and establishment 12 give n = 17, so 289 + 289 = 578
					// and the digit is "78". With n = 8, 64 + 136 = 200 leaves 0, which is raised
					// to "10". For non-negative n the generated value is always two digits, so an
					// entered value such as "07" never matches.
					final long resultadoDV = resultado % 100;

					String DVGerado = resultadoDV < 10 ? (resultadoDV + 10) + "" : resultadoDV + "";
					if (erroParse || !dvInformado.equals(DVGerado)) {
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
						// With no establishment open yet, the establishment list is loaded and the
						// scanned establishment's menu is opened instead of placing an order.
						if (PnlCardapio.getInstance().estabelecimento == null) {
							PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_ESTABELECIMENTOS);
							LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
							PnlTelaInicial.getInstance(false).abrirCardapio(estabelecimentoId);
						} else {
							if (PnlCardapio.getInstance().estabelecimento.getId() == estabelecimentoId) {
								PnlMensagem.getInstance().showMessage("Mesa localizada!\nSeu pedido será encaminhado.", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
									public void onClick(View v) {
										PnlMensagem.getInstance().close();
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										PnlMensagem.getInstance().close();
									}
								}, R.drawable.logo, true);
								// The table and establishment are stored on the confirmation panel
								// before enviarPedido(), which runs right away.
								PnlTelaConfirmarPedido.getInstance().numMesa = numeroMesa;
								PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = estabelecimentoId;
								PnlTelaConfirmarPedido.getInstance().enviarPedido();
							} else if (PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto != -1) {
								PnlMensagem.getInstance().showMessage("O código informado não pertence ao cardápio desejado", PnlMensagem.TIPO_MENSAGEM, new View.OnClickListener() {
									public void onClick(View v) {
										PnlTelaConfirmarPedido.getInstance().ultimoIdEstabelecimeto = -1L;
										PnlMensagem.getInstance().close();
									}
								});
							}
						}
					}
				} else {
					PnlTelaInicial.getInstance(false).carimbar(codigo);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Pending notifications are cleared each time the screen returns. Any failure here is
			// ignored.
			notificationManager.cancelAll();
		} catch (Exception e) {
		}

		// When ApplicationContext no longer holds the activity, the panel singletons are cleared
		// and the activity restarts with its own intent. onCreate then rebuilds everything and
		// registers it again. Errors while clearing are ignored so the restart always happens.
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

	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

}
