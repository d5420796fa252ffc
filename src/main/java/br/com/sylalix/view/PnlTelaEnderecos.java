/*
 * Lists the logged-in client's saved addresses, each fetched together with its delivery fee for
 * the current establishment, in a scrollable column of rows. The constructor builds only the "new
 * address" button, so atualizar must be called before the list appears. atualizar clears the panel
 * and re-adds the button and the scroll view. It then sends an asynchronous request, and that
 * request's post-execute callback builds one row per address. Tapping a row selects the address
 * for the delivery order screen when the cart has items, and for the home listing otherwise. When
 * editavel is set, each row also gets edit and delete buttons, and a delete reloads the list
 * through atualizar(true).
 */
package br.com.sylalix.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import br.com.lannovik.model.ClienteEstabelecimento;
import br.com.lannovik.model.Endereco;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import org.springframework.http.ResponseEntity;

public class PnlTelaEnderecos extends PnlAbstractTela {

	/*-------------------------------------------------
	*
	* SINGLETON
	* 
	-------------------------------------------------*/
	protected static PnlTelaEnderecos instance;

	/*-------------------------------------------------
	 * 
	 * ATRIBUTOS
	 * 
	 -------------------------------------------------*/
	FontFitTextView novo = new FontFitTextView(getContext());
	/**
	 * Written by each atualizar call and read only when the response callback runs, so the rows
	 * follow the flag from the most recent call.
	 */
	boolean editavel;
	boolean abriuTela = false; 
	/**
	 * Holds at most one child, the RelativeLayout built by the response callback; it is emptied at
	 * the start of each atualizar before a new one is added.
	 */
	ScrollView listView = new ScrollView(getContext());
	
	public PnlTelaEnderecos()  {
		setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
		
		//Listview
		listView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 732, 0, 120));
		
		
		
		//Botão novo
		novo.setLayoutParams(LayoutUtils.getRelativeLayout(296,52,92,16));
		novo.setTextColor(Color.WHITE);
		novo.setText("Novo Endereço");
		novo.setTextSize(LayoutUtils.getFonteEscalada(26));
		novo.setBold();
		novo.setGravity(Gravity.CENTER);
		novo.setBackgroundResource(R.drawable.bt_vazio);
		novo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// limpar is called before the form is shown, so it opens empty rather than holding
				// an address loaded earlier by the edit button.
				PnlTelaNovoEndereco.getInstance().limpar();
				LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());
			}
		});
		addView(novo);
	}

	/**
	 * Only the static reference is cleared; the next getInstance call builds a fresh panel.
	 */
	public void setNull() {
		instance = null;
	}

	public static PnlTelaEnderecos getInstance() {
		if (instance == null) {
			instance = new PnlTelaEnderecos();
		}
		return instance;
	}

	public void atualizar(boolean editavel) {

		this.editavel = editavel;
		
		abriuTela = true;
		
		// Removing every child and re-adding the button and list keeps a repeated atualizar call
		// from stacking duplicate views.
		removeAllViews();
		addView(novo);

		// Clearing the old row container first matters because a ScrollView throws if a second
		// child is added.
		listView.removeAllViews();
		removeView(listView);
		
		addView(listView);
		
		
		ClienteEstabelecimento ce = new ClienteEstabelecimento();
		// The establishment id is set only when the menu has a selected establishment; otherwise
		// the request carries just the client id.
		ce.setIdCliente(ApplicationContext.getInstance().getClienteLogado().getId());
		if (PnlCardapio.getInstance().estabelecimento != null) {
			ce.setIdEstabelecimento(PnlCardapio.getInstance().estabelecimento.getId());
		}
		
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Endereco[].class, Sistema.urlBaseWs + "cliente/ObterEnderecosComTaxaEntrega", ce, "Falha ao buscar endereços cadastrados",true);
		
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				RelativeLayout relativeLayout = new RelativeLayout(getContext());
				@SuppressWarnings("unchecked")
				ResponseEntity<Endereco[]> responseEntity = (ResponseEntity<Endereco[]>)httpRequestTask.getRetorno();
				final Endereco[] vEnderecos = responseEntity.getBody();
				for (int i = 0; i < vEnderecos.length; i++) {
					Endereco endereco = vEnderecos[i];

					FontFitTextView enderecoEntrega = new FontFitTextView(getContext());
					// Rows are 116 tall and spaced every 120 units, so the row at i = 2 spans y
					// 240 to 356 with a 4-unit gap below it.
					enderecoEntrega.setLayoutParams(LayoutUtils.getRelativeLayout(440, 116, 20, i * 120));
					enderecoEntrega.setTextColor(Color.BLACK);
					enderecoEntrega.setBackgroundResource(R.drawable.box_meus_enderecos);
					enderecoEntrega.setGravity(Gravity.CENTER_VERTICAL);
					enderecoEntrega.setTextSize(LayoutUtils.getFonteEscalada(14));
					// The 78-unit side padding keeps the text clear of the edit and delete icons
					// placed at x 412 on the right.
					enderecoEntrega.setPadding(LayoutUtils.getLarguraEscalada(78), 0,LayoutUtils.getLarguraEscalada(78), 0);
					enderecoEntrega.setText(FormataEndereco.getEnderecoFormatado(endereco));
					relativeLayout.addView(enderecoEntrega);
					
					final Endereco fEndereco  = endereco;
					
					enderecoEntrega.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							
							// A non-empty cart means the user is choosing where to deliver an
							// order in progress, so the fee is checked first; with an empty cart
							// the address only filters the delivery listing.
							if (PnlTelaRealizarPedidoDelivery.getInstance().itens.size() > 0){
								// taxa -1 indica endereço fora da área de entrega
								if (fEndereco.getTaxaEntrega().doubleValue() == -1){
									PnlMensagem.getInstance().showMessage("Este estabelecimento não entrega neste endereço", PnlMensagem.TIPO_MENSAGEM, null);	
								} else {
									ApplicationContext.getInstance().setEnderecoPrincipal(fEndereco);
									PnlTelaRealizarPedidoDelivery.getInstance().setEndereco(fEndereco);
									LayoutUtils.showScreen(PnlTelaRealizarPedidoDelivery.getInstance());
								}
							}else{
								ApplicationContext.getInstance().setEnderecoPrincipal(fEndereco);
								PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_DELIVERY);
								LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));	
							}
													
					
						}
					});

					if (editavel) {

						TextView deletar = new TextView(getContext());
						deletar.setBackgroundResource(R.drawable.bt_lixo);

						// The delete icon sits 70 units into the row and the edit icon 10 units
						// in, so for i = 1 edit is at y 130 and delete at y 190.
						deletar.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 412, i * 120 + 70));
						relativeLayout.addView(deletar);

						deletar.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								PnlMensagem.getInstance().showMessage("Tem certeza que deseja excluir?", PnlMensagem.TIPO_CONFIRMACAO,
										new OnClickListener() {
									@Override
									public void onClick(View v) {
										PnlMensagem.getInstance().close();
										
										// a exclusão é feita gravando o endereço como inativo
										fEndereco.setAtivo(false);
										// The logged-in client id is set on the address before it
										// is sent back to the save endpoint used for inactivation.
										fEndereco.setIdCliente(ApplicationContext.getInstance().getClienteLogado().getId());
										
										HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Endereco.class, Sistema.urlBaseWs + "cliente/CadastrarEnderecoCliente",fEndereco, "Falha ao remover endereço",true);
										
										httpRequestTask.setOnPostExecute(new Runnable() {
											public void run() {
												PnlMensagem.getInstance().close();
												// The list reloads with editing enabled, because
												// deletion is only reachable from an editable list.
												atualizar(true);
											}
										});
										httpRequestTask.execute();
									}
								});

							}
						});

						TextView editar = new TextView(getContext());
						editar.setBackgroundResource(R.drawable.bt_editar);

						editar.setLayoutParams(LayoutUtils.getRelativeLayout(40, 40, 412, i * 120 + 10));
						relativeLayout.addView(editar);
						editar.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								
								PnlTelaNovoEndereco.getInstance().setDados(fEndereco);
								LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());

							}
						});

					}
				}

				listView.addView(relativeLayout);
			}
		});
		httpRequestTask.setForList(true);
		httpRequestTask.execute();
	}

}
