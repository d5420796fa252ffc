/*
 * Bundles one exchange with the web service: a customer, a location, a contact phone and lists of
 * cartelas, establishments and brindes. Each field is a plain stored reference with no checks or
 * copies. The Localizacao, CartelaCliente, Estabelecimento and Brinde types come from
 * br.com.sylalix.model. ApplicationContext has its own telefoneContato field, and this class does
 * not copy into it.
 */
package br.com.lannovik.model;

import br.com.sylalix.model.Brinde;
import br.com.sylalix.model.CartelaCliente;
import br.com.sylalix.model.Estabelecimento;
import br.com.sylalix.model.Localizacao;
import java.util.List;

public class SylaLix extends DTO {

	private Cliente cliente;
	private Localizacao localizacao;
	private String telefoneContato;
	private List<CartelaCliente> cartelas;
	private List<Estabelecimento> estabelecimentos;
	private List<Brinde> brindes;

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public Localizacao getLocalizacao() {
		return localizacao;
	}

	public void setLocalizacao(Localizacao localizacao) {
		this.localizacao = localizacao;
	}

	public String getTelefoneContato() {
		return telefoneContato;
	}

	public void setTelefoneContato(String telefoneContato) {
		this.telefoneContato = telefoneContato;
	}

	public List<CartelaCliente> getCartelas() {
		return cartelas;
	}

	public void setCartelas(List<CartelaCliente> cartelas) {
		this.cartelas = cartelas;
	}

	public List<Estabelecimento> getEstabelecimentos() {
		return estabelecimentos;
	}

	public void setEstabelecimentos(List<Estabelecimento> estabelecimentos) {
		this.estabelecimentos = estabelecimentos;
	}

	public List<Brinde> getBrindes() {
		return brindes;
	}

	public void setBrindes(List<Brinde> brindes) {
		this.brindes = brindes;
	}

}
