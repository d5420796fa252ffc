/*
 * One line of an order: a quantity of a product with the chosen options, a free-text note and a
 * stored price. Pedido holds a list of these.
 */
package br.com.lannovik.model;

import java.util.List;

public class ItemPedido extends DTO {

	private Integer quantidade;
	private Produto produto;
	private List<OpcaoProduto> opcoes;
	private String observacao;
	/**
	 * Separate from the Produto's own valor; nothing here keeps the two values in step.
	 */
	private Double valorProdutoHistorico;

	public Integer getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(Integer quantidade) {
		this.quantidade = quantidade;
	}

	public Produto getProduto() {
		return produto;
	}

	public void setProduto(Produto produto) {
		this.produto = produto;
	}

	public List<OpcaoProduto> getOpcoes() {
		return opcoes;
	}

	public void setOpcoes(List<OpcaoProduto> opcoes) {
		this.opcoes = opcoes;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public Double getValorProdutoHistorico() {
		return valorProdutoHistorico;
	}

	public void setValorProdutoHistorico(Double valorProdutoHistorico) {
		this.valorProdutoHistorico = valorProdutoHistorico;
	}

}
