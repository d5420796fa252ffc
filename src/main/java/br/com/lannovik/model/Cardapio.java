/*
 * Bundles what a menu reply carries: product categories, addresses, payment methods and one
 * discount value. Each list is stored and returned by reference, with no copying or checks, so a
 * change made through a getter reaches this object.
 */
package br.com.lannovik.model;

import java.util.List;

public class Cardapio extends DTO {

	private List<CategoriaProduto> categorias;
	private List<Endereco> enderecos;
	private List<FormaPagamento> formasPagamento;
	/**
	 * A boxed Double, so it may be null; unboxing it without a check throws.
	 */
	private Double valorDesconto;

	public List<CategoriaProduto> getCategorias() {
		return categorias;
	}

	public void setCategorias(List<CategoriaProduto> categorias) {
		this.categorias = categorias;
	}

	public List<Endereco> getEnderecos() {
		return enderecos;
	}

	public void setEnderecos(List<Endereco> enderecos) {
		this.enderecos = enderecos;
	}

	public List<FormaPagamento> getFormasPagamento() {
		return formasPagamento;
	}

	public void setFormasPagamento(List<FormaPagamento> formasPagamento) {
		this.formasPagamento = formasPagamento;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

}
