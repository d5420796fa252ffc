/*
 * Groups products under one name; the list is stored and returned by reference, so edits through
 * the getter change this category.
 */
package br.com.lannovik.model;

import java.util.List;

public class CategoriaProduto extends DTO {

	private String nome;
	private List<Produto> produtos;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public List<Produto> getProdutos() {
		return produtos;
	}

	public void setProdutos(List<Produto> produtos) {
		this.produtos = produtos;
	}

}
