/*
 * Shows the logged-in client's orders as a scrolling list of colored cards. atualizar starts a
 * request for the orders, and its completion callback filters them by client id, builds one
 * finished row per order, counts the accepted ones and installs an adapter over those rows.
 * getTotalPedidosAceitos reports the count from the last completed callback, so it still holds the
 * previous value (zero at first) until the callback runs. One lazily created panel is shared
 * through getInstance.
 */
package br.com.sylalix.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import br.com.lannovik.model.ItemPedido;
import br.com.lannovik.model.OpcaoProduto;
import br.com.lannovik.model.Pedido;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Estabelecimento;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class PnlTelaPedidos extends PnlAbstractTela {
	ListView listPedidos = new ListView(getContext());
	/**
	 * Orders with status 1 or 2 counted in the last completed callback.
	 */
	int totalPedidosAceitos;

	protected static PnlTelaPedidos instance;

	public void setNull(){
		instance = null;
	}

	public int getTotalPedidosAceitos(){
		return totalPedidosAceitos;
	}

	public static PnlTelaPedidos getInstance() {
		if (instance == null) {
			instance = new PnlTelaPedidos();
		}

		return instance;
	}

	public void atualizar(){
		final List<RelativeLayout> listRelativeLayoutNovos = new ArrayList<RelativeLayout>();

		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Pedido[].class, Sistema.urlBaseWs + "cliente/BuscarPedidosCliente", ApplicationContext.getInstance().getClienteLogado(), "Falha ao listar pedidos!", true);
		// The list and the count change only inside this callback, so until it runs the screen
		// keeps the rows from the previous fetch.
		httpRequestTask.setOnPostExecute(new Runnable() {
			@Override
			public void run() {
				ResponseEntity<Pedido[]> pedidos = (ResponseEntity<Pedido[]>) httpRequestTask.getRetorno();

				// The count is rebuilt from zero on every fetch rather than added to.
				totalPedidosAceitos = 0;

				for (int i = 0; i < pedidos.getBody().length; i++) {
                    final Pedido pedido = pedidos.getBody()[i];

                    // Only orders of the logged-in client get a row; the ids are compared with
                    // equals, so boxed values match by value.
                    if(pedido.getCliente().getId().equals(ApplicationContext.getInstance().getClienteLogado().getId())){
                        RelativeLayout containerItem = new RelativeLayout(getContext());
                        // Each row uses AbsListView params so the ListView can size it, at 480 by
                        // 250 scaled units.
                        containerItem.setLayoutParams(new AbsListView.LayoutParams(LayoutUtils.getLarguraEscalada(480), LayoutUtils.getAlturaEscalada(250)));

                        final FontFitTextView textPedido = new FontFitTextView(getContext());
                        textPedido.setLayoutParams(LayoutUtils.getRelativeLayout(480, 250, 0, 0));
                        textPedido.setTextColor(Color.BLACK);
                        textPedido.setGravity(Gravity.CENTER);
                        textPedido.setTextSize(LayoutUtils.getFonteEscalada(14));
                        textPedido.setPadding(LayoutUtils.getLarguraEscalada(12), 0, LayoutUtils.getLarguraEscalada(12), 0);
                        containerItem.addView(textPedido);

                        String strStatus = "";
                        // Status picks the card color and label: -4 expired, -2 cancelled, 0
                        // awaiting acceptance, and 1 and 2 are both shown as accepted and counted;
                        // any other status leaves the default background and an empty label.
                        switch (pedido.getStatus()) {
                            case -4:
                                textPedido.setBackgroundResource(R.drawable.quadrado_cinza);
                                strStatus = "EXPIRADO";
                                break;
                            case -2:
                                textPedido.setBackgroundResource(R.drawable.quadrado_vermelho);
                                strStatus = "CANCELADO";
                                break;
                            case 0:
                                textPedido.setBackgroundResource(R.drawable.quadrado_azul);
                                strStatus = "AGUARDANDO ACEITACAO";
                                break;
                            case 1:
                                textPedido.setBackgroundResource(R.drawable.quadrado_verde);
                                strStatus = "ACEITO";
                                totalPedidosAceitos++;
                                break;
                            case 2:
                                textPedido.setBackgroundResource(R.drawable.quadrado_verde);
                                strStatus = "ACEITO";
                                totalPedidosAceitos++;
                                break;
                        }

                        String strFornecedor = "";
                        String strData = "";

                        Estabelecimento fornecedor = pedido.getEstabelecimento();
                        if (fornecedor != null) {
                            strFornecedor = fornecedor.getNome();
                        }

                        if (pedido.getDataRealizacao() != null) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            // The order number appears only together with the date, so without a
                            // date the first line of the card is empty.
                            strData = "#" + pedido.getId() + " - " + dateFormat.format(pedido.getDataRealizacao().getTime());
                        }

                        String descricao = "";
                        List<ItemPedido> itemPedidos = pedido.getItens();
                        for (ItemPedido itemPedido : itemPedidos) {
                            String opcoes = "";
                            List<OpcaoProduto> opcaoProdutos = itemPedido.getOpcoes();
                            // Joins the option names and trims the trailing separator, so bacon
                            // and queijo give bacon, queijo.
                            for (OpcaoProduto opcaoProduto : opcaoProdutos) {
                                opcoes += opcaoProduto.getNome() + ", ";
                            }

                            if(opcoes.endsWith(", ")){
                                opcoes = opcoes.substring(0, opcoes.length() - 2);
                            }

                            String observ = "";
                            // The observation belongs to the order, not the item, so it is
                            // repeated after every item.
                            if (pedido.getObservacao() != null) {
                                observ = pedido.getObservacao();
                            }

                            // A line break after the previous item's observation.
                            if (!descricao.isEmpty() && !observ.isEmpty()) {
                                descricao += "\n";
                            }
                            // Each item ends with a break followed by the observation, so with
                            // observation x the items A and B give A, break, x, break, B, break,
                            // x; with no observation each item simply ends at its own break.
                            descricao += itemPedido.getProduto().getNome() + " " + opcoes + "\n" + observ;
                        }

                        textPedido.setText(strData + "\n" + strFornecedor + "\n" + pedido.getEndereco() + "\n" + descricao + "\n" + strStatus);

                        listRelativeLayoutNovos.add(containerItem);
                    }
				}

				// Every row is built up front, so the adapter hands them out by position and
				// ignores the recycled view, and getItem just echoes the position.
				BaseAdapter adapterNovos = new BaseAdapter() {
					@Override
					public int getCount() {
						return listRelativeLayoutNovos.size();
					}

					@Override
					public Object getItem(int posicao) {
						return posicao;
					}

					@Override
					public long getItemId(int posicao) {
						return posicao;
					}

					@Override
					public View getView(int posicao, View arg1, ViewGroup arg2) {
						return listRelativeLayoutNovos.get(posicao);
					}
				};

				listPedidos.setAdapter(adapterNovos);
			}
		});
		httpRequestTask.setForList(true);
		httpRequestTask.execute();
	}

	public PnlTelaPedidos(){
		listPedidos.setLayoutParams(LayoutUtils.getRelativeLayout(480, 720, 0, 0));
		addView(listPedidos);
		// A transparent cache color hint stops the list from painting a solid color behind the
		// rows while scrolling.
		listPedidos.setCacheColorHint(Color.TRANSPARENT);
	}
}
