/*
 * Shows a form where the logged-in client recommends an establishment by name, address and phone.
 * The panel is kept as a single shared instance that is created lazily and can be cleared. The
 * constructor builds the labels, inputs and button at fixed positions. Tapping the button runs
 * cadastrar, which checks the network and required fields, then posts the data to the web service.
 * It shows the server's message and returns to the initial screen once the user dismisses it.
 */
package br.com.sylalix.view;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import br.com.lannovik.model.Cliente;
import br.com.lannovik.model.DTO;
import br.com.lannovik.utils.ApplicationContext;
import br.com.lannovik.utils.FontFitEditText;
import br.com.lannovik.utils.FontFitTextView;
import br.com.lannovik.utils.HttpRequestTask;
import br.com.lannovik.utils.LayoutUtils;
import br.com.lannovik.utils.PnlAbstractTela;
import br.com.lannovik.utils.PnlMensagem;
import br.com.lannovik.utils.Sistema;
import br.com.sylalix.R;
import br.com.sylalix.model.IndicacaoEstabelecimento;

public class PnlTelaCadastroEstabelecimento extends PnlAbstractTela {
	/**
	 * Shared panel built by getInstance and cleared by setNull, so the next getInstance builds a
	 * fresh panel. The background click listener reads this field, so it relies on the panel
	 * having been obtained through getInstance.
	 */
	protected static PnlTelaCadastroEstabelecimento instance = null;
	FontFitTextView lblEndereco,lblNome,lblTelefone,lblIndicar;
	FontFitEditText txtEndereco,txtNome,txtTelefone;
	FontFitTextView cadastrar;

	public void setNull() {
		instance = null;
	}
	
	public static PnlTelaCadastroEstabelecimento getInstance() {
		if (instance == null) {
			instance = new PnlTelaCadastroEstabelecimento();
		}
		return instance;
	}
	/**
	 * Empties the name, address and phone inputs so the form starts blank.
	 */
	public void atualizadDados(){
		txtNome.setText("");
		txtEndereco.setText("");
		txtTelefone.setText("");
	}
	public PnlTelaCadastroEstabelecimento() {
		//esconde o teclado
		setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) ApplicationContext.getInstance().getActivityPrincipal().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(instance.getWindowToken(), 0);
			}
		});
		setBackgroundColor(Color.WHITE);
		Context context = getContext();
		lblIndicar = new FontFitTextView(context);
		lblEndereco = new FontFitTextView(context);
		lblNome = new FontFitTextView(context);
		lblTelefone = new FontFitTextView(context);
		lblIndicar.setText("Dados do estabelecimento:");
		lblNome.setText("Nome");
		lblEndereco.setText("Endereço");
		lblTelefone.setText("Telefone");
		txtEndereco = new FontFitEditText(context);
		txtNome = new FontFitEditText(context);
		txtTelefone = new FontFitEditText(context);
		cadastrar = new FontFitTextView(context);
		// The last argument steps by 30 from each label to its input and by 70 from one row to the
		// next: 120/150 for the name, 220/250 for the address and 320/350 for the phone.
		lblIndicar.setLayoutParams(LayoutUtils.getRelativeLayout(420, 100, 30, 20));
		lblNome.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 120));
		txtNome.setLayoutParams(LayoutUtils.getRelativeLayout(420, 58, 30, 150));
		lblEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(420, 30, 30, 220));
		txtEndereco.setLayoutParams(LayoutUtils.getRelativeLayout(420, 58, 30, 250));
		lblTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(200, 30, 30, 320));
		txtTelefone.setLayoutParams(LayoutUtils.getRelativeLayout(200, 58, 30, 350));
		
		txtNome.setBackgroundResource(R.drawable.text_view);
		txtEndereco.setBackgroundResource(R.drawable.text_view);
		txtTelefone.setBackgroundResource(R.drawable.text_view);
		
		txtNome.setSingleLine();
		txtEndereco.setSingleLine();
		txtTelefone.setSingleLine();
		
		// The watcher inserts formatting characters while the user types, so the phone text sent
		// later includes them.
		txtTelefone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
		
		lblIndicar.setTextColor(Color.BLACK);
		lblNome.setTextColor(Color.BLACK);
		lblEndereco.setTextColor(Color.BLACK);
		lblTelefone.setTextColor(Color.BLACK);
		
		txtNome.setTextColor(Color.BLACK);
		txtEndereco.setTextColor(Color.BLACK);
		txtTelefone.setTextColor(Color.BLACK);
		
		lblIndicar.setTextSize(LayoutUtils.getFonteEscalada(22));
		lblNome.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblEndereco.setTextSize(LayoutUtils.getFonteEscalada(14));
		lblTelefone.setTextSize(LayoutUtils.getFonteEscalada(14));
		
		lblIndicar.setBold();
		lblNome.setBold();
		lblEndereco.setBold();
		lblTelefone.setBold();
		
		txtNome.setTextSize(LayoutUtils.getFonteEscalada(14));
		txtEndereco.setTextSize(LayoutUtils.getFonteEscalada(14));
		txtTelefone.setTextSize(LayoutUtils.getFonteEscalada(14));
		txtTelefone.setInputType(InputType.TYPE_CLASS_PHONE);

		cadastrar.setLayoutParams(LayoutUtils.getRelativeLayout(296, 66, 92, 450));
		cadastrar.setTextColor(Color.WHITE);
		cadastrar.setText("Indicar");
		cadastrar.setTextSize(LayoutUtils.getFonteEscalada(26));
		cadastrar.setBold();
		cadastrar.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		cadastrar.setBackgroundResource(R.drawable.bt_vazio);
		
		addView(lblIndicar);
		addView(lblNome);
		addView(lblEndereco);
		addView(lblTelefone);
		addView(txtNome);
		addView(txtEndereco);
		addView(txtTelefone);
		addView(cadastrar);
		
		cadastrar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cadastrar();
				
			}
		});
		
	}
	/**
	 * Connectivity is checked first, so no field validation runs while offline. Only name and
	 * address are required, and the phone may be empty. The check compares with the empty string
	 * only, so text made of spaces passes.
	 */
	public  void cadastrar(){
		if(!isNetworkAvailable()){
			Toast toast = Toast.makeText(ApplicationContext.getInstance().getActivityPrincipal(), "Sem conexão com a Internet", Toast.LENGTH_LONG);
			toast.show();
		}else if(!txtEndereco.getText().toString().equals("") && !txtNome.getText().toString().equals("")){
			IndicacaoEstabelecimento estabelecimento = new IndicacaoEstabelecimento();
			estabelecimento.setNome(txtNome.getText().toString());
			estabelecimento.setEndereco(txtEndereco.getText().toString());
			estabelecimento.setTelefone(txtTelefone.getText().toString());
			// Links the recommendation to the client currently logged in.
			estabelecimento.setCliente(ApplicationContext.getInstance().getClienteLogado());
			// Sends the object to the service at the base URL plus the recommendation path, with
			// the text shown if the request fails.
			final HttpRequestTask httpRequestTask = HttpRequestTask.getInstance().makeHttpRequestTask(
					Cliente.class, Sistema.urlBaseWs + "cliente/IndicarEstabelecimento", estabelecimento,
					"Falha ao cadastrar estabelecimento!", true);
			// The callback is attached before execute, so it is in place when the request
			// completes. It reads the reply as a DTO and shows its message. The inputs are not
			// cleared here.
			httpRequestTask.setOnPostExecute(new Runnable() {				
				@Override
				public void run() {
					PnlMensagem.getInstance().showMessage(
							((DTO) httpRequestTask.getRetorno())
									.getMensagem(),
							PnlMensagem.TIPO_MENSAGEM, new OnClickListener() {
								public void onClick(View arg0) {
									PnlMensagem.getInstance().close();
									// Dismissing the message closes it and switches to the initial
									// screen.
									LayoutUtils.showScreen(PnlTelaInicial.getInstance(false));
								}
							});				
				}
			});
			httpRequestTask.execute();
		}else{
			// Reached only when connected but the name or address is empty.
			PnlMensagem.getInstance().showMessage(
					"Por favor, preencha todos os campos corretamente",
					PnlMensagem.TIPO_MENSAGEM, null);
		}
	}
}
