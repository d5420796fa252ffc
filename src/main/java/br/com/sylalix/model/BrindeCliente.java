/*
 * Links a Brinde to a Cliente. Both are bare references with no equals or hashCode override.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.DTO;

public class BrindeCliente extends DTO {

	private Brinde brinde;
	private Cliente cliente;

	public Brinde getBrinde() {
		return brinde;
	}

	public void setBrinde(Brinde brinde) {
		this.brinde = brinde;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

}
