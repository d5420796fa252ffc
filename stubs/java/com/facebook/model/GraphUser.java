// Stand-in for the Facebook SDK 3.x GraphUser: the local identity's id, name and e-mail.
package com.facebook.model;

/**
 * A plain class here; in the SDK GraphUser is an interface over Graph JSON.
 */
public class GraphUser {

	private final String id;
	private final String nome;
	private final String email;

	public GraphUser(String id, String nome, String email) {
		this.id = id;
		this.nome = nome;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return nome;
	}

	/** Primeira palavra do nome. */
	public String getFirstName() {
		int espaco = nome.indexOf(' ');
		return espaco < 0 ? nome : nome.substring(0, espaco);
	}

	/** O resto do nome, depois da primeira palavra. */
	public String getLastName() {
		int espaco = nome.indexOf(' ');
		return espaco < 0 ? "" : nome.substring(espaco + 1);
	}

	/** So a propriedade "email" existe. */
	public Object getProperty(String nomePropriedade) {
		return "email".equals(nomePropriedade) ? email : null;
	}
}
