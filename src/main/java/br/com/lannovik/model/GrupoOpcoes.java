/*
 * Groups product options under a name with a maximum count; nothing here enforces that limit
 * against the options list, and a null limit is stored as given.
 */
package br.com.lannovik.model;

import java.util.List;

public class GrupoOpcoes extends DTO {

	private String nome;
	private Integer quantidadeMaxima;
	private List<OpcaoProduto> opcoes;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Integer getQuantidadeMaxima() {
		return quantidadeMaxima;
	}

	public void setQuantidadeMaxima(Integer quantidadeMaxima) {
		this.quantidadeMaxima = quantidadeMaxima;
	}

	public List<OpcaoProduto> getOpcoes() {
		return opcoes;
	}

	public void setOpcoes(List<OpcaoProduto> opcoes) {
		this.opcoes = opcoes;
	}

}
