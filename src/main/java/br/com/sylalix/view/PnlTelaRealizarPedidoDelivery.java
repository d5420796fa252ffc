/*
 * Builds and runs the delivery checkout screen as a lazily created singleton panel that holds the
 * cart items, shows them in a scrolling list, and lets the user pick delivery timing, payment
 * method, change and a discount coupon before sending the order. Items arrive through setDados,
 * which appends to itens, refreshes the list and resets every checkout choice. atualizarLista sums
 * the item values into valorProdutos, and atualizarResumo turns that, the delivery fee and the
 * discounts into valorTotal and the summary text. The send button validates, asks the user to
 * confirm, then enviarPedido copies the shared fields into a Pedido and enviarPedidoServidor posts
 * it in two chained requests. Two app names switch scheduling to a store-pickup flow with no
 * delivery fee.
 */
package br.com.sylalix.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannovik.model.CupomDesconto;
import br.com.lannovik.model.Endereco;
import br.com.lannovik.model.FormaPagamento;
import br.com.lannovik.model.ItemPedido;
import br.com.lannovik.model.OpcaoProduto;
import br.com.lannovik.model.Pedido;
import br.com.lannovik.model.Produto;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlAguarde;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PnlTelaRealizarPedidoDelivery extends PnlAbstractTela{
	 /**
	  * Single shared screen. getInstance creates it on first use, and setNull drops it so the next
	  * getInstance builds a fresh one with an empty cart and default choices.
	  */
	 protected static PnlTelaRealizarPedidoDelivery instance;
	 FontFitTextView lblAdicionarMais;
	 FontFitTextView lblHoraEntrega;
	 FontFitTextView lblPagarCom;
	 FontFitTextView enderecoEntrega;
	 FontFitTextView resumoSubTotal;
	 FontFitTextView btnFinalizar = new FontFitTextView(getContext());
	 RadioButton radioDinheiro = new RadioButton(getContext());
	 RadioButton radioCartao = new RadioButton(getContext());
	 FontFitEditText horaEntrega = new FontFitEditText(getContext());
	 FontFitEditText diaEntrega = new FontFitEditText(getContext());
	 RadioButton radioAgendada = new RadioButton(getContext());
	 RadioButton radioAgora = new RadioButton(getContext());
	 /**
	  * Cash amount the customer will pay with, in whole units, entered in the change dialog. It is
	  * sent as the order's troco and reset to 0 by setDados.
	  */
	 int troco = 0;
	 /**
	  * Sum of every item's stored value, recomputed from scratch by atualizarLista.
	  * atualizarResumo reads it but never changes it.
	  */
	 double valorProdutos = 0;
	 /**
	  * Fixed discount amount: the menu's loyalty discount after setDados, or a coupon's fixed
	  * value. It is zeroed when a coupon is requested or a percentage coupon applies.
	  */
	 double desconto = 0;
	 /**
	  * Whole percentage from a percentage coupon. A coupon reply leaves either this or a fixed
	  * desconto in effect, not both.
	  */
	 int descontoPercentual = 0;
	 /**
	  * Result of the last atualizarResumo call, never below 0. It is used to check the change
	  * amount and is copied into the order and the coupon request.
	  */
	 double valorTotal = 0;
	 TextView lblImagemCartao = new TextView(getContext());
	 /**
	  * Delivery fee taken from the selected address in setEndereco. It is set to 0 when the pickup
	  * option is chosen.
	  */
	 double taxaEntrega = 0;
	 /**
	  * Last text the time watcher wrote into horaEntrega. Comparing against it lets the watcher
	  * ignore the change caused by its own setText.
	  */
	 String currentHour = "";
	 /**
	  * Placeholder mask: missing time digits are filled from this string, so a field that still
	  * contains H or M is incomplete.
	  */
	 String hhmm = "HHMM";
	 String currentDay = "";
	 String ddmm = "DDMM";
	 /**
	  * Money value of descontoPercentual applied to valorProdutos. It is kept so the order sends
	  * the same discount the summary showed.
	  */
	 double calculoDescontoPercentual;
	 /**
	  * Coupon the server returned for the last code entered, or null. It is attached to the order
	  * when set.
	  */
	 CupomDesconto cupomDesconto = null;
	 FontFitTextView lblPossuiCupomDesconto;
	 /**
	  * Delivery address. setEndereco and the send flow read its fields directly, so it must be set
	  * before the screen is used.
	  */
	 Endereco enderecoSelecionado;
	 /**
	  * Last order built by enviarPedido, replaced on each send.
	  */
	 public Pedido pedido = new Pedido();
	 ScrollView listView = new ScrollView(getContext());
	 /**
	  * Cart contents in the order they were added. setDados appends, and the remove buttons delete
	  * by position.
	  */
	 public List<ItemPedido> itens = new ArrayList<ItemPedido>();
	 FormaPagamento formaPagamentoSelecionada = new FormaPagamento();
	 /**
	  * Pickup delay in minutes from the pickup dialog. It is accepted only at 15 or more and is
	  * sent in the scheduled-delivery text for the pickup apps.
	  */
	 int minutosRetirada = 0;
	public void setNull(){
		instance = null;
	}
	public static PnlTelaRealizarPedidoDelivery getInstance(){
		if(instance == null){
			instance = new PnlTelaRealizarPedidoDelivery();
		}
		return instance;
	}
	public FormaPagamento getFormaPagamentoSelecionada() {
		return formaPagamentoSelecionada;
	}
	/**
	 * Applies a payment method chosen elsewhere. Null clears the card option, id 99 shows the
	 * online image and label, and any other id takes its label from the description and its image
	 * from a resource offset.
	 */
	public void setFormaPagamentoSelecionada(FormaPagamento formaPagamentoSelecionada) {
		this.formaPagamentoSelecionada = formaPagamentoSelecionada;
		if(formaPagamentoSelecionada == null){
			radioCartao.setSelected(false);
			radioCartao.setText("Cartão");
			lblImagemCartao.setBackgroundDrawable(null);
			radioCartao.setChecked(false);
		}else{
			radioCartao.setChecked(true);
			if(formaPagamentoSelecionada.getId()==99){
				lblImagemCartao.setBackgroundResource(R.drawable.formapagamento_99);
				radioCartao.setText("Online");
			}else{
				// Only these three description words change the label and move the image. A
				// description with none of them keeps the previous label and position.
				if(formaPagamentoSelecionada.getDescricao().contains("Crédito")){
					radioCartao.setText("Crédito");
					lblImagemCartao.setLayoutParams(LayoutUtils.getRelativeLayout(50, 34, 133, 502));
				}else if(formaPagamentoSelecionada.getDescricao().contains("Débito")){
					radioCartao.setText("Débito");
					lblImagemCartao.setLayoutParams(LayoutUtils.getRelativeLayout(50, 34, 133, 502));
				}else if(formaPagamentoSelecionada.getDescricao().contains("Vale")){
					radioCartao.setText("Vale");
					lblImagemCartao.setLayoutParams(LayoutUtils.getRelativeLayout(50, 34, 113, 502));
				}
				// Card images are sequential resources, offset by the payment id
				lblImagemCartao.setBackgroundResource(R.drawable.formapagamento_00+ (int)(formaPagamentoSelecionada.getId()-10));
			}
		}
	}
	/**
	 * Builds every view, wires its listeners and places each at a fixed scaled position.
	 * atualizarResumo runs once here with all amounts at 0, and the item list is added later by
	 * atualizarLista.
	 */
	public PnlTelaRealizarPedidoDelivery() {
		setBackgroundColor(Color.WHITE);
		listView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 220, 0, 2));
		lblAdicionarMais = new FontFitTextView(getContext());
		lblAdicionarMais.setBackgroundResource(R.drawable.bt_incluir);
		lblAdicionarMais.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Returns to the menu to add more items; the cart stays in itens.
				LayoutUtils.showScreen(PnlCardapio.getInstance());
			}
		});
		lblHoraEntrega = new FontFitTextView(getContext());
		lblPagarCom = new FontFitTextView(getContext());
		lblPossuiCupomDesconto = new FontFitTextView(getContext());
		lblHoraEntrega.setText("Hora da Entrega:");
		lblPagarCom.setText("Pagar com:");
		SpannableString perguntaCupom = new SpannableString("Tem cupom de desconto?");
		perguntaCupom.setSpan(new UnderlineSpan(), 0, perguntaCupom.length(), 0);
		lblPossuiCupomDesconto.setText(perguntaCupom);
			lblHoraEntrega.setTextColor(Color.BLACK);
			lblHoraEntrega.setGravity(Gravity.LEFT);
			lblHoraEntrega.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblHoraEntrega.setTypeface(Typeface.DEFAULT_BOLD);
		radioAgora.setText("Agora");
		// The two pickup-style app names relabel the timing choice as delivery versus pickup
		// instead of now versus scheduled.
		if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
			lblHoraEntrega.setText("Tipo de Entrega:");
			radioAgora.setText("Delivery");
		}
		radioAgora.setTextColor(Color.BLACK);
		radioAgora.setGravity(Gravity.CENTER_VERTICAL);
		radioAgora.setTextSize(LayoutUtils.getFonteEscalada(12));
		radioAgora.setChecked(true);
		radioAgora.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Choosing now clears and hides the date and time fields, so validarPreenchimento
				// no longer checks them.
				if(radioAgora.isChecked()){
					radioAgendada.setChecked(false);
					diaEntrega.setText("");
					diaEntrega.setVisibility(View.INVISIBLE);
					horaEntrega.setText("");
					horaEntrega.setVisibility(View.INVISIBLE);
					// For pickup apps this restores the address text and its delivery fee, which
					// choosing pickup had replaced with 0.
					if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
						setEndereco(enderecoSelecionado);
						atualizarResumo();
					}
				}
			}
		});
		radioAgendada.setText("Agendar");
		if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
			radioAgendada.setText("Vou buscar");
		}
		radioAgendada.setTextColor(Color.BLACK);
		radioAgendada.setGravity(Gravity.CENTER_VERTICAL);
		radioAgendada.setTextSize(LayoutUtils.getFonteEscalada(12));
		radioAgendada.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Fills both fields with the current date and time. The HH/mm text passes through
				// the time watcher and becomes HH:mm (for example 14/30 becomes 14:30), so
				// validation accepts it even when the fields are hidden.
				if(radioAgendada.isChecked()){
					radioAgora.setChecked(false);
					horaEntrega.setVisibility(View.VISIBLE);
					diaEntrega.setVisibility(View.VISIBLE);
					Calendar now = Calendar.getInstance();
					diaEntrega.setText(new SimpleDateFormat("dd/MM").format(now.getTime()));
					horaEntrega.setText(new SimpleDateFormat("HH/mm").format(now.getTime()));
					// Pickup apps hide the fields, drop the fee and ask for a pickup delay in
					// minutes instead.
					if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
						diaEntrega.setVisibility(View.INVISIBLE);
						horaEntrega.setVisibility(View.INVISIBLE);
						taxaEntrega = 0;
						enderecoEntrega.setText("Retirar no local");
						atualizarResumo();
						PnlMensagem.getInstance().showMessage("Buscar em (Minutos):", PnlMensagem.TIPO_INPUT, new View.OnClickListener() {
							public void onClick(View v) {
								try {
									// An empty or non-numeric entry throws and shows the
									// invalid-value toast, keeping the dialog open; values under
									// 15 also keep it open.
									minutosRetirada = Integer.parseInt(PnlMensagem.getInstance().getInput().getText().toString());
									if(minutosRetirada<15){
										Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "O período mínimo é de 15min", Toast.LENGTH_SHORT).show();
									}else{
										radioAgendada.setText("Vou buscar:  ("+minutosRetirada+"min)");
										PnlMensagem.getInstance().close();
									}
								} catch (Exception e) {
									Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Valor inválido", Toast.LENGTH_SHORT).show();
								}
							}
						},new View.OnClickListener() {
							// Cancelling unchecks pickup and restores its label; the stored
							// minutes are not reset.
							public void onClick(View v) {
								radioAgendada.setChecked(false);
								radioAgendada.setText("Vou buscar");
								PnlMensagem.getInstance().close();
							}						
						},InputType.TYPE_CLASS_NUMBER);
					}
				}
			}
		});
		horaEntrega.setTextColor(Color.BLACK);
		horaEntrega.setBackgroundResource(R.drawable.text_view);
		horaEntrega.setGravity(Gravity.CENTER);
		horaEntrega.setTextSize(LayoutUtils.getFonteEscalada(12));
		horaEntrega.setTypeface(Typeface.DEFAULT_BOLD);
		horaEntrega.setInputType(InputType.TYPE_CLASS_NUMBER);
		horaEntrega.setSingleLine();
		// Touching or typing in either date or time field unchecks the now option.
		horaEntrega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radioAgora.setChecked(false);
			}
		});
		horaEntrega.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				radioAgora.setChecked(false);
				return false;
			}
		});
		// Masks typed digits as HH:MM, filling gaps from hhmm, moving the cursor past the
		// separator and clamping finished values. The soft keyboard closes once no placeholder
		// letter remains.
		horaEntrega.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		        // The setText below fires this again with text equal to currentHour, and this
		        // check stops that from looping.
		        if (!s.toString().equals(currentHour)) {
		            // Keeps digits and dots only, so 14:MM becomes 14.
		            String clean = s.toString().replaceAll("[^\\d.]", "");
		            String cleanC = currentHour.replaceAll("[^\\d.]", "");
		            int cl = clean.length();
		            int sel = cl;
		            // Adds one cursor step for the colon once two digits are typed: typing 1
		            // leaves the cursor at 1, and typing 14 puts it at 3, after the colon.
		            for (int i = 2; i <= cl && i < 4; i += 2) {
		                sel++;
		            }
		            // Fix for pressing delete next to the separator
		            if (clean.equals(cleanC)) sel--;
		            // Under four digits the rest comes from the mask: 1 becomes 1HMM and then
		            // 1H:MM.
		            if (clean.length() < 4){
		                clean = clean + hhmm.substring(clean.length());
		            }else{
		                //This part makes sure that when we finish entering numbers
		                //the time is valid, resetting out-of-range parts to zero
		                int hour  = Integer.parseInt(clean.substring(0,2));
		                int min = Integer.parseInt(clean.substring(2,4));
		                // Example: 1475 gives hour 14 and minute 0, shown as 14:00.
		                if(hour > 23) hour = 0;
		                if(min > 59) min = 0 ;
		                clean = String.format("%02d%02d", hour, min);
		            }
		            clean = String.format("%s:%s", clean.substring(0, 2),clean.substring(2, 4));
		            sel = sel < 0 ? 0 : sel;
		            currentHour = clean;
		            horaEntrega.setText(currentHour);
		            // Caps the cursor at the text end so setSelection never gets an index past the
		            // five characters.
		            horaEntrega.setSelection(sel < currentHour.length() ? sel : currentHour.length());
		            if(!currentHour.contains("H") && !currentHour.contains("M") ){
		    			InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Activity.INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(horaEntrega.getWindowToken(), 0);			
		            }
		        }    
		    }    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		    }
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
		diaEntrega.setTextColor(Color.BLACK);
		diaEntrega.setBackgroundResource(R.drawable.text_view);
		diaEntrega.setGravity(Gravity.CENTER);
		diaEntrega.setTextSize(LayoutUtils.getFonteEscalada(12));
		diaEntrega.setTypeface(Typeface.DEFAULT_BOLD);
		diaEntrega.setInputType(InputType.TYPE_CLASS_NUMBER);
		diaEntrega.setSingleLine();
		diaEntrega.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				radioAgora.setChecked(false);
			}
		});
		diaEntrega.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				radioAgora.setChecked(false);
				return false;
			}
		});
		// Same masking as the time field, using DD/MM and the ddmm mask, with currentDay guarding
		// against the watcher's own setText.
		diaEntrega.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,	int count) {
		        if (!s.toString().equals(currentDay)) {
		            String clean = s.toString().replaceAll("[^\\d.]", "");
		            String cleanC = currentDay.replaceAll("[^\\d.]", "");
		            int cl = clean.length();
		            int sel = cl;
		            for (int i = 2; i <= cl && i < 4; i += 2) {
		                sel++;
		            }
		            // Fix for pressing delete next to a forward slash
		            if (clean.equals(cleanC)) sel--;
		            if (clean.length() < 4){
		                clean = clean + ddmm.substring(clean.length());
		            }else{
		                //This part makes sure that when we finish entering numbers
		                //the date is valid, resetting out-of-range parts to zero
		                int day  = Integer.parseInt(clean.substring(0,2));
		                int month  = Integer.parseInt(clean.substring(2,4));
		                // Only the upper bounds are checked: 3513 becomes 00/00 while 0503 stays
		                // 05/03.
		                if(day > 31) day = 0;
		                if(month > 12) month= 0 ;
		                clean = String.format("%02d%02d", day, month);
		            }
		            clean = String.format("%s/%s", clean.substring(0, 2),clean.substring(2, 4));
		            sel = sel < 0 ? 0 : sel;
		            currentDay = clean;
		            diaEntrega.setText(currentDay);
		            diaEntrega.setSelection(sel < currentDay.length() ? sel : currentDay.length());
		            if(!currentDay.contains("D") && !currentDay.contains("M") ){
		    			InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Activity.INPUT_METHOD_SERVICE);
		    			imm.hideSoftInputFromWindow(diaEntrega.getWindowToken(), 0);			
		            }
		        }    
		    }    
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		    }
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
			lblPagarCom.setTextColor(Color.BLACK);
			lblPagarCom.setGravity(Gravity.LEFT);
			lblPagarCom.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblPagarCom.setTypeface(Typeface.DEFAULT_BOLD);
			lblPossuiCupomDesconto.setTextColor(Color.BLACK);
			lblPossuiCupomDesconto.setGravity(Gravity.CENTER_VERTICAL);
			lblPossuiCupomDesconto.setGravity(Gravity.LEFT);
			lblPossuiCupomDesconto.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblPossuiCupomDesconto.setTypeface(Typeface.DEFAULT_BOLD);
			// A loyalty discount from the menu blocks coupons. Otherwise the current discounts are
			// cleared and the user is asked for a code.
			lblPossuiCupomDesconto.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(PnlCardapio.getInstance().cardapio.getValorDesconto()>0){
						PnlMensagem.getInstance().showMessage("Não é possível utilizar um cupom de desconto nesta compra. Você já possui um desconto devido ao programa de fidelidade",  PnlMensagem.TIPO_MENSAGEM, null);
					}else{
						desconto = 0;
						descontoPercentual = 0;
						PnlMensagem.getInstance().showMessage("Código do cupom:", PnlMensagem.TIPO_INPUT, new View.OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								final String textCupom = PnlMensagem.getInstance().getInput().getText().toString();
								InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Activity.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(lblPossuiCupomDesconto.getWindowToken(), 0);
								// A separate temporary order carries the customer, platform,
								// establishment, current total and the code to the coupon lookup;
								// it does not replace the screen's pedido field.
								Pedido pedido = new Pedido();
								pedido.setCliente(ApplicationContext.getInstance().getClienteLogado());
								pedido.setMensagem(ApplicationContext.getInstance().getPlataforma());
								pedido.setEstabelecimento(PnlCardapio.getInstance().estabelecimento);
								pedido.setValorTotal(valorTotal);
								CupomDesconto cupomDescontoEnviado = new CupomDesconto();
									cupomDescontoEnviado.setCodigoCupom(textCupom);
								pedido.setDesconto(cupomDescontoEnviado);
								try { 
									EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
									easyTracker.send(MapBuilder.createEvent("&ec", "Solicitou cupom desconto "+textCupom, "Solicitou cupom desconto "+textCupom, 1L).build()); 
							    } catch (Exception e) {
									e.printStackTrace();
								}
								// The reply arrives in the post-execute callback, after the dialog
								// has closed, and is cast to CupomDesconto.
								final HttpRequestTask httpRequestTaskCupom = HttpRequestTask.getInstance().makeHttpRequestTask(CupomDesconto.class, Sistema.urlBaseWs+"cliente/ObterCupomDescontoCompleto", pedido, "Falha ao validar cupom de desconto!", true);
								httpRequestTaskCupom.setOnPostExecute(new Runnable() {
									public void run() {
										cupomDesconto = (CupomDesconto)  httpRequestTaskCupom.getRetorno();
										// A fixed value applies its whole part as desconto, so
										// 10.75 gives 10. It is tested first, so if the reply also
										// has a percentage, the percentage branch below replaces
										// it.
										if(cupomDesconto != null && cupomDesconto.getValorDesconto()!=null && cupomDesconto.getValorDesconto().intValue() > 0){
											 SpannableString content = new SpannableString("Desconto de R$ "+cupomDesconto.getValorDesconto().intValue()+",00");
											 content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
											 lblPossuiCupomDesconto.setText(content);
											 lblPossuiCupomDesconto.setAnimation(FadeIn.anim());
											 lblPossuiCupomDesconto.setVisibility(View.VISIBLE);
											desconto = cupomDesconto.getValorDesconto().intValue();
											descontoPercentual = 0;
											atualizarResumo();
										}
										// The percentage branch sets desconto to 0 so the two
										// kinds do not stack. The else shows an error only when
										// there is neither a positive percentage nor a positive
										// fixed value.
										if(cupomDesconto != null && cupomDesconto.getValorDescontoPercentual()!=null && cupomDesconto.getValorDescontoPercentual() > 0){
											 SpannableString content = new SpannableString("Desconto de "+cupomDesconto.getValorDescontoPercentual().intValue()+" %");
											 content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
											 lblPossuiCupomDesconto.setText(content);
											 lblPossuiCupomDesconto.setAnimation(FadeIn.anim());
											 lblPossuiCupomDesconto.setVisibility(View.VISIBLE);
											desconto = 0;
											descontoPercentual = cupomDesconto.getValorDescontoPercentual();
											atualizarResumo();
										}else if(cupomDesconto == null || cupomDesconto.getValorDesconto()==null || cupomDesconto.getValorDesconto().intValue() <= 0){
											// Neither value applied: the server's message, or the failure text without a reply.
											Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), cupomDesconto != null ? cupomDesconto.getMensagem() : "Falha ao validar cupom de desconto!", Toast.LENGTH_LONG).show();
										}
									}
								});
								httpRequestTaskCupom.execute();
							}
						},new View.OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
							}		
						} ,InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						// Runs right away with both discounts zeroed, before the coupon reply
						// arrives; the reply handler recomputes again.
						atualizarResumo();
					}
				}
			});
		addView(lblAdicionarMais);
		addView(lblHoraEntrega);
		addView(lblPagarCom);
		addView(radioAgendada);
		addView(radioAgora);
		addView(horaEntrega);
		addView(diaEntrega);
		enderecoEntrega = new FontFitTextView(getContext());
		resumoSubTotal = new FontFitTextView(getContext());
		radioDinheiro = new RadioButton(getContext());
		radioCartao = new RadioButton(getContext());
			enderecoEntrega.setTextColor(Color.BLACK);
			enderecoEntrega.setBackgroundResource(R.drawable.box_meus_enderecos);
			enderecoEntrega.setGravity(Gravity.CENTER_VERTICAL);
			enderecoEntrega.setTextSize(LayoutUtils.getFonteEscalada(14));
			enderecoEntrega.setPadding(LayoutUtils.getLarguraEscalada(78), 0, LayoutUtils.getLarguraEscalada(78), 0);
		addView(enderecoEntrega);
		TextView trocarEndereco = new TextView(getContext());
		trocarEndereco.setBackgroundResource(R.drawable.bt_editar);
		addView(trocarEndereco);
		trocarEndereco.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Address editing is blocked for establishment id 8. Otherwise the address list is
				// refreshed before it is shown.
				if(PnlCardapio.getInstance().estabelecimento.getId()!=8){
					PnlTelaEnderecos.getInstance().atualizar(false);
					LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
				}
			}
		});
			resumoSubTotal.setTextColor(Color.BLACK);
			resumoSubTotal.setBackgroundColor(Color.rgb(240,240,240));
			resumoSubTotal.setGravity(Gravity.RIGHT);
			resumoSubTotal.setTextSize(LayoutUtils.getFonteEscalada(14));
		atualizarResumo();
		addView(resumoSubTotal);
		addView(lblPossuiCupomDesconto);
		radioDinheiro.setTextColor(Color.BLACK);
		radioDinheiro.setGravity(Gravity.CENTER_VERTICAL);
		radioDinheiro.setTextSize(LayoutUtils.getFonteEscalada(12));
		radioDinheiro.setText("Dinheiro");
		radioDinheiro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Establishment id 8 refuses cash. The radio is unchecked here, so the block below
				// does not run.
				if(PnlCardapio.getInstance().estabelecimento.getId()==8){
					Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "O pagamento das doações precisa ser feito com cartão", Toast.LENGTH_SHORT).show();
					radioDinheiro.setChecked(false);
				}
				if(radioDinheiro.isChecked()){
					radioCartao.setText("Cartão");
					radioCartao.setChecked(false);
					lblImagemCartao.setBackgroundDrawable(null);
					radioCartao.setChecked(false);
					// Opens a change dialog after clearing any card choice, so only one payment
					// method stays checked.
					PnlMensagem.getInstance().showMessage("Troco para:", PnlMensagem.TIPO_INPUT, new View.OnClickListener() {
						public void onClick(View v) {
							try {
								troco = Integer.parseInt(PnlMensagem.getInstance().getInput().getText().toString());
								// The change must cover the total. With a total of 37.50, 30 is
								// rejected, and 50 is shown as Dinheiro (Troco: 50).
								if(troco<valorTotal){
									Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Troco inválido", Toast.LENGTH_SHORT).show();
								}else{
									radioDinheiro.setText("Dinheiro  (Troco: "+troco+")");
									PnlMensagem.getInstance().close();
								}
							} catch (Exception e) {
								Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Troco inválido", Toast.LENGTH_SHORT).show();
							}
						}
					},new View.OnClickListener() {
						// Cancel unchecks cash, so validation will ask for a payment method again.
						public void onClick(View v) {
							radioDinheiro.setChecked(false);
							radioDinheiro.setText("Dinheiro");
							PnlMensagem.getInstance().close();
						}						
					},InputType.TYPE_CLASS_NUMBER);
				}
			}
		});
		addView(radioDinheiro);
		radioCartao.setTextColor(Color.BLACK);
		radioCartao.setGravity(Gravity.CENTER_VERTICAL);
		radioCartao.setTextSize(LayoutUtils.getFonteEscalada(12));
		radioCartao.setText("Cartão");
		radioCartao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A click that checks the card radio immediately unchecks it, clears the chosen
				// method and opens the method popup. setFormaPagamentoSelecionada checks the radio
				// again once a non-null method is set.
				if(radioCartao.isChecked()){
					formaPagamentoSelecionada = null;
					radioCartao.setText("Cartão");
					radioDinheiro.setChecked(false);
					radioCartao.setChecked(false);	
					lblImagemCartao.setBackgroundDrawable(null);
					PopupFormaPagamento.getInstance().show(PnlCardapio.getInstance().cardapio);
				}else{
					formaPagamentoSelecionada = null;
				}
			}
		});
		addView(radioCartao);
		addView(lblImagemCartao);
		btnFinalizar.setTextColor(Color.WHITE);
		btnFinalizar.setText("Enviar Pedido");
		btnFinalizar.setTextSize(LayoutUtils.getFonteEscalada(26));
		btnFinalizar.setBold();
		btnFinalizar.setGravity(Gravity.CENTER);
		btnFinalizar.setBackgroundResource(R.drawable.bt_vazio);
		btnFinalizar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Builds a confirmation that shows the address and sends only after the user
				// confirms. enderecoSelecionado must be set, since its fields are read directly.
				if(validarPreenchimento()){
					String complemento = "";
					// The complement is appended only when it is present and non-empty.
					if(enderecoSelecionado.getComplemento()!=null && !enderecoSelecionado.getComplemento().equals("")){
						complemento = " ,"+enderecoSelecionado.getComplemento();
					}
					String msgConfirmacao = "Seu pedido será encaminhado!"+
								"\nEndereço:" + enderecoSelecionado.getLogradouro()+", "+ enderecoSelecionado.getNumero() +complemento+
								"\nDeseja confirmar?";
					// Pickup apps list each item as quantity X name followed by its description,
					// and show pickup text instead of the address when pickup is chosen.
					if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
						String strPedido = "";
						
						for(ItemPedido i:itens){
							strPedido += i.getQuantidade() + " X " + i.getProduto().getNome() + i.getMensagem()+"\n";
						}
						strPedido += "\n";
						String enderecoEntrega = "Endereço:" + enderecoSelecionado.getLogradouro()+", "+ enderecoSelecionado.getNumero() +complemento;
						if(radioAgendada.isChecked())
							enderecoEntrega = "Retirar no local";
						msgConfirmacao = "Seu pedido será encaminhado!\n"+strPedido+enderecoEntrega;
						
						PnlMensagem.getInstance().showMessage(msgConfirmacao, PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								enviarPedido();
							}
						});
					}else{
						PnlMensagem.getInstance().showMessage(msgConfirmacao, PnlMensagem.TIPO_CONFIRMACAO, new View.OnClickListener() {
							public void onClick(View v) {
								PnlMensagem.getInstance().close();
								enviarPedido();
							}
						});
					}
				}
			}
		});
		addView(btnFinalizar);
		// Fixed positions on the scaled design grid; the list area at the top takes listView's own
		// params.
		lblAdicionarMais.setLayoutParams(LayoutUtils.getRelativeLayout(200, 46, 270, 220));
		enderecoEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(440, 116, 20, 280));
		trocarEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(30, 30, 400, 288));
		lblHoraEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(240, 25, 4, 410));
		radioAgora.setLayoutParams(LayoutUtils.getRelativeLayout(180, 40, 0, 435));
		radioAgendada.setLayoutParams(LayoutUtils.getRelativeLayout(270, 40, 180, 435));
		diaEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(80, 58, 314, 426));
		horaEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(80, 58, 398, 426));
		lblPagarCom.setLayoutParams(LayoutUtils.getRelativeLayout(240, 25, 4, 474));
		radioCartao.setLayoutParams(LayoutUtils.getRelativeLayout(180, 40, 0, 499));
		lblImagemCartao.setLayoutParams(LayoutUtils.getRelativeLayout(50, 34, 123, 502));
		radioDinheiro.setLayoutParams(LayoutUtils.getRelativeLayout(270, 40, 180, 499));
		lblPossuiCupomDesconto.setLayoutParams(LayoutUtils.getRelativeLayout(300, 28, 4, 590));
		resumoSubTotal.setLayoutParams(LayoutUtils.getRelativeLayout(480, 96, 0, 540));
		btnFinalizar.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
	}
	/**
	 * Rebuilds the item rows from itens and recomputes valorProdutos. Each row is stacked at y,
	 * directly below the previous one, and each remove button deletes by its position and then
	 * rebuilds.
	 */
	public void atualizarLista(){
		listView.removeAllViews();
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		int i=0;
		int y=0;
		valorProdutos  = 0.0;
		for(final ItemPedido item:itens){
			// Each stored value already includes quantity (see setDados), so the sum is the cart
			// subtotal.
			valorProdutos+=item.getValorProdutoHistorico();
			RelativeLayout containerProduto = new RelativeLayout(getContext());
			containerProduto.setBackgroundResource(R.drawable.quadrado_440x220);
			TextView lblNomeProduto = new TextView(getContext());
			lblNomeProduto.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblNomeProduto.setGravity(Gravity.CENTER_VERTICAL);
			lblNomeProduto.setTextColor(Color.BLACK);
			lblNomeProduto.setText(item.getQuantidade()+" X "+item.getProduto().getNome().replace("\n", "").replace("  ", ""));
			containerProduto.addView(lblNomeProduto);
			int tamanhoTexto = item.getProduto().getNome().length();
			// Name height grows by 26 for every 26 characters: a 30-character name gets
			// (30/26+1)*26 = 52, and a 10-character one gets 26.
			int alturaNome = ((tamanhoTexto/26)+1)*26;
			// A one-line name with no description gets height 42 rather than 26.
			if(alturaNome==26){
				if(item.getMensagem() == null ||  item.getMensagem().trim().equals("")){
					alturaNome = 42;
				}
			}
			lblNomeProduto.setLayoutParams(LayoutUtils.getRelativeLayout(340, alturaNome, 50, 4));
			TextView btnRemover = new TextView(getContext());
			btnRemover.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 5,0));
			btnRemover.setBackgroundResource(R.drawable.bt_menos);
			containerProduto.addView(btnRemover);
			final int posicaoRemover = i;
			btnRemover.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removal uses the index captured at build time. Rebuilding right after gives
					// the remaining rows fresh indices, and atualizarResumo then shows the new
					// subtotal.
					itens.remove(posicaoRemover);					
					atualizarLista();
					atualizarResumo();
				}
			});
		TextView lblPreco = new TextView(getContext());
		lblPreco.setLayoutParams(LayoutUtils.getRelativeLayout(100, alturaNome, 372, 4));
		lblPreco.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblPreco.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		lblPreco.setTextColor(Color.rgb(48,146,57));
		if(item.getValorProdutoHistorico()!=null){
			lblPreco.setText("R$ "+new DecimalFormat("0.00").format(item.getValorProdutoHistorico()));
		}
		containerProduto.addView(lblPreco);
		int alturaDescricao = 0;
		if(item.getMensagem() != null &&  !item.getMensagem().trim().equals("")){
			tamanhoTexto = item.getMensagem().length();
			// Description height uses 32 characters per line: 40 characters gives (40/32+1)*26 =
			// 52, placed just below the name.
			alturaDescricao = ((tamanhoTexto/32)+1)*26;
			TextView lblDescricao = new TextView(getContext());
			lblDescricao.setLayoutParams(LayoutUtils.getRelativeLayout(340, alturaDescricao, 50, alturaNome));
			lblDescricao.setTextSize(LayoutUtils.getFonteEscalada(14));
			lblDescricao.setGravity(Gravity.CENTER_VERTICAL);
			lblDescricao.setTextColor(Color.GRAY);
			lblDescricao.setText(item.getMensagem().replace("\n", "").replace("  ", ""));
			containerProduto.addView(lblDescricao);
		}
			containerProduto.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaNome+alturaDescricao, 0, y));
			relativeLayout.addView(containerProduto);
			y+= alturaNome+alturaDescricao;
			i++;
		}
		listView.addView(relativeLayout);
		// Removing before adding keeps a single listView in the panel across rebuilds.
		this.removeView(listView);
		this.addView(listView);
		
	}
	/**
	 * Adds one product to the cart and resets the checkout. Payment, schedule, change, coupon and
	 * discounts return to their defaults, with desconto starting at the menu's loyalty discount.
	 */
	public void setDados(Double valorProdutos, Produto fProduto,List<OpcaoProduto> fOpcoes, int quantidade, String fDescricao, String observacao) {
		PnlCardapio.getInstance().lblWhatsapp.setVisibility(View.INVISIBLE);
		PnlCardapio.getInstance().botaoCarrinho.setVisibility(View.VISIBLE);
		ItemPedido itemPedido = new ItemPedido();
		itemPedido.setQuantidade(quantidade);
		itemPedido.setProduto(fProduto);
		// Here valorProdutos is the unit price passed in, not the field: 12.50 for 2 units stores
		// 25.00.
		itemPedido.setValorProdutoHistorico(valorProdutos*quantidade);
		itemPedido.setOpcoes(fOpcoes);
		itemPedido.setMensagem(fDescricao);
		itemPedido.setObservacao(observacao);
		itens.add(itemPedido);
		// Always switches to the main address and reads its fee. The final atualizarResumo uses
		// that fee with the reset discounts.
		setEndereco(ApplicationContext.getInstance().getEnderecoPrincipal());
		atualizarLista();
		this.troco = 0;
		this.desconto = PnlCardapio.getInstance().cardapio.getValorDesconto();
		this.descontoPercentual = 0;
		this.valorTotal = 0;
		currentHour = "";
		hhmm = "HHMM";
		ddmm = "DDMM";
		radioDinheiro.setChecked(false);
		radioCartao.setChecked(false);
		radioAgendada.setChecked(false);
		radioAgora.setChecked(true);
		formaPagamentoSelecionada = null;
		radioCartao.setText("Cartão");
		radioDinheiro.setChecked(false);
		radioCartao.setChecked(false);	
		lblImagemCartao.setBackgroundDrawable(null);
		horaEntrega.setVisibility(View.INVISIBLE);
		diaEntrega.setVisibility(View.INVISIBLE);
		lblPossuiCupomDesconto.setVisibility(View.VISIBLE);
		radioDinheiro.setText("Dinheiro");
		horaEntrega.setText("");
		diaEntrega.setText("");
		radioAgora.setChecked(true);
		cupomDesconto = null;
		SpannableString perguntaCupom = new SpannableString("Tem cupom de desconto?");
		perguntaCupom.setSpan(new UnderlineSpan(), 0, perguntaCupom.length(), 0);
		lblPossuiCupomDesconto.setText(perguntaCupom);
		atualizarResumo();
	}
	
	/**
	 * Returns false with a toast when no payment radio is checked, or when scheduling is checked
	 * and the time is empty or either field still holds a mask letter. The two pickup apps get
	 * pickup wording.
	 */
	public boolean validarPreenchimento(){
		boolean valido = true;
		if(!radioDinheiro.isChecked() && !radioCartao.isChecked()){
			valido = false;
			Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Escolha a forma de pagamento", Toast.LENGTH_SHORT).show();
		}else if(radioAgendada.isChecked() && (horaEntrega.getText().toString().length() ==0 || horaEntrega.getText().toString().contains("H") || horaEntrega.getText().toString().contains("M") || diaEntrega.getText().toString().contains("D") || diaEntrega.getText().toString().contains("M") )){
			valido = false;
			if(!ApplicationContext.getInstance().getAppNome().equals("rango_box")  && !ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
				Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Para entrega agendada é necessário informar a data e hora da entrega", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Para retirada é necessário informar a data e hora da retirada", Toast.LENGTH_LONG).show();
			}
		}
		return valido;
	}
	/**
	 * Recomputes the total from the shared fields. With 50.00 of items, a 5.00 fee and a 10%
	 * coupon, the percentage amount is 5.00 and the total 50.00; a result below 0 is shown as 0,
	 * and amounts use a comma as the decimal separator.
	 */
	public void atualizarResumo(){
		calculoDescontoPercentual = descontoPercentual /100.0 * valorProdutos;
		valorTotal = valorProdutos+taxaEntrega-desconto-calculoDescontoPercentual;
		if(valorTotal<0)
			valorTotal = 0;
		resumoSubTotal.setText("Itens :  "+new DecimalFormat("R$ 0.00").format(valorProdutos).replace(".", ",")+"   \nEntrega:  "+new DecimalFormat("R$ 0.00").format(taxaEntrega).replace(".", ",")+"   \nDesconto:  "+new DecimalFormat("R$ 0.00").format(desconto+calculoDescontoPercentual).replace(".", ",")+"   \nTotal:  "+new DecimalFormat("R$ 0.00").format(valorTotal).replace(".", ",")+"   ");
	}
	/**
	 * Shows the formatted address, takes its delivery fee and refreshes the summary; a null
	 * address fails at the fee lookup. Establishment id 8 overrides the displayed text, which
	 * enviarPedido later sends as the order's address.
	 */
	void setEndereco(Endereco fEndereco){
		enderecoEntrega.setText(""+FormataEndereco.getEnderecoFormatado(fEndereco));
		this.enderecoSelecionado = fEndereco;
		this.taxaEntrega = enderecoSelecionado.getTaxaEntrega();
		atualizarResumo();
		if(PnlCardapio.getInstance().estabelecimento.getId()==8){
			enderecoEntrega.setText("Doação para:\n\nGovernador Valadares");
		}
	}
	/**
	 * Copies the screen's state into a new pedido: the send time as observacao, the displayed
	 * address text and the address object, the fee, total and customer, then the schedule,
	 * payment, items, discount and change.
	 */
	public void enviarPedido(){
		this.pedido = new Pedido();
		this.pedido.setObservacao(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		this.pedido.setMensagem(ApplicationContext.getInstance().getPlataforma());
		this.pedido.setMinutosPrevisaoEntrega("");
		this.pedido.setEstabelecimento(PnlCardapio.getInstance().estabelecimento);
		this.pedido.setValorTotal(valorTotal);
		this.pedido.setStatus(0);
		this.pedido.setEndereco(enderecoEntrega.getText().toString());
		this.pedido.setEnd(enderecoSelecionado);
		this.pedido.setTaxaEntrega(taxaEntrega);
		this.pedido.setCliente(ApplicationContext.getInstance().getClienteLogado());
		if(radioAgendada.isChecked()){
			if(ApplicationContext.getInstance().getAppNome().equals("rango_box") || ApplicationContext.getInstance().getAppNome().equals("quiosque_acai")){
				// Pickup apps send the minutes from the pickup dialog; other apps send the day and
				// time fields, for example 05/03 14:30.
				this.pedido.setEntregaAgendada("Buscar na loja: "+minutosRetirada+" min");
			}else{
				this.pedido.setEntregaAgendada(diaEntrega.getText().toString()+" "+horaEntrega.getText().toString());
			}
		}
		// Cash is sent as a built method with id 1. Otherwise the method chosen through the card
		// popup is sent.
		if(radioDinheiro.isChecked()){
			FormaPagamento formaPagamento = new FormaPagamento();
			formaPagamento.setId(1L);
			formaPagamento.setDescricao("Dinheiro");
			this.pedido.setFormaPagamento( formaPagamento);
		}else{
			this.pedido.setFormaPagamento(formaPagamentoSelecionada);
		}
		this.pedido.setItens(itens);
		// The sent discount is the one the total used: the loyalty or fixed (coupon) discount plus
		// the percentage amount. A coupon is sent with it.
		if(cupomDesconto != null){
			pedido.setDesconto(cupomDesconto);
			pedido.setValorDesconto(desconto+calculoDescontoPercentual);
		}else{
			this.pedido.setValorDesconto(desconto+calculoDescontoPercentual);
		}
		this.pedido.setTroco(troco);
		enviarPedidoServidor(this.pedido);
	}
	/**
	 * Posts the order to CadastrarPedido behind a wait panel, then sends the returned order to
	 * AtualizarStatusPedido with status 0. Only after both replies does it save the confirmed id
	 * and show the next screen.
	 */
	public void enviarPedidoServidor(Pedido pedido) {
		PnlAguarde.getInstance().show();
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Pedido.class, Sistema.urlBaseWs+"cliente/CadastrarPedido", pedido, "Falha ao enviar pedido!", true);
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				PnlAguarde.getInstance().show();
				Pedido retorno = (Pedido)httpRequestTask.getRetorno();
				// A null reply means the first request failed, and the status update is not
				// attempted.
				if(retorno==null){
					PnlMensagem.getInstance().showMessage("Falha ao enviar pedido!", PnlMensagem.TIPO_MENSAGEM, null);
					return;
				}
				retorno.setStatus(0);
				final HttpRequestTask httpRequestTaskConfirmacao = HttpRequestTask.getInstance().makeHttpRequestTask(Pedido.class, Sistema.urlBaseWs+"cliente/AtualizarStatusPedido", retorno, "Falha ao enviar pedido!", false);
				httpRequestTaskConfirmacao.setOnPostExecute(new Runnable() {
					public void run() {
						Pedido retornoPedidoConfirmado = (Pedido)httpRequestTaskConfirmacao.getRetorno();
						if(retornoPedidoConfirmado==null){
							PnlMensagem.getInstance().showMessage("Falha ao enviar pedido!", PnlMensagem.TIPO_MENSAGEM, null);
						}else{
							// Stores the confirmed order id under ultimoPedido in the private
							// appdelivery preferences; commit writes synchronously.
							SharedPreferences preferences = ApplicationContext.getInstance().getActivityPrincipal().getSharedPreferences("appdelivery", ApplicationContext.getInstance().getActivityPrincipal().MODE_PRIVATE);
							SharedPreferences.Editor editor = preferences.edit();
							editor.putLong("ultimoPedido", retornoPedidoConfirmado.getId());
							editor.commit();
							// Shows PnlTelaEnviandoPedido for the confirmed order.
							LayoutUtils.showScreen(PnlTelaEnviandoPedido.getInstance(retornoPedidoConfirmado));
							PnlTelaEnviandoPedido.getInstance().construirTela(true);
							
						}						
					}
				});
				// A failed status update gets its own message, distinct from the null-reply
				// message above.
				httpRequestTaskConfirmacao.setOnError(new Runnable() {
					public void run() {
						PnlMensagem.getInstance().showMessage("Falha ao confirmar pedido", PnlMensagem.TIPO_MENSAGEM, null);
					}
				});
				httpRequestTaskConfirmacao.execute();
			}
		});
		httpRequestTask.execute();
	}
}
