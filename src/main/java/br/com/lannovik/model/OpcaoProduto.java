/*
 * One selectable option with a name, a price and an Integer adicional. It appears both in
 * GrupoOpcoes lists and as the chosen options of an ItemPedido.
 */
package br.com.lannovik.model;

public class OpcaoProduto extends DTO {

	private String nome;
	private Double valor;
	private Integer adicional;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public Integer getAdicional() {
		return adicional;
	}

	public void setAdicional(Integer adicional) {
		this.adicional = adicional;
	}

}
