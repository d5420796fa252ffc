/*
 * A menu product with a name, description, price and option groups. CategoriaProduto lists these
 * and ItemPedido points at one, and the item keeps its own stored price apart from the one here.
 */
package br.com.lannovik.model;

import java.util.List;

public class Produto extends DTO {

	private String nome;
	private String descricao;
	private Double valor;
	private List<GrupoOpcoes> opcoes;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public List<GrupoOpcoes> getOpcoes() {
		return opcoes;
	}

	public void setOpcoes(List<GrupoOpcoes> opcoes) {
		this.opcoes = opcoes;
	}

}
