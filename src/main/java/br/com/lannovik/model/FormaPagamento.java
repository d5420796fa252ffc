/*
 * Names a payment method by id and description; Pedido and Cardapio refer to it.
 */
package br.com.lannovik.model;

public class FormaPagamento extends DTO {

	private Long id;
	private String descricao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

}
