/*
 * Carries a single name; Pedido refers to it through its fornecedor field.
 */
package br.com.lannovik.model;

/** Quem aceitou o pedido. */
public class Fornecedor extends DTO {

	private String nome;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
