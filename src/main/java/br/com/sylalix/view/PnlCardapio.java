/*
 * Builds a full-screen menu panel for one establishment. A header shows its name, an
 * asynchronously loaded logo, its address, a cart button and, in one app configuration, a
 * coupon-sharing button; below it a scroll view lists products grouped by category. atualizar
 * rebuilds the header, then either fetches the categories over HTTP or takes a given Cardapio, and
 * calls atualizarCardapio, which lays out category headers and product rows at absolute y offsets,
 * filtered by the shared search field. Tapping a product part calls pedir, which opens the options
 * or confirmation screen when ordering is enabled. estabelecimento must be set before atualizar or
 * pedir runs, and one shared instance is handed out by getInstance.
 */
package br.com.sylalix.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.lannovik.model.Cardapio;
import br.com.lannovik.model.CategoriaProduto;
import br.com.lannovik.model.GrupoOpcoes;
import br.com.lannovik.model.OpcaoProduto;
import br.com.lannovik.model.Produto;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.Estabelecimento;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.http.ResponseEntity;

public class PnlCardapio extends PnlAbstractTela {
	

	/**
	 * Shared instance handed out by getInstance; setNull clears it so the next getInstance call
	 * builds a fresh panel.
	 */
	protected static PnlCardapio instance;
	public Estabelecimento estabelecimento;
	
	/**
	 * Reused across atualizar calls; it sits below the 88-unit header and is refilled by
	 * atualizarCardapio.
	 */
	ScrollView listView = new ScrollView(getContext());
	Cardapio cardapio = new Cardapio();
	/**
	 * Gates pedir: while false, tapping a product does nothing.
	 */
	boolean fazendoPedido = false;
	/**
	 * The cart and share views are fields, so they survive removeAllViews and are added back on
	 * each atualizar.
	 */
	TextView botaoCarrinho = new TextView(getContext());
	TextView lblWhatsapp = new TextView(getContext());

	public PnlCardapio() {
		super();
		setLayoutParams(LayoutUtils.getLayoutFullScreen());

        // Registering a listener, even an empty one, makes the panel clickable, so taps on its
        // empty areas are consumed by the panel.
        setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});
        
        listView.setLayoutParams(LayoutUtils.getRelativeLayout(480, 630, 0, 88));
	}
	
	public void setNull(){
		instance=null;
	}
	
	public static PnlCardapio getInstance() {
		if(instance == null) {
			instance = new PnlCardapio();
		}
		
		return instance;
	}
	
    public boolean isFazendoPedido() {
		return fazendoPedido;
	}

	public void setFazendoPedido(boolean fazendoPedido) {
		this.fazendoPedido = fazendoPedido;
	}

	/**
	 * Rebuilds the whole screen from estabelecimento. A null cardapioParam starts a server fetch
	 * whose callbacks fill the list later; a non-null one is shown at once. removeAllViews first
	 * drops everything added before, so repeated calls do not duplicate views.
	 */
	public void atualizar(Cardapio cardapioParam) {
		
		
		removeAllViews();
		
		TextView lblNome = new TextView(getContext());
		lblNome.setBackgroundDrawable(null);
		lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(360, 26, 100, 4));
		lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblNome.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		lblNome.setGravity(Gravity.CENTER_VERTICAL);
		lblNome.setTextColor(Color.BLACK);
		lblNome.setText(estabelecimento.getNome());
		addView(lblNome);
		
		final TextView lblLogo = new TextView(getContext());
		lblLogo.setLayoutParams(LayoutUtils.getRelativeLayout(80, 80, 4, 4));
		addView(lblLogo);
		
		// The logo is downloaded and decoded off the main thread; only the setBackgroundDrawable
		// step is posted back, because views may only be changed on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				
				try {
					InputStream logoStream = new URL(estabelecimento.getUrlLogo()).openConnection().getInputStream();
					final Bitmap imagemLogo = BitmapFactory.decodeStream(logoStream);
					logoStream.close();
					
					ApplicationContext.getInstance().getActivityPrincipal().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							lblLogo.setBackgroundDrawable(new BitmapDrawable(imagemLogo));
						}
					});
					
				} catch (Exception e) {
					// Any failure (bad URL, network, decoding) is only printed, and the logo area
					// stays empty.
					e.printStackTrace();
				}
	            
	            
				return null;
			}
			
			@Override
            protected void onPostExecute(Void result) {

            }
		}.execute();
		
		
		TextView lblEndereco = new TextView(getContext());
		lblEndereco.setBackgroundDrawable(null);
		lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(360, 74, 100, 26));		
		lblEndereco.setTextSize(LayoutUtils.getFonteEscalada(12));
		lblEndereco.setGravity(Gravity.CENTER_VERTICAL);
		lblEndereco.setTextColor(Color.BLACK);
		lblEndereco.setText(estabelecimento.getEndereco());
		addView(lblEndereco);
		
		// removeAllViews above already detached listView; it must be added back because the same
		// instance is reused.
		listView.removeAllViews();
		removeView(listView);
		addView(listView);
		if(cardapioParam==null){
			
			// Posts the establishment to the menu endpoint and expects an array of categories in
			// return.
			HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().
			makeHttpRequestTask(CategoriaProduto[].class, Sistema.urlBaseWs + "sylalix/ObterCardapio", estabelecimento, "Falha ao obter cardápio!",true);
			
			httpRequestTask.setOnPostExecute(new Runnable() {
				@SuppressWarnings("unchecked")
				@Override
				public void run() {
				    // The result is cast to the array response type requested above; Arrays.asList
				    // wraps the body in a fixed-size list.
				    ResponseEntity<CategoriaProduto[]> retCategorias = (ResponseEntity<CategoriaProduto[]>) httpRequestTask.getRetorno();
					
					cardapio.setCategorias(Arrays.asList(retCategorias.getBody()));
					atualizarCardapio();
				}
			});
			
			httpRequestTask.setOnError(new Runnable() {
				@Override
				public void run() {		    
					// On failure an empty list is set, which makes atualizarCardapio show the
					// blank placeholder instead of rows.
					cardapio.setCategorias(new ArrayList<CategoriaProduto>());
					atualizarCardapio();
				}
			});
			httpRequestTask.setForList(true);
			httpRequestTask.execute();
		}else{
			// Replaces the field, so later atualizarCardapio calls work on this menu.
			this.cardapio=cardapioParam;
			this.atualizarCardapio();
		}
		botaoCarrinho.setBackgroundResource(R.drawable.cart);
		botaoCarrinho.setLayoutParams(LayoutUtils.getRelativeLayout(110, 110, 360, 36));
		addView(botaoCarrinho);
		
			
		botaoCarrinho.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutUtils.showScreen(PnlTelaRealizarPedidoDelivery.getInstance());
			}
		});
		// The cart button is visible only when the delivery order screen already holds items.
		if(!PnlTelaRealizarPedidoDelivery.getInstance().itens.isEmpty()){
			botaoCarrinho.setVisibility(View.VISIBLE);
		}else{
			botaoCarrinho.setVisibility(View.INVISIBLE);
		}
		
		// The share button appears only for establishments with delivery, when the app name
		// matches this configuration and the cart is empty; the name and address narrow from 360
		// to 300 to leave room for it at x 410.
		if (estabelecimento.isPossuiEntrega() && ApplicationContext.getInstance().getAppNome().equals("cliente_fiel") 
				&& PnlTelaRealizarPedidoDelivery.getInstance().itens.isEmpty())
		{
			lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(300, 74, 100, 26));
			lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(300, 26, 100, 4));
			lblWhatsapp.setVisibility(View.VISIBLE);
			lblWhatsapp.setBackgroundResource(R.drawable.whatsapp);
			lblWhatsapp.setLayoutParams(LayoutUtils.getRelativeLayout(60, 60, 410, 14));
			addView(lblWhatsapp);
		
			lblWhatsapp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					try{
						// Tracking is wrapped so that an analytics error does not stop the message
						// from showing.
						EasyTracker easyTracker = EasyTracker.getInstance(ApplicationContext.getInstance().getActivityPrincipal());
						easyTracker.send(MapBuilder.createEvent("&ec", 
								"Clicou no botao whatsapp cupom", "Clicou no botao whatsapp cupom", 1L).build());
					}catch (Exception ex){ex.printStackTrace();}
					// The listener passed here closes the message and starts the share flow.
					PnlMensagem.getInstance().showMessage(
							"Envie descontos para seus amigos!\n"
							+ "Você ganhará R$10 de crédito quando eles pedirem pelo App. Detalhes:\n"
							+ "www.loja-exemplo.example", 
								PnlMensagem.TIPO_MENSAGEM,
								new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							PnlMensagem.getInstance().close();
							PackageManager pm = ApplicationContext.getInstance().getActivityPrincipal().getPackageManager();
							try {

								Intent waIntent = new Intent(Intent.ACTION_SEND);
								waIntent.setType("text/plain");
								// throws NameNotFoundException when WhatsApp is not installed
								pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
								waIntent.setPackage("com.whatsapp");
								// The text carries the logged-in client's discount coupon code.
								// startActivity is reached only if the package lookup above
								// succeeds; otherwise a toast is shown.
								waIntent.putExtra(Intent.EXTRA_TEXT, "Estou enviando um desconto de R$10 para você fazer um pedido com o Loja Exemplo.\n"
										+ "Use o código \"" + ApplicationContext.getInstance().getClienteLogado().getCodigoCupomDesconto() +
										"\" no campo Cupom de Desconto ao final de seu pedido. Aproveite!\n"
										+ "Android: https://link.loja-exemplo.example/android\n"
										+ "IOS: https://link.loja-exemplo.example/ios" );
								ApplicationContext.getInstance().getActivityPrincipal().startActivity(Intent.createChooser(waIntent, "Share with"));

							} catch (PackageManager.NameNotFoundException e) {
								Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
							}
						}
					}, R.drawable.logo, "Ok", "Cancelar");
				}
			});
		}
	}
	
	/**
	 * Lays out the current cardapio into listView. Rows are placed absolutely: y starts at 0 and
	 * grows by 50 for each category header and by alturaNome plus alturaDescricao for each product
	 * row.
	 */
	public void atualizarCardapio() {
		
		listView.removeAllViews();
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		
		// An empty, non-null category list shows a blank 480 by 560 layout in place of rows.
		if(cardapio.getCategorias()!=null&&cardapio.getCategorias().isEmpty()){
			RelativeLayout imgNaoTemselo = new RelativeLayout(getContext());
			imgNaoTemselo.setLayoutParams(LayoutUtils.getRelativeLayout(480, 560, 0 ,0));
			relativeLayout.addView(imgNaoTemselo);
		}else{
			int i=0;
			int y=0;
			int maxSize=30;
			
			for(final CategoriaProduto categoriaProduto: cardapio.getCategorias()) {
				List<Produto> produtos = categoriaProduto.getProdutos();
				
				// A category header is added once, and only when at least one of its products
				// passes the search filter, so categories with no matches are hidden.
				boolean inseriuCategoria = false;
				
				for(final Produto produto: produtos) {				
					// The search text is read from the shared field for each product and
					// lowercased; an empty search shows every product.
					String pesquisa = ApplicationContext.getInstance().getTxtPesquisa().getText().toString().toLowerCase();
					if(pesquisa.equals("") || LayoutUtils.contemTexto(pesquisa, produto.getNome()) || LayoutUtils.contemTexto(pesquisa, produto.getDescricao())) {
						if(!inseriuCategoria) {
							inseriuCategoria = true;
							
							RelativeLayout containerCategoria = new RelativeLayout(getContext());
							containerCategoria.setLayoutParams(LayoutUtils.getRelativeLayout(480, 50, 0, y));
							y=y+50;
							containerCategoria.setBackgroundColor(Color.rgb(240, 240, 240));
							
							TextView lblNome = new TextView(getContext());
							lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(460, 50, 20, 0));
							
							lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
							lblNome.setGravity(Gravity.CENTER_VERTICAL);
							lblNome.setTextColor(Color.rgb(244, 67, 57));
							
							lblNome.setText(categoriaProduto.getNome());
							
							containerCategoria.addView(lblNome);
							relativeLayout.addView(containerCategoria);

							i++;
							
						}
						
						RelativeLayout containerProduto = new RelativeLayout(getContext());
						containerProduto.setBackgroundResource(R.drawable.quadrado_440x220);
						
						TextView lblNomeProduto = new TextView(getContext());
						lblNomeProduto.setTextSize(LayoutUtils.getFonteEscalada(14));
						lblNomeProduto.setGravity(Gravity.CENTER_VERTICAL);
						lblNomeProduto.setTextColor(Color.BLACK);
						// Newlines are removed, and each run of two spaces is deleted entirely,
						// e.g. "A  B" becomes "AB".
						lblNomeProduto.setText(produto.getNome().replace("\n", "").replace("  ", ""));
						// estimated row height: one 26px line per 26 characters of the name
						int alturaNome=(produto.getNome().length()/((maxSize-4))+1)*(maxSize-4);
						containerProduto.addView(lblNomeProduto);
						// For a 30-character name, 30/26=1 gives (1+1)*26=52; a name under 26
						// characters gives 26, which is raised to 42 when there is no description.
						if((alturaNome==(maxSize-4))&&
								(produto.getDescricao()==null||
								produto.getDescricao().trim().equals("")))
						{
							alturaNome=(maxSize-4+16);
						}
						lblNomeProduto.setLayoutParams(LayoutUtils.getRelativeLayout(360, alturaNome, 20, 0));
						// In the app configuration checked here, names containing TRIO get a 50 by
						// 50 icon on the left, so the name shifts to x 80 and narrows to 300; the
						// icon also calls pedir.
						if(ApplicationContext.getInstance().getAppNome().equals("rango_box") 
								&& produto.getNome().contains("TRIO")) {
							lblNomeProduto.setLayoutParams(LayoutUtils.getRelativeLayout(300, alturaNome, 80, 0));
							TextView imgTrio = new TextView(getContext());
							imgTrio.setBackgroundResource(R.drawable.trio_rango_box);
							imgTrio.setLayoutParams(LayoutUtils.getRelativeLayout(50, 50, 14, 14));
							
							imgTrio.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									pedir(produto);
								}
							});
							containerProduto.addView(imgTrio);
						}
						
						// The name, price, icon and description each call pedir; the row container
						// itself has no listener.
						lblNomeProduto.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								pedir(produto);
							}
						});
						
						
						TextView lblPreco = new TextView(getContext());
						lblPreco.setLayoutParams(LayoutUtils.getRelativeLayout(100, alturaNome, 372, 0));
						
						lblPreco.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								pedir(produto);
							}
						});
						
						lblPreco.setTextSize(LayoutUtils.getFonteEscalada(14));
						lblPreco.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						lblPreco.setTextColor(Color.rgb(48, 146, 57));
						
						// The product's own value is shown first and may be replaced below by
						// option prices.
						if(produto.getValor() != null)
							lblPreco.setText("R$ " + new DecimalFormat("0.00").format(produto.getValor()));
						
						// Collects distinct non-null values of options whose adicional is exactly
						// 0; options with a null or non-zero adicional are ignored.
						if(produto.getOpcoes()!=null&&produto.getOpcoes().size()>0){
							List<Double> precos = new ArrayList<Double>();
							
							for(GrupoOpcoes grupoOpcoes: produto.getOpcoes()) {
								for(OpcaoProduto opcaoProduto: grupoOpcoes.getOpcoes()) {
									if(opcaoProduto.getAdicional() != null && opcaoProduto.getAdicional().intValue() == 0 && 
											opcaoProduto.getValor() != null && !precos.contains(opcaoProduto.getValor())) {
										precos.add(opcaoProduto.getValor());
									}
								}
							}
							// One such value replaces the price. Several values are sorted and the
							// smallest is shown, e.g. 12.00 and 9.50 display 9.50 after the "A
							// partir de" prefix.
							if(precos.size() == 1)
								lblPreco.setText("R$ " + new DecimalFormat("0.00").format(precos.get(0)));
							else if(precos.size() > 1) {
								Collections.sort(precos);
								lblPreco.setText("A partir de R$ " + new DecimalFormat("0.00").format(precos.get(0)));
								// The longer prefix needs more height, so the name and price are
								// raised to at least 78, three lines of 26.
								if(alturaNome<(3*(maxSize-4))){
									alturaNome=(3*(maxSize-4));
									lblNomeProduto.setLayoutParams(LayoutUtils.getRelativeLayout(360, alturaNome, 20, 0));
									lblPreco.setLayoutParams(LayoutUtils.getRelativeLayout(100, alturaNome, 362, 0));
								}
							}
						}
						
						containerProduto.addView(lblPreco);
						
						int alturaDescricao=0;
						if(produto.getDescricao() != null && !produto.getDescricao().trim().equals("")){
							// Description height assumes 32 characters per 26-unit line, e.g. 70
							// characters: 70/32=2, and (2+1)*26=78. The description is placed
							// under the name at y alturaNome.
							alturaDescricao=(produto.getDescricao().length()/(40-8)+1)*(maxSize-4);
							TextView lblDescricao = new TextView(getContext());
							lblDescricao.setLayoutParams(LayoutUtils.getRelativeLayout(360, alturaDescricao, 20, alturaNome));
							
							if(ApplicationContext.getInstance().getAppNome().equals("rango_box")
									 && produto.getNome().contains("TRIO"))
							{
								// With the TRIO icon the description is at least 52 high, so the
								// row (at least 26 + 52 = 78) is taller than the icon, which ends
								// at 64.
								if(alturaDescricao<=(maxSize-4))
									alturaDescricao=(maxSize-4)*2;
								lblDescricao.setLayoutParams(LayoutUtils.getRelativeLayout(300, alturaDescricao, 80, alturaNome));
								
							}
							lblDescricao.setTextSize(LayoutUtils.getFonteEscalada(14));
							lblDescricao.setGravity(Gravity.CENTER_VERTICAL);
							lblDescricao.setTextColor(Color.GRAY);
							lblDescricao.setText(produto.getDescricao().replace("\n", "").replace("  ", ""));

							containerProduto.addView(lblDescricao);
							
							lblDescricao.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									pedir(produto);
								}
							});	
						}
						// Row height is the sum of both parts, and y advances by the same amount
						// so the next row starts right below.
						containerProduto.setLayoutParams(LayoutUtils.getRelativeLayout(480, alturaNome+alturaDescricao, 0, y));
						relativeLayout.addView(containerProduto);
						y=y+alturaNome+alturaDescricao;
						
						i++;
					}
				}
			}
		}	
		
		listView.addView(relativeLayout);
	}
	
	/**
	 * Does nothing unless ordering is enabled and the establishment takes delivery or table
	 * orders. Online status is checked only for delivery establishments, so a table-only one
	 * proceeds even when offline. Products with option groups go to the options screen; others go
	 * straight to confirmation with an empty option list.
	 */
	public void pedir(final Produto produto) {
		if(fazendoPedido && (estabelecimento.isPossuiEntrega() || estabelecimento.isPossuiPedidoMesa())) {
			if(estabelecimento.isOnline() || !estabelecimento.isPossuiEntrega()) {
				
				if(produto.getOpcoes() != null && produto.getOpcoes().size() > 0) {
					PnlTelaOpcaoProduto.getInstance().atualizadDados(produto);
					LayoutUtils.showScreen(PnlTelaOpcaoProduto.getInstance());
				} else {
					PnlTelaConfirmarPedido.getInstance().atualizadDados(produto, new ArrayList<>());
					LayoutUtils.showScreen(PnlTelaConfirmarPedido.getInstance());
				}
			} else
				PnlMensagem.getInstance().showMessage("Este estabelecimento está offline no momento.", PnlMensagem.TIPO_MENSAGEM, null);
		}
	}
	
	/**
	 * Must be called before atualizar or pedir, since both dereference estabelecimento.
	 */
	void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}
}
