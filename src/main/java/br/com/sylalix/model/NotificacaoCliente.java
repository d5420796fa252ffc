package br.com.sylalix.model;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.DTO;

/**
 * Links one Notificacao to one Cliente, in the same shape as BrindeCliente. Both references stay
 * null until set.
 */
public class NotificacaoCliente extends DTO {

	private Notificacao notificacao;
	private Cliente cliente;

	public Notificacao getNotificacao() {
		return notificacao;
	}

	public void setNotificacao(Notificacao notificacao) {
		this.notificacao = notificacao;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

}
