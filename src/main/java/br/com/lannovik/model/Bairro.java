/*
 * Holds one name text, on top of the message field every DTO carries.
 */
package br.com.lannovik.model;

public class Bairro extends DTO {

	private String nome;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
