/*
 * Carries a whole order between the app and the web service: customer, items, payment method,
 * establishment, coupon, supplier, money values and status. EnviandoPedidoService receives arrays
 * of these from its order lookup, matches one by id and reads its status to move the sending
 * screen on. The address comes twice, as text in endereco and as an Endereco object in end.
 */
package br.com.lannovik.model;

import br.com.sylalix.model.Estabelecimento;
import java.util.Calendar;
import java.util.List;

public class Pedido extends DTO {

	private Long id;
	/**
	 * Codes read by EnviandoPedidoService: 1 or 2 move the screen to accepted, -2 shows the cancel
	 * message and -4 the expiry message; any other value, or null, keeps the polling going.
	 */
	private Integer status;
	/**
	 * The delivery estimate is kept as text, not a number; nothing here parses it.
	 */
	private String minutosPrevisaoEntrega;
	private String endereco;
	private Endereco end;
	private String observacao;
	/**
	 * The scheduled delivery is kept as text, with no format check here.
	 */
	private String entregaAgendada;
	private Double valorTotal;
	private Double taxaEntrega;
	private Double valorDesconto;
	/**
	 * Change is an Integer while the money totals are Doubles, so it holds whole units only.
	 */
	private Integer troco;
	private Cliente cliente;
	private FormaPagamento formaPagamento;
	private List<ItemPedido> itens;
	private Estabelecimento estabelecimento;
	private CupomDesconto desconto;
	/**
	 * A Calendar is mutable and is returned by reference, so a caller that changes it changes this
	 * order.
	 */
	private Calendar dataRealizacao;
	private Fornecedor fornecedor;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getMinutosPrevisaoEntrega() {
		return minutosPrevisaoEntrega;
	}

	public void setMinutosPrevisaoEntrega(String minutosPrevisaoEntrega) {
		this.minutosPrevisaoEntrega = minutosPrevisaoEntrega;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public Endereco getEnd() {
		return end;
	}

	public void setEnd(Endereco end) {
		this.end = end;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getEntregaAgendada() {
		return entregaAgendada;
	}

	public void setEntregaAgendada(String entregaAgendada) {
		this.entregaAgendada = entregaAgendada;
	}

	public Double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public Double getTaxaEntrega() {
		return taxaEntrega;
	}

	public void setTaxaEntrega(Double taxaEntrega) {
		this.taxaEntrega = taxaEntrega;
	}

	public Double getValorDesconto() {
		return valorDesconto;
	}

	public void setValorDesconto(Double valorDesconto) {
		this.valorDesconto = valorDesconto;
	}

	public Integer getTroco() {
		return troco;
	}

	public void setTroco(Integer troco) {
		this.troco = troco;
	}

	public Cliente getCliente() {
		return cliente;
	}

	public void setCliente(Cliente cliente) {
		this.cliente = cliente;
	}

	public FormaPagamento getFormaPagamento() {
		return formaPagamento;
	}

	public void setFormaPagamento(FormaPagamento formaPagamento) {
		this.formaPagamento = formaPagamento;
	}

	public List<ItemPedido> getItens() {
		return itens;
	}

	public void setItens(List<ItemPedido> itens) {
		this.itens = itens;
	}

	public Estabelecimento getEstabelecimento() {
		return estabelecimento;
	}

	public void setEstabelecimento(Estabelecimento estabelecimento) {
		this.estabelecimento = estabelecimento;
	}

	public CupomDesconto getDesconto() {
		return desconto;
	}

	public void setDesconto(CupomDesconto desconto) {
		this.desconto = desconto;
	}

	public Calendar getDataRealizacao() {
		return dataRealizacao;
	}

	public void setDataRealizacao(Calendar dataRealizacao) {
		this.dataRealizacao = dataRealizacao;
	}

	public Fornecedor getFornecedor() {
		return fornecedor;
	}

	public void setFornecedor(Fornecedor fornecedor) {
		this.fornecedor = fornecedor;
	}

}
