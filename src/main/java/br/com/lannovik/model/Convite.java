/*
 * Pairs a customer with an email and a social id; each is a plain stored reference, with no check
 * that any of them is set.
 */
package br.com.lannovik.model;

public class Convite extends DTO {

	private Cliente cliente;
	private String email;
	private String facebookId;

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

}
