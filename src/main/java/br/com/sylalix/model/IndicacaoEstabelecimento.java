/*
 * Carries a client's suggestion of an establishment: the place's name, address and phone as plain
 * strings, together with the Cliente who made it. The address is free text here, not an Endereco
 * object.
 */
package br.com.sylalix.model;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.DTO;

public class IndicacaoEstabelecimento extends DTO {

	private String nome;
	private String endereco;
	private String telefone;
	private Cliente cliente;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getTelefone() {
		return telefone;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

}
