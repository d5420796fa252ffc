/*
 * Builds a fixed-layout address form and posts it to the web service on save. The shared instance
 * keeps the address being edited (null for a new one) and the chosen neighbourhood, so callers run
 * limpar() or setDados() before showing it. Once the server returns the saved address, the
 * client's address set and the principal address are updated and the form is cleared. The next
 * screen then depends on whether the delivery cart has items, whether this was the client's first
 * address, or neither.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import br.com.lannovik.model.Bairro;
import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.ClienteEstabelecimento;
import br.com.lannovik.model.Endereco;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;

import org.springframework.http.ResponseEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Form to add or edit an address of the logged client. The neighbourhood is picked in PopupBairro,
 * from the fixed list R.array.bairros.
 */
public class PnlTelaNovoEndereco extends PnlAbstractTela {

	protected static PnlTelaNovoEndereco instance;

	/**
	 * When non-null, salvar() fills this same object, so its id goes with the request and the
	 * reply replaces the stored copy with that id.
	 */
	Endereco endereco;
	/**
	 * Name of the chosen neighbourhood, null until one is picked. salvar() refuses to send while
	 * it is null.
	 */
	String bairro;
	FontFitTextView btnBairro, btnSalvar;
	FontFitEditText txtLogradouro, txtNumero, txtComplemento;

	public static PnlTelaNovoEndereco getInstance() {
		if (instance == null) {
			instance = new PnlTelaNovoEndereco();
		}
		return instance;
	}

	public PnlTelaNovoEndereco() {
		setBackgroundColor(ApplicationContext.getInstance().getCorBackground());
		// Each label sits 26 units above its field in LayoutUtils.getRelativeLayout coordinates:
		// for example, a label at y 20 and its field at y 46.
		rotulo("Endereço", 440, 20, 20);
		txtLogradouro = campo(440, 20, 46);
		rotulo("Número", 150, 20, 120);
		txtNumero = campo(150, 20, 146);
		rotulo("Complemento", 270, 190, 120);
		txtComplemento = campo(270, 190, 146);
		rotulo("Bairro", 440, 20, 220);

		btnBairro = new FontFitTextView(getContext());
		btnBairro.setLayoutParams(LayoutUtils.getRelativeLayout(440, 49, 20, 246));
		btnBairro.setBackgroundResource(R.drawable.text_view);
		btnBairro.setTextColor(Color.BLACK);
		btnBairro.setTextSize(LayoutUtils.getFonteEscalada(14));
		btnBairro.setGravity(Gravity.CENTER_VERTICAL);
		btnBairro.setPadding(LayoutUtils.getLarguraEscalada(10), 0, 0, 0);
		btnBairro.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				esconderTeclado();
				List<Bairro> bairros = new ArrayList<Bairro>();
				// The list is rebuilt from R.array.bairros on every click, wrapping each name in a
				// new Bairro that carries only the name.
				for (String nome : getResources().getStringArray(R.array.bairros)) {
					Bairro b = new Bairro();
					b.setNome(nome);
					bairros.add(b);
				}
				PopupBairro.getInstance().show(bairros);
			}
		});
		addView(btnBairro);

		btnSalvar = new FontFitTextView(getContext());
		btnSalvar.setLayoutParams(LayoutUtils.getRelativeLayout(460, 66, 10, 648));
		btnSalvar.setTextColor(Color.WHITE);
		btnSalvar.setText("Salvar");
		btnSalvar.setTextSize(LayoutUtils.getFonteEscalada(26));
		btnSalvar.setBold();
		btnSalvar.setGravity(Gravity.CENTER);
		btnSalvar.setBackgroundResource(R.drawable.bt_vazio);
		btnSalvar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				esconderTeclado();
				salvar();
			}
		});
		addView(btnSalvar);
		// Runs last because setBairro writes to btnBairro, which must already exist. It also puts
		// the placeholder text on the button.
		limpar();
	}

	private void rotulo(String texto, int largura, int x, int y) {
		FontFitTextView rotulo = new FontFitTextView(getContext());
		rotulo.setText(texto);
		rotulo.setLayoutParams(LayoutUtils.getRelativeLayout(largura, 30, x, y));
		rotulo.setTextColor(Color.BLACK);
		rotulo.setTextSize(LayoutUtils.getFonteEscalada(14));
		rotulo.setBold();
		addView(rotulo);
	}

	private FontFitEditText campo(int largura, int x, int y) {
		FontFitEditText campo = new FontFitEditText(getContext());
		campo.setLayoutParams(LayoutUtils.getRelativeLayout(largura, 49, x, y));
		campo.setBackgroundResource(R.drawable.text_view);
		campo.setSingleLine();
		campo.setTextColor(Color.BLACK);
		campo.setTextSize(LayoutUtils.getFonteEscalada(14));
		addView(campo);
		return campo;
	}

	private void esconderTeclado() {
		InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/**
	 * Empty form for a new address.
	 */
	public void limpar() {
		// Dropping endereco makes the next save build a new Endereco instead of refilling the old
		// one.
		endereco = null;
		txtLogradouro.setText("");
		txtNumero.setText("");
		txtComplemento.setText("");
		setBairro(null);
	}

	/**
	 * Loads an address for editing; saving keeps its id.
	 */
	public void setDados(Endereco endereco) {
		this.endereco = endereco;
		// endereco must be non-null here. Its fields go into the inputs, and the object itself is
		// kept for salvar().
		txtLogradouro.setText(endereco.getLogradouro());
		txtNumero.setText(endereco.getNumero());
		txtComplemento.setText(endereco.getComplemento());
		setBairro(endereco.getBairro());
	}

	public void setBairroSelecionado(Bairro bairroSelecionado) {
		setBairro(bairroSelecionado.getNome());
	}

	private void setBairro(String bairro) {
		this.bairro = bairro;
		btnBairro.setText(bairro != null ? bairro : "Selecione seu bairro");
	}

	void salvar() {
		// Logradouro, número and bairro are required, while complemento may be empty. Text made
		// only of spaces passes this check.
		if (txtLogradouro.getText().toString().equals("") || txtNumero.getText().toString().equals("") || bairro == null) {
			PnlMensagem.getInstance().showMessage("Por favor, preencha todos os campos corretamente", PnlMensagem.TIPO_MENSAGEM, null);
			return;
		}
		final Cliente cliente = ApplicationContext.getInstance().getClienteLogado();
		Endereco novo = endereco != null ? endereco : new Endereco();
		novo.setLogradouro(txtLogradouro.getText().toString());
		novo.setNumero(txtNumero.getText().toString());
		novo.setComplemento(txtComplemento.getText().toString());
		novo.setBairro(bairro);
		novo.setAtivo(true);
		novo.setIdCliente(cliente.getId());

		// The callback below runs after the request ends and reads the saved Endereco from
		// getRetorno(), which must carry a non-null id.
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Endereco.class, Sistema.urlBaseWs + "cliente/CadastrarEnderecoCliente", novo, "Falha ao cadastrar endereço!", true);
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				Endereco salvo = (Endereco) httpRequestTask.getRetorno();
				if (cliente.getEnderecos() == null) {
					cliente.setEnderecos(new HashSet<Endereco>());
				}
				// Checked before anything is added, so it is true only when the client had no
				// address at all.
				boolean primeiro = cliente.getEnderecos().isEmpty();
				// an edited address replaces the old copy of the same id
				Iterator<Endereco> it = cliente.getEnderecos().iterator();
				while (it.hasNext()) {
					// Removal goes through the iterator, so the set can be changed while it is
					// being walked.
					if (salvo.getId().equals(it.next().getId())) {
						it.remove();
					}
				}
				cliente.getEnderecos().add(salvo);
				Endereco principal = ApplicationContext.getInstance().getEnderecoPrincipal();
				// The saved address becomes principal when there is no principal yet or when the
				// principal itself was edited. The home list is then reloaded in delivery mode.
				if (principal == null || salvo.getId().equals(principal.getId())) {
					ApplicationContext.getInstance().setEnderecoPrincipal(salvo);
					PnlTelaInicial.getInstance(false).listar(PnlTelaInicial.LISTAR_DELIVERY);
				}
				limpar();

				// An order in progress wins over the other two screens. For example, a first
				// address saved with two items in the cart goes to voltarPedido, not to the home
				// screen.
				if (PnlTelaRealizarPedidoDelivery.getInstance().itens.size() > 0) {
					voltarPedido(salvo);
				} else if (primeiro) {
					LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
				} else {
					PnlTelaEnderecos.getInstance().atualizar(true);
					LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
				}
			}
		});
		httpRequestTask.execute();
	}

	/**
	 * With items in the cart the order goes on with the saved address, but only once its delivery
	 * fee for the open establishment is known and it is served; otherwise the address list opens.
	 */
	void voltarPedido(final Endereco salvo) {
		ClienteEstabelecimento ce = new ClienteEstabelecimento();
		ce.setIdCliente(ApplicationContext.getInstance().getClienteLogado().getId());
		// The fees are asked for the logged client and the establishment held by PnlCardapio, so a
		// menu must have been opened.
		ce.setIdEstabelecimento(PnlCardapio.getInstance().estabelecimento.getId());
		final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(Endereco[].class, Sistema.urlBaseWs + "cliente/ObterEnderecosComTaxaEntrega", ce, "Falha ao buscar endereços cadastrados", true);
		httpRequestTask.setOnPostExecute(new Runnable() {
			public void run() {
				@SuppressWarnings("unchecked")
				ResponseEntity<Endereco[]> responseEntity = (ResponseEntity<Endereco[]>) httpRequestTask.getRetorno();
				// Only the returned copy of the saved id is used, because that copy carries the
				// fee. It becomes both the principal and the order address.
				for (Endereco e : responseEntity.getBody()) {
					// taxa -1 indica endereço fora da área de entrega
					if (salvo.getId().equals(e.getId()) && e.getTaxaEntrega().doubleValue() != -1) {
						ApplicationContext.getInstance().setEnderecoPrincipal(e);
						PnlTelaRealizarPedidoDelivery.getInstance().setEndereco(e);
						LayoutUtils.showScreen(PnlTelaRealizarPedidoDelivery.getInstance());
						return;
					}
				}
				// Reached when the saved id is missing from the reply or its fee is -1.
				PnlMensagem.getInstance().showMessage("Este estabelecimento não entrega neste endereço", PnlMensagem.TIPO_MENSAGEM, null);
				PnlTelaEnderecos.getInstance().atualizar(false);
				LayoutUtils.showScreen(PnlTelaEnderecos.getInstance());
			}
		});
		// This request's callback casts getRetorno() to a ResponseEntity holding an array, unlike
		// salvar(), which reads an Endereco. setForList(true) is set only here, before execute().
		httpRequestTask.setForList(true);
		httpRequestTask.execute();
	}
}
