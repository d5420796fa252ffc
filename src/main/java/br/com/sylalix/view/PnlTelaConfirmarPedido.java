/*
 * Builds and runs a single shared order-confirmation panel for one menu product, reached through
 * getInstance. atualizadDados loads a product and its chosen options, rebuilds the description
 * text, sets the quantity to 1 and arranges the two action buttons by what the current PnlCardapio
 * establishment supports. atualizarResumo then prices one unit and the total from the product, the
 * options and the quantity, and the plus and minus buttons call it again. The table button either
 * confirms and calls enviarPedido, or asks for a QR code scan first. The delivery button hands the
 * same data to PnlTelaRealizarPedidoDelivery, going through the new-address screen when the client
 * has no saved address.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import br.com.lannovik.model.Endereco;
import br.com.lannovik.model.FormaPagamento;
import br.com.lannovik.model.ItemPedido;
import br.com.lannovik.model.OpcaoProduto;
import br.com.lannovik.model.Pedido;
import br.com.lannovik.model.Produto;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.sylalix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jim.h.common.android.lib.zxing.integrator.IntentIntegrator;

public class PnlTelaConfirmarPedido extends PnlAbstractTela {

    /**
     * Options selected for the current product; atualizadDados replaces any null list given with
     * an empty one when a product is loaded, so atualizarResumo can loop over it.
     */
    public List<OpcaoProduto> opcoes;
    public Produto produto;
    FontFitTextView lblNomeProduto;
    FontFitTextView lblDescricaoProduto;
    FontFitTextView lblValorUnitario;
    FontFitTextView btnMenos;
    FontFitTextView btnMais;
    FontFitTextView lblQuantidade;
    FontFitTextView lblTotal;
    FontFitTextView lblTotalValor;
    FontFitTextView lblObservacao;
    EditText textObservacao;
    FontFitTextView btnPedirDaMesa;
    FontFitTextView btnDelivery;
    /**
     * Both values are written only by atualizarResumo; enviarPedido reads valorTotal from here and
     * does not recompute it from its own arguments.
     */
    Double valorTotal;
    Double valorUnitario;
    /**
     * Stays 0 until atualizadDados loads a product and sets it to 1; the plus and minus buttons
     * then keep it between 1 and 99.
     */
    int quantidade = 0;
    /**
     * -1 marks that no table or establishment is known yet; the table button sends directly only
     * when numMesa is not -1 and ultimoIdEstabelecimeto equals the current establishment's id.
     */
    public Long numMesa = -1L;
    public Long ultimoIdEstabelecimeto = -1L;
    /**
     * Product description plus the option names, rebuilt by atualizadDados; the delivery button
     * strips the product description back out of it.
     */
    String descricao = "";
    protected static PnlTelaConfirmarPedido instance;

    /**
     * Clears the shared panel so the next getInstance call builds a fresh one with new views.
     */
    public void setNull(){
        instance = null;
    }

    /**
     * Lazily creates the shared panel; every later call returns the same object until setNull is
     * called.
     */
    public static PnlTelaConfirmarPedido getInstance() {
        if(instance == null)
            instance = new PnlTelaConfirmarPedido();

        return instance;
    }

    public PnlTelaConfirmarPedido() {

        // Tapping the panel background hides the soft keyboard, using the window token of the
        // shared instance, which may still be open from the observation field.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance()
                        .getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(instance.getWindowToken(), 0);
            }
        });
        setBackgroundColor(Color.WHITE);
        Context context = getContext();
        lblNomeProduto = new FontFitTextView(context);
        lblNomeProduto.setText("");
        lblNomeProduto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 4));
        lblNomeProduto.setTextColor(Color.BLACK);
        lblNomeProduto.setBold();
        lblNomeProduto.setTextSize(LayoutUtils.getFonteEscalada(14));

        lblDescricaoProduto = new FontFitTextView(context);
        lblDescricaoProduto.setText("");
        lblDescricaoProduto.setLayoutParams(LayoutUtils.getRelativeLayout(420, 300, 30, 40));
        lblDescricaoProduto.setTextColor(Color.GRAY);
        lblDescricaoProduto.setTextSize(LayoutUtils.getFonteEscalada(14));
        lblDescricaoProduto.setGravity(Gravity.LEFT | Gravity.TOP);

        lblValorUnitario = new FontFitTextView(context);
        lblValorUnitario.setText("");
        lblValorUnitario.setLayoutParams(LayoutUtils.getRelativeLayout(300, 42, 30, 300));
        lblValorUnitario.setTextColor(Color.BLACK);
        lblValorUnitario.setBold();
        lblValorUnitario.setGravity(Gravity.CENTER_VERTICAL);
        lblValorUnitario.setTextSize(LayoutUtils.getFonteEscalada(14));

        btnMenos = new FontFitTextView(getContext());
        btnMais = new FontFitTextView(getContext());

        // Minus stops at 1, so an order never drops to zero items; each change reprices through
        // atualizarResumo.
        btnMenos.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantidade > 1) {
                    quantidade--;
                    lblQuantidade.setText("" + quantidade);
                    atualizarResumo();
                }
            }
        });

        // Plus stops at 99, so the quantity stays within two digits.
        btnMais.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantidade < 99) {
                    quantidade++;
                    lblQuantidade.setText("" + quantidade);
                    atualizarResumo();
                }
            }
        });

        btnMais.setBackgroundResource(R.drawable.bt_mais);
        btnMenos.setBackgroundResource(R.drawable.bt_menos);
        btnMenos.setLayoutParams(LayoutUtils.getRelativeLayout(42, 42, 326, 300));
        btnMais.setLayoutParams(LayoutUtils.getRelativeLayout(42, 42, 428, 300));

        lblQuantidade = new FontFitTextView(context);
        lblQuantidade.setLayoutParams(LayoutUtils.getRelativeLayout(60, 42, 368, 300));
        lblQuantidade.setTextColor(Color.BLACK);
        lblQuantidade.setGravity(Gravity.CENTER);
        lblQuantidade.setBold();
        lblQuantidade.setTextSize(LayoutUtils.getFonteEscalada(14));

        lblTotal = new FontFitTextView(context);
        lblTotal.setText("Total:");
        lblTotal.setLayoutParams(LayoutUtils.getRelativeLayout(120, 42, 200, 382));
        lblTotal.setTextColor(Color.BLACK);
        lblTotal.setBold();
        lblTotal.setTextSize(LayoutUtils.getFonteEscalada(18));
        lblTotal.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        lblTotalValor = new FontFitTextView(context);
        lblTotalValor.setText("");
        lblTotalValor.setLayoutParams(LayoutUtils.getRelativeLayout(140, 42, 330, 382));
        lblTotalValor.setTextSize(LayoutUtils.getFonteEscalada(18));
        lblTotalValor.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lblTotalValor.setTextColor(Color.rgb(48, 146, 57));

        lblObservacao = new FontFitTextView(context);
        lblObservacao.setText("Observações");
        lblObservacao.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 430));
        lblObservacao.setTextColor(Color.BLACK);
        lblObservacao.setBold();
        lblObservacao.setTextSize(LayoutUtils.getFonteEscalada(14));

        textObservacao = new EditText(context);
        textObservacao.setLayoutParams(LayoutUtils.getRelativeLayout(420, 100, 30, 460));
        textObservacao.setBackgroundColor(Color.LTGRAY);
        textObservacao.setTextColor(Color.BLACK);
        textObservacao.setTextSize(LayoutUtils.getFonteEscalada(14));
        textObservacao.setGravity(Gravity.LEFT);

        btnPedirDaMesa = new FontFitTextView(context);
        btnPedirDaMesa.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 572));
        btnPedirDaMesa.setTextColor(Color.WHITE);
        btnPedirDaMesa.setText("Pedir da Mesa");
        btnPedirDaMesa.setTextSize(LayoutUtils.getFonteEscalada(26));
        btnPedirDaMesa.setBold();
        btnPedirDaMesa.setGravity(Gravity.CENTER);
        btnPedirDaMesa.setBackgroundResource(R.drawable.bt_vazio);

        btnDelivery = new FontFitTextView(context);
        btnDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
        btnDelivery.setTextColor(Color.WHITE);
        btnDelivery.setText("Delivery");
        btnDelivery.setTextSize(LayoutUtils.getFonteEscalada(26));
        btnDelivery.setBold();
        btnDelivery.setGravity(Gravity.CENTER);
        btnDelivery.setBackgroundResource(R.drawable.bt_vazio);
        addView(lblNomeProduto);
        addView(lblDescricaoProduto);
        addView(lblValorUnitario);
        addView(lblQuantidade);
        addView(btnMais);
        addView(btnMenos);
        addView(lblTotal);
        addView(lblTotalValor);
        addView(lblObservacao);
        addView(textObservacao);
        addView(btnPedirDaMesa);
        addView(btnDelivery);

        btnPedirDaMesa.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Table orders run only when the establishment on the menu screen accepts them;
                // otherwise an information message is shown.
                if (PnlCardapio.getInstance().estabelecimento.isPossuiPedidoMesa()) {

                    //se possui uma mesa, e a última vez que pediu foi desse mesmo restaurante ...
                    if (numMesa != -1 && ultimoIdEstabelecimeto != null
                            && ultimoIdEstabelecimeto.equals(PnlCardapio.getInstance().estabelecimento.getId())) {

                        PnlMensagem.getInstance().showMessage("Seu pedido será encaminhado a um funcionário.\nDeseja confirmar?",
                                PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PnlMensagem.getInstance().close();
                                        // Sends the current product, options, quantity, table and
                                        // typed observation; the dialog is closed first.
                                        enviarPedido(produto, opcoes, quantidade, numMesa, textObservacao.getText().toString());
                                    }
                                });
                    } else {
                        PnlMensagem.getInstance().showMessage("Para que possamos te localizar, você precisa ler o QRCode sobre sua mesa. Deseja fazer isso agora?",
                                PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PnlMensagem.getInstance().close();
                                        // Starts a barcode scan on the main activity with the
                                        // capture layout and its viewfinder and preview views.
                                        IntentIntegrator.initiateScan(ApplicationContext.getInstance().getActivityPrincipal(), R.layout.capture,
                                                R.id.viewfinder_view, R.id.preview_view, true);

                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        PnlMensagem.getInstance().close();
                                    }
                                }, R.drawable.logo, true);
                    }

                } else {
                    PnlMensagem.getInstance().showMessage("Este estabelecimento ainda não aceita pedidos pelo aplicativo.\n" +
                                    "Consulte previsão de disponibilidade à um funcionário.",
                            PnlMensagem.TIPO_CONFIRMACAO, null);
                }

            }
        });

        btnDelivery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Delivery runs only when the establishment delivers; the client's saved addresses
                // decide which screen opens next.
                if (PnlCardapio.getInstance().estabelecimento.isPossuiEntrega()) {


                    //se ja possui endereço cadastrado ...
                    Set<Endereco> enderecos = ApplicationContext.getInstance().getClienteLogado().getEnderecos();

                    if (enderecos == null || enderecos.isEmpty()) {

                        PnlMensagem.getInstance().showMessage("Você ainda não cadastrou um endereço!\nDeseja fazer isso agora?",
                                PnlMensagem.TIPO_CONFIRMACAO, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // The order data is stored on the delivery screen before
                                        // the address screen opens. The note passed is descricao
                                        // with the product description removed, plus the typed
                                        // observation. For example, "Pizza\nOpção: Calabresa,
                                        // Borda" and "sem cebola" give "\nOpção: Calabresa, Borda
                                        // sem cebola".
                                        PnlTelaRealizarPedidoDelivery.getInstance().setDados(valorUnitario, produto, opcoes, quantidade, descricao.replace(produto.getDescricao() != null ? produto.getDescricao() : "", "") + " " + textObservacao.getText(), textObservacao.getText() + "");

                                        PnlMensagem.getInstance().close();
                                        // Clears the address form before showing it, so fields
                                        // from an earlier visit do not reappear.
                                        PnlTelaNovoEndereco.getInstance().limpar();
                                        LayoutUtils.showScreen(PnlTelaNovoEndereco.getInstance());

                                    }
                                });


                    } else {
                        // Same data hand-off as in the no-address case, but the delivery screen
                        // opens directly.
                        PnlTelaRealizarPedidoDelivery.getInstance().setDados(valorUnitario, produto, opcoes, quantidade, descricao.replace(produto.getDescricao() != null ? produto.getDescricao() : "", "") + " " + textObservacao.getText(), textObservacao.getText() + "");
                        LayoutUtils.showScreen(PnlTelaRealizarPedidoDelivery.getInstance());
                    }
                } else {

                    PnlMensagem.getInstance().showMessage("Este estabelecimento ainda não aceita pedidos pelo aplicativo.\n" +
                                    "Consulte previsão de disponibilidade à um funcionário.",
                            PnlMensagem.TIPO_CONFIRMACAO, null);

                }
            }
        });

    }

    /**
     * Must be called before the panel is shown. The buttons' positions, visibility and backgrounds
     * are reset first because an earlier call may have hidden or moved them.
     */
    public void atualizadDados(Produto p, List<OpcaoProduto> opcoesSelecionadas) {
        btnPedirDaMesa.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 572));
        btnDelivery.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
        btnDelivery.setVisibility(VISIBLE);
        btnPedirDaMesa.setVisibility(VISIBLE);


        btnPedirDaMesa.setBackgroundResource(R.drawable.bt_vazio);
        btnDelivery.setBackgroundResource(R.drawable.bt_vazio);


        // Both services: both buttons show at their default places. Table only: delivery is hidden
        // and the table button moves into the delivery slot. Otherwise the table button is hidden
        // and the delivery button reads "Avançar".
        if (PnlCardapio.getInstance().estabelecimento.isPossuiPedidoMesa() && PnlCardapio.getInstance().estabelecimento.isPossuiEntrega()) {
            btnDelivery.setText("Delivery");
        } else if (PnlCardapio.getInstance().estabelecimento.isPossuiPedidoMesa()) {

            btnDelivery.setVisibility(INVISIBLE);
            btnPedirDaMesa.setText("Pedir da Mesa");
            btnPedirDaMesa.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));

        } else {
            btnPedirDaMesa.setVisibility(INVISIBLE);
            btnDelivery.setText("Avançar");
            btnDelivery.setBackgroundResource(R.drawable.bt_vazio);
        }

        // When items are already on the delivery screen's list, the table option is hidden and
        // delivery continues as "Avançar", whatever the earlier branch chose.
        if (PnlCardapio.getInstance().estabelecimento.isPossuiEntrega()) {
            if (PnlTelaRealizarPedidoDelivery.getInstance().itens.size() > 0) {

                btnDelivery.setBackgroundResource(R.drawable.bt_vazio);
                btnDelivery.setText("Avançar");
                btnPedirDaMesa.setVisibility(INVISIBLE);
            }
        }

        // A null product keeps the given options and clears produto without repricing, because
        // atualizarResumo needs a product.
        if (p != null) {

            textObservacao.setText("");
            // A null option list becomes an empty list here, because atualizarResumo and the
            // description loop both iterate over opcoes.
            opcoes = opcoesSelecionadas != null ? opcoesSelecionadas : new ArrayList<OpcaoProduto>();
            produto = p;

            lblValorUnitario.setText("");
            lblTotalValor.setText("");
            quantidade = 1;
            lblQuantidade.setText("1");
            lblNomeProduto.setText(p.getNome());
            descricao = "";

            // Description example: "Pizza grande" with options Calabresa and Borda becomes "Pizza
            // grande\nOpção: Calabresa, Borda". With no description and no options it stays empty.
            if (p.getDescricao() != null && !p.getDescricao().equals("")) {
                descricao = p.getDescricao() + "\n";
            }

            if (opcoes != null && !opcoes.isEmpty()) {
                descricao += "Opção: ";
            }

            for (OpcaoProduto op : opcoes) {
                descricao += op.getNome() + ", ";
            }

            // Cuts the ", " left after the last option name.
            if (descricao.endsWith(", ")) {
                descricao = descricao.substring(0, descricao.length() - 2);
            }
            lblDescricaoProduto.setText(descricao);
            atualizarResumo();

        } else {
            opcoes = opcoesSelecionadas;
            produto = null;

        }
    }

    /**
     * Expects produto and opcoes to be set, which atualizadDados does before calling it. A null
     * product value counts as 0.
     */
    private void atualizarResumo() {
        valorUnitario = produto.getValor();

        if (produto.getValor() == null)
            valorUnitario = 0D;

        Double valorSomaAdicionais = 0D;

        // An option whose adicional flag equals 1 adds its value on top. Any other option with a
        // value replaces the base unit price, and when several do, the last one in the list wins.
        for (OpcaoProduto op : opcoes) {
            if (op.getAdicional() != null && op.getAdicional() == 1) {
                if (op.getValor() != null)
                    valorSomaAdicionais += op.getValor();

            } else {
                if (op.getValor() != null)
                    valorUnitario = op.getValor();
            }
        }

        // Worked example: base 20.00, a replacing option at 25.00, and add-ons of 3.00 and 2.50
        // give a unit price of 30.50. A quantity of 2 then gives a total of 61.00, shown as "R$
        // 61,00".
        valorUnitario += valorSomaAdicionais;
        // The pattern keeps two decimals, and the replace turns a dot decimal separator into the
        // comma shown to the user.
        lblValorUnitario.setText("Valor unitário: " + new DecimalFormat("R$ 0.00").format(valorUnitario).replace(".", ","));
        if (valorUnitario != null) {
            valorTotal = quantidade * valorUnitario;
            lblTotalValor.setText(new DecimalFormat("R$ 0.00").format(valorTotal).replace(".", ","));
        }
    }

    /**
     * Sends using the panel's current fields, the same data the table confirmation dialog passes.
     */
    public void enviarPedido(){
        enviarPedido(produto, opcoes, quantidade, numMesa, textObservacao.getText().toString());
    }

    /**
     * Builds a one-item table order and passes it to PnlTelaRealizarPedidoDelivery for the server
     * call; nothing happens when produto is null.
     */
    public void enviarPedido(Produto produto, List<OpcaoProduto> opcoes, int quantidade, Long numMesa, String observacao){

        if (produto != null) {
            Pedido pedido = new Pedido();
            pedido.setMensagem(ApplicationContext.getInstance().getPlataforma());
            pedido.setMinutosPrevisaoEntrega("");
            // The total comes from the last atualizarResumo run, so it reflects the options and
            // quantity shown on screen.
            pedido.setValorTotal(valorTotal);
            pedido.setStatus(0);
            pedido.setEndereco(null);
            // The table number is sent in the address field as text, for example "Mesa 12".
            pedido.setEndereco("Mesa " + numMesa);
            pedido.setObservacao(observacao);
            pedido.setCliente(ApplicationContext.getInstance().getClienteLogado());

            // Table orders always carry payment form id 4, described as "Pedido da Mesa".
            FormaPagamento fp = new FormaPagamento();
            fp.setId(4L);
            fp.setDescricao("Pedido da Mesa");
            pedido.setFormaPagamento(fp);

            List<ItemPedido> itens = new ArrayList<ItemPedido>();
            ItemPedido itemPedido = new ItemPedido();
            itemPedido.setQuantidade(quantidade);
            itemPedido.setProduto(produto);
            // The item keeps its default options when no list is given.
            if (opcoes != null) {
                itemPedido.setOpcoes(opcoes);
            }
            itemPedido.setObservacao(observacao);
            // Records the product's base price as the historical value, not the unit price after
            // options and add-ons.
            itemPedido.setValorProdutoHistorico(produto.getValor());
            itens.add(itemPedido);
            pedido.setItens(itens);

            pedido.setEstabelecimento(PnlCardapio.getInstance().estabelecimento);

            PnlTelaRealizarPedidoDelivery.getInstance().enviarPedidoServidor(pedido);


        }
    }

}
