/*
 * Shows the waiting screen for a sent order, with a rotating radar while an attendant is being
 * found and a success icon once the order is accepted. getInstance(Pedido) starts each new order:
 * it resets the static flags, sets the waiting text and restarts EnviandoPedidoService.
 * construirTela adds the views only once. localizandoDistribuidor, distribuidorLocalizado and
 * pedidoAceitoDistribuidor switch the screen between the searching, processing and accepted
 * states. The static flag processando decides what a tap does: while it is true the bottom button
 * cancels through cancelarPedido and requestCancelar. After acceptance, a tap on the panel or the
 * button may offer a share message and then syncs client data. The flags are static, so they
 * survive setNull and outlive any single instance.
 */
package br.com.sylalix.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannovik.model.Pedido;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.EnviandoPedidoService;
import br.com.sylalix.R;

public class PnlTelaEnviandoPedido extends PnlAbstractTela {

	/*-------------------------------------------------
	 * 
	 * SINGLETON
	 * 
	 -------------------------------------------------*/
	protected static PnlTelaEnviandoPedido instance;

	/*-------------------------------------------------
	 * 
	 * ATRIBUTOS
	 * 
	 -------------------------------------------------*/
	public static boolean processando = false;
	/**
	 * Checked by the cancel callback; every assignment in this class sets it to false.
	 */
	static boolean aguardadoPagamento = false;
	/**
	 * Becomes true only in pedidoAceitoDistribuidor, and is reset by getInstance(Pedido) and by
	 * the cancel callback.
	 */
	public static boolean acabouDePedir = false;
	FontFitTextView textIconeAceito = new FontFitTextView(getContext());
	public Pedido pedido;
	FontFitTextView textMensagem = new FontFitTextView(getContext());
	public RelativeLayout containerPagseguro = new RelativeLayout(getContext());
	TextView textRadar = new TextView(getContext());
	FontFitTextView btnCancelarOuVoltar = new FontFitTextView(getContext());

	TextView textFundoMensagem = new TextView(getContext());

	TextView imgFundoRadar = new TextView(getContext());
	
	/**
	 * Guards construirTela so that calling it again does not add the child views and listeners a
	 * second time.
	 */
	boolean construiuTela = false;
	
	/*-------------------------------------------------
	 * 
	 * CONSTRUTOR
	 * 
	 -------------------------------------------------*/
	private PnlTelaEnviandoPedido() {
	}

	/*-------------------------------------------------
	 * 
	 * METODOS
	 * 
	 -------------------------------------------------*/
	
	public void setNull() {
		// Only the instance is dropped; processando and the other static flags keep their values.
		instance = null;
	}
	
	public static boolean isProcessando() {
		return processando;
	}

	public static PnlTelaEnviandoPedido getInstance() {
		if (instance == null) {
			instance = new PnlTelaEnviandoPedido();
		}
		return instance;
	}

	public static PnlTelaEnviandoPedido getInstance(Pedido pedido) {
		if (instance == null) {
			instance = new PnlTelaEnviandoPedido();
		}
		// Resetting the flags here puts the screen back in the processing state even when the
		// singleton is being reused for a later order.
		processando = true;
		acabouDePedir = false;
		aguardadoPagamento = false;
		instance.pedido = pedido;
		
		instance.textMensagem.setTextSize(LayoutUtils.getFonteEscalada(32));
		instance.textMensagem.setText("Aguarde...\nLocalizando um \natendente");
		instance.textMensagem.setLayoutParams(LayoutUtils.getRelativeLayout(480,300,0,336));
		
		instance.textRadar.setVisibility(View.VISIBLE);
		
		// Stopping before starting makes the service run a fresh start for this order, instead of
		// an already running instance just receiving another start command.
		ApplicationContext.getInstance().getActivityPrincipal().stopService(new Intent(ApplicationContext.getInstance().getActivityPrincipal(),EnviandoPedidoService.class));
		ApplicationContext.getInstance().getActivityPrincipal().startService(new Intent(ApplicationContext.getInstance().getActivityPrincipal(),EnviandoPedidoService.class));
		
		return instance;
	}
	
	/**
	 * The boolean parameter is not read; construiuTela alone decides whether the views are built.
	 */
	public void  construirTela(boolean contruirTela) {
		
		if (!construiuTela){
			construiuTela = true;
			setOnClickListener(new OnClickListener() {
				public void onClick(final View v) {
					
					// Taps on the panel do nothing while the order is still being processed.
					if (!processando) {
						try{
							// The share prompt depends on a chain of getters down to the discount
							// value; any exception there is swallowed, so the client data sync
							// below still runs.
							if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")){
								if (PnlTelaRealizarPedidoDelivery.getInstance().pedido.getDesconto().getValorDesconto().intValue() > 0){
									PnlMensagem.getInstance().showMessage("Gostou do desconto? Envie para seus amigos! Você ganhará R$10 de crédito quando eles pedirem. Detalhes:\nwww.app-pedidos.example", PnlMensagem.TIPO_MENSAGEM, new OnClickListener(){
										public void onClick(View v){
											PnlMensagem.getInstance().close();
											PackageManager pm = ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
											try {
												Intent waIntent = new Intent(Intent.ACTION_SEND); 
												waIntent.setType("text/plain");
												// lança NameNotFoundException se o WhatsApp não estiver instalado
												pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
												waIntent.setPackage("com.whatsapp");
												waIntent.putExtra(Intent.EXTRA_TEXT, "Estou enviando um desconto de R$10 para você fazer um pedido com o Cliente Fiel.\nUse o código \"" + ApplicationContext.getInstance().getClienteLogado().getCodigoCupomDesconto() +"\" no campo Cupom de Desconto ao final de seu pedido. Aproveite!\nAndroid: https://goo.gl/74EdvF\nIOS: https://goo.gl/CIEODS");
												ApplicationContext.getInstance().getActivityPrincipal().startActivity(Intent.createChooser(waIntent, "Share with"));
											} catch (NameNotFoundException e) {
												Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
											}
										}
									},
									R.drawable.logo,
									"Ok",
									"Cancelar");
								}
							}
						}catch(Exception e){}
						// Runs on every tap made after processing ends, whether or not the share
						// prompt was shown.
						PnlTelaMenuLateral.getInstance().sincronizarDados(ApplicationContext.getInstance().getClienteLogado());	
					}
				}
			});

			int x = 122;
			int y = 50;
			int larguraMaxima = 358;
			int alturaMaxima = 286;
			int width = 236;
			int heigth = 236;
			
			// Each base coordinate is multiplied by the screen scale factor and truncated to whole
			// pixels by intValue.
			int left = new Double(LayoutUtils.fatorEscalaLargura * x).intValue();
			int top = new Double(LayoutUtils.fatorEscalaAltura * y).intValue();
			// The right and bottom margins are the space left beyond the 358 by 286 base box,
			// scaled. Together with the left and top margins, they fix the icon's position on
			// screen.
			int rigth = new Double((LayoutUtils.larguraFixa - larguraMaxima) * LayoutUtils.fatorEscalaLargura).intValue();
			int botton = new Double((LayoutUtils.alturaFixa - alturaMaxima) * LayoutUtils.fatorEscalaAltura).intValue();
			
			// With fatorEscalaLargura 1.5 and fatorEscalaAltura 2.0, the 236 base size becomes 354
			// wide and 472 tall. The branch below then sets both to 354.
			int novoWidth = new Double(width * LayoutUtils.fatorEscalaLargura).intValue();
			int novoHeigth = new Double(heigth * LayoutUtils.fatorEscalaAltura).intValue();
			
			// mantém o ícone quadrado usando a menor dimensão escalada
			if (novoHeigth > novoWidth){
				novoHeigth = novoWidth;
			}else{
				novoWidth = novoHeigth;
			}
			
			// This single LayoutParams object is shared by the success icon and the radar, so the
			// two overlap exactly and are switched by visibility and by re-adding views.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(novoWidth, novoHeigth);

			layoutParams.setMargins(left, top, rigth, botton);

			imgFundoRadar.setLayoutParams(LayoutUtils.getRelativeLayout(480, 336, 0, 0));

			imgFundoRadar.setBackgroundResource(R.drawable.croqui);
			addView(imgFundoRadar);

			textIconeAceito.setLayoutParams(layoutParams);
			textIconeAceito.setBackgroundResource(R.drawable.sucesso);
			addView(textIconeAceito);
			textIconeAceito.setVisibility(View.INVISIBLE);

			textRadar.setLayoutParams(layoutParams);
			addView(textRadar);

			// The white panel is added after the radar background and overlaps its bottom 16
			// units. The message text added after it is drawn on top of it.
			textFundoMensagem.setLayoutParams(LayoutUtils.getRelativeLayout(480, 400, 0, 320));
			textFundoMensagem.setBackgroundColor(Color.WHITE);
			addView(textFundoMensagem);

			// The message colour depends only on the platform name from ApplicationContext.
			if (ApplicationContext.getInstance().getPlataforma().equals("Cliente Fiel")) {
				textMensagem.setTextColor(Color.rgb(244, 67, 54));
			} else {
				textMensagem.setTextColor(Color.rgb(58, 165, 221));
			}

			textMensagem.setTextSize(LayoutUtils.getFonteEscalada(26));
			textMensagem.setGravity(Gravity.CENTER);
			addView(textMensagem);

			btnCancelarOuVoltar.setLayoutParams(LayoutUtils.getRelativeLayout(368,70,56,644));
			btnCancelarOuVoltar.setBackgroundResource(R.drawable.bt_vazio);
			btnCancelarOuVoltar.setTextColor(Color.WHITE);
			btnCancelarOuVoltar.setText("Cancelar Pedido");
			btnCancelarOuVoltar.setTextSize(LayoutUtils.getFonteEscalada(24));
			btnCancelarOuVoltar.setBold();
			btnCancelarOuVoltar.setGravity(Gravity.CENTER);
			btnCancelarOuVoltar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The same button cancels while processing and acts as "back" afterwards.
					// pedidoAceitoDistribuidor changes its label to match.
					if (processando) {
						cancelarPedido();
					} else {
						try{
							if (ApplicationContext.getInstance().getAppNome().equals("cliente_fiel")){
								if (PnlTelaRealizarPedidoDelivery.getInstance().pedido.getDesconto().getValorDesconto().intValue() > 0){
									PnlMensagem.getInstance().showMessage("Gostou do desconto? Envie para seus amigos! Você ganhará R$10 de crédito quando eles pedirem. Detalhes:\nwww.app-pedidos.example", PnlMensagem.TIPO_MENSAGEM, new OnClickListener(){
										public void onClick(View v){
											PnlMensagem.getInstance().close();
											PackageManager pm = ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
											
											try {
												Intent waIntent = new Intent(Intent.ACTION_SEND); 
												waIntent.setType("text/plain");
												
												pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
												waIntent.setPackage("com.whatsapp");
												waIntent.putExtra(Intent.EXTRA_TEXT, "Estou enviando um desconto de R$10 para você fazer um pedido com o Cliente Fiel.\nUse o código \"" + ApplicationContext.getInstance().getClienteLogado().getCodigoCupomDesconto() +"\" no campo Cupom de Desconto ao final de seu pedido. Aproveite!\nAndroid: https://goo.gl/74EdvF\nIOS: https://goo.gl/CIEODS");
												
												ApplicationContext.getInstance().getActivityPrincipal().startActivity(Intent.createChooser(waIntent, "Share with"));
												
											} catch (NameNotFoundException e) {
												Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
											}
										}
									},
									R.drawable.logo,
									"Ok",
									"Cancelar");
								}
							}
						}catch(Exception e){}
						PnlTelaMenuLateral.getInstance().sincronizarDados(ApplicationContext.getInstance().getClienteLogado());	
					}
				}
			});
			addView(btnCancelarOuVoltar);
			containerPagseguro.setId(10101111);
		}
	}
	

	
	public void cancelarPedido() {
		// A supplier with a name means the order was already accepted, so the user must confirm
		// before the cancel request is sent. Otherwise it is sent at once.
		if (pedido.getFornecedor() != null && pedido.getFornecedor().getNome() != null) {
			PnlMensagem.getInstance().showMessage("Seu pedido já foi aceito.\nTem certeza que deseja prosseguir?", PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {
				public void onClick(View v) {
					PnlMensagem.getInstance().close();
					requestCancelar();
				}
			});
		} else {
			requestCancelar();
		}
	}

	public void requestCancelar() {
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Pedido.class, Sistema.urlBaseWs + "cliente/CancelarPedido", pedido, "Falha ao cancelar pedido!", true);
		
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				
				// The dialogs appear only if processando is already false or aguardadoPagamento is
				// set when the response arrives. If neither holds, the callback does nothing
				// visible.
				if (!processando || aguardadoPagamento) {
					PnlAguarde.getInstance().show();
					
					acabouDePedir = false;
					// An order that already had a named supplier gets the "cancellation request
					// registered" text; any other order is reported as cancelled.
					if (!aguardadoPagamento && pedido.getFornecedor() != null && pedido.getFornecedor().getNome() != null) {
						PnlMensagem.getInstance().showMessage("Uma solicitação de cancelamento para o pedido foi registrada.", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								// The flags are cleared only when the user dismisses the dialog,
								// just before returning to the menu.
								processando = false;
								aguardadoPagamento = false;
								LayoutUtils.showScreen(PnlCardapio.getInstance());
							}
						});
					} else {
						PnlMensagem.getInstance().showMessage("Seu pedido foi cancelado!", PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								processando = false;
								aguardadoPagamento = false;
								LayoutUtils.showScreen(PnlCardapio.getInstance());
							}
						});
					}
				}

			}
		});
		httpRequestTask.execute();
		
	}

	public void distribuidorLocalizado(boolean facilita) {
		if (facilita) {
			textMensagem.setText("Processando pedido.\nAguarde...");
			// The container is removed before it is added again, because adding a view that
			// already has a parent throws. This also leaves it on top as the last child.
			removeView(containerPagseguro);
			containerPagseguro.setLayoutParams(LayoutUtils.getRelativeLayout(480, 600, 0, 0));
			addView(containerPagseguro);
		} else {
			// Both branches show the same text; only the first one also overlays the container
			// over the top 600 units.
			textMensagem.setText("Processando pedido.\nAguarde...");
		}
	}

	public void localizandoDistribuidor() {
		textRadar.setBackgroundResource(R.drawable.radar_animation);

		textRadar.setVisibility(View.VISIBLE);

		// The success icon is detached here and only re-attached by pedidoAceitoDistribuidor.
		removeView(textIconeAceito);

		float ROTATE_FROM = 0.0f;
		float ROTATE_TO = 360.0f;

		// The rotation pivots on the view's own centre, and each full turn takes 2000 ms. The very
		// large repeat count keeps it spinning for as long as the screen is shown.
		RotateAnimation rotacao = new RotateAnimation(ROTATE_FROM, ROTATE_TO, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotacao.setInterpolator(new LinearInterpolator());
		rotacao.setDuration(2000);
		rotacao.setFillAfter(false);
		rotacao.setRepeatCount(99999999);

		textRadar.setAnimation(rotacao);

		textMensagem.setTextSize(LayoutUtils.getFonteEscalada(32));
		textMensagem.setText("Aguarde...\nLocalizando um \natendente");
		
		btnCancelarOuVoltar.setText("Cancelar Pedido");

		// Re-adding the radar attaches it again if pedidoAceitoDistribuidor removed it, and puts
		// it above the other children.
		removeView(textRadar);
		addView(textRadar);

		textIconeAceito.setVisibility(View.INVISIBLE);
		removeView(containerPagseguro);

	}
	
	public void pedidoAceitoDistribuidor(Pedido pedido) {
		btnCancelarOuVoltar.setText("Voltar");

		// The radar is detached and its animation and background cleared, so it stops spinning and
		// shows nothing behind the success icon.
		removeView(textRadar);
		textRadar.setVisibility(View.INVISIBLE);
		textRadar.setAnimation(null);
		textRadar.setBackgroundDrawable(null);

		removeView(containerPagseguro);
		
		// The accepted order passed in replaces the stored one, so a later cancelarPedido sees its
		// supplier and asks for confirmation.
		this.pedido = pedido;
		
		textMensagem.setTextSize(LayoutUtils.getFonteEscalada(26));
		String mensagem = "";
		if (pedido.getEntregaAgendada() == null)
			mensagem += "Entrega prevista para ";
		else 
			mensagem += "Entrega pré-agendada para ";
		
		// The text shown is the message carried by the returned order.
		textMensagem.setText(pedido.getMensagem());

		// Only for this one establishment id, a thank-you dialog is shown whose confirm action
		// returns to the home screen.
		if (PnlCardapio.getInstance().estabelecimento.getId() == 8L){
			
			PnlMensagem.getInstance().showMessage(
					"Obrigado!!\nVocê será comunicado quando sua Doação for entregue!"
					, PnlMensagem.TIPO_MENSAGEM
					, new OnClickListener() {
						public void onClick(View v) {
							PnlMensagem.getInstance().close();
							LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
						}
					}
					, new OnClickListener() {
						public void onClick(View v) {
							PnlMensagem.getInstance().close();
							ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
								public void run() {
									

								}
							});
						}
					},
					R.drawable.sucesso, true);
		}
		
		
		// Removing and then adding the icon attaches it last, so it is drawn above the message
		// background.
		removeView(textIconeAceito);
		addView(textIconeAceito);
		textIconeAceito.setVisibility(View.VISIBLE);

		// Clearing processando turns the bottom button into "back" and enables the panel-tap
		// handler.
		processando = false;
		aguardadoPagamento = false;
		acabouDePedir = true;

		// Emptying the cart makes the address list route later address taps to the home listing
		// instead of the delivery order screen.
		PnlTelaRealizarPedidoDelivery.getInstance().itens.clear();
	}

}
